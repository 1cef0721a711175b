/*
 * Stand-in for NoHttp 1.1.x (com.yanzhenjie.nohttp.RequestMethod), which no registry serves: only the members this app calls.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    POST
}
