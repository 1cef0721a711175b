/*
 * Stand-in for NoHttp 1.1.x (com.yanzhenjie.nohttp.rest.OnResponseListener), which no registry serves: only the members this app implements.
 * All four are called on the main thread: onStart, then onSucceed or onFailed, then onFinish.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
