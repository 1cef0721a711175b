/*
 * Stand-in for NoHttp 1.1.x (com.yanzhenjie.nohttp.rest.RequestQueue), which no registry serves: only the members this app calls.
 * Requests run one after another on a worker thread; the listener hears of each on the main thread. A failure (IO,
 * an HTTP error status, a reply that is not JSON) goes to onFailed with an empty Response and is logged.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NoHttp-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue() {
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                T result = null;
                Exception error = null;
                try {
                    result = request.execute();
                } catch (Exception e) {
                    error = e;
                    Log.w("NoHttp", "request " + what + " failed", e);
                }
                final Response<T> response = new Response<>(result);
                final boolean succeeded = error == null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (succeeded) {
                                listener.onSucceed(what, response);
                            } else {
                                listener.onFailed(what, response);
                            }
                        } finally {
                            listener.onFinish(what);
                        }
                    }
                });
            }
        });
    }
}
