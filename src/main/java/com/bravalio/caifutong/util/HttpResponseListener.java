/*
 * Bridges a NoHttp OnResponseListener to the screen's HttpListener. onStart shows an optional wait
 * dialog, onSucceed and onFailed pass the reply on unchanged, and onFinish dismisses the dialog.
 * The dialog exists only when it was asked for and the context is an Activity, so every method
 * that uses it first checks it for null.
 */
package com.bravalio.caifutong.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Runs beside one request of CallServer: shows a wait dialog while it runs (when asked, and only
 * over an Activity that is not finishing) and hands the reply to the screen's HttpListener.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private Activity mActivity;
    private ProgressDialog mWaitDialog;
    private HttpListener<T> callback;

    public HttpResponseListener(Context context, Request<T> request, HttpListener<T> httpCallback,
                                boolean isShowDialog, boolean isCancelable) {
        this.callback = httpCallback;
        // A context that is not an Activity gets no dialog, even when isShowDialog is true.
        if (isShowDialog && context instanceof Activity) {
            mActivity = (Activity) context;
            mWaitDialog = new ProgressDialog(mActivity);
            mWaitDialog.setMessage("请稍候...");
            mWaitDialog.setCancelable(isCancelable);
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onStart(int what) {
        // The dialog is not shown over a finishing Activity, and it is not shown a second time.
        if (mWaitDialog != null && !mActivity.isFinishing() && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
        // The dialog is null when none was built. The isShowing check makes this do nothing when
        // onStart skipped the show.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
}
