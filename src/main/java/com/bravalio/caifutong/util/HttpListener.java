package com.bravalio.caifutong.util;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * What a screen does with the reply of a request sent through CallServer; what tells the
 * requests of one screen apart.
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
