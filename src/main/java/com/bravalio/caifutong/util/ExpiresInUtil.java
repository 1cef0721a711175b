/*
 * Decides whether the saved login token can still be used by comparing the current Unix time in
 * seconds with the saved expiry time, then returns either the token or an empty string.
 */
package com.bravalio.caifutong.util;

import android.content.Context;
import android.util.Log;

import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONObject;

/**
 * 判断token是否过期
 *
 */
public class ExpiresInUtil {
    private static Request<JSONObject> request;

    /**
     * 判断token是否过期
     *
     * @return 未过期时返回已保存的token，过期时返回空字符串
     */
    public static String isExpiresIn(Context context) {
        long timestamp = System.currentTimeMillis() / 1000;
        Log.e("timestamp", "" + SPUtils.get(context, Constant.EXPIRESIN, 0));
        // A current time equal to the expiry still counts as valid.
        if (timestamp > (Long) SPUtils.get(context, Constant.EXPIRESIN, 0)) {
            //Token已过期，返回空
            return "";
        }

        return (String) SPUtils.get(context, Constant.TOKEN, "");
    }
}
