/*
 * Stand-in for NoHttp 1.1.x (com.yanzhenjie.nohttp.rest.Response), which no registry serves: only the members this app calls.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final T result;

    Response(T result) {
        this.result = result;
    }

    /**
     * The parsed reply, or null when the request failed.
     */
    public T get() {
        return result;
    }
}
