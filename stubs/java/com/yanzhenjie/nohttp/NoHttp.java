/*
 * Stand-in for NoHttp 1.1.x (com.yanzhenjie.nohttp), which no registry serves: only the members this app calls.
 * Own code, written from the app's callers (CallServer and the screens that build requests).
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public class NoHttp {

    public static void initialize(Context context) {
        // nothing to set up: each request opens its own HttpURLConnection, which needs no context
    }

    /**
     * A request whose reply body is read as one JSON object.
     */
    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod requestMethod) {
        return new Request<JSONObject>(url, requestMethod) {
            @Override
            protected JSONObject parseResponse(String body) throws Exception {
                return new JSONObject(body);
            }
        };
    }

    /**
     * A queue that runs its requests off the main thread and answers on the main thread.
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
