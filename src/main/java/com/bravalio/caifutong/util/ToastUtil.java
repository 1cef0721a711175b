package com.bravalio.caifutong.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts without a Context at the call: MyApplication hands over the application context once.
 */
public class ToastUtil {

    private static Context context;

    private ToastUtil() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void showShortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
