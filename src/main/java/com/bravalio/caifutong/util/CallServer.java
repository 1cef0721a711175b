/*
 * Holds one lazily created NoHttp request queue and adds requests to it, wrapping each caller's
 * HttpListener in an HttpResponseListener that also receives the context, the request and both
 * dialog flags.
 */
package com.bravalio.caifutong.util;

import android.content.Context;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * Request服务类。
 */
public class CallServer {

    private static CallServer callServer;
    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each build their own
     * queue.
     */
    public synchronized static CallServer getRequestIntance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    public <T> void add(Context context, int what, Request<T> request, HttpListener<T> callback,
                        boolean isShowDialog, boolean isCancelable) {
        requestQueue.add(what, request, new HttpResponseListener<>(context, request, callback, isShowDialog, isCancelable));
    }


}
