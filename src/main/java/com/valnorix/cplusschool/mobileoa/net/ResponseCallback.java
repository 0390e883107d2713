package com.valnorix.cplusschool.mobileoa.net;

import android.content.Context;
import android.text.TextUtils;

import com.ab.http.g;
import com.valnorix.cplusschool.Utils.MessageUtils;

import app.base.util.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler of the OA and repair services, whose answers are {status, content}: status "OK" is a
 * success, anything else an error whose text is content.
 * <ul>
 * <li>start: c() shows the loading dialog when asked (onStart leads here);</li>
 * <li>answer: b(body) checks status; OK -> handleSuccess(body) -> onSuccess(body) -> onResponse(body);
 * else handleErrorInfo(text) -> onError(text) (toast);</li>
 * <li>no answer: a(code, text, error) (onFailure(int, ...) leads here) -> onFailure(text) (toast);</li>
 * <li>finish: a() closes the loading dialog, then handleFinish() (onFinish leads here).</li>
 * </ul>
 */
public abstract class ResponseCallback extends g {
    protected Context context;
    private final boolean showLoading;

    public ResponseCallback(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    @Override
    public void c() {
        if (showLoading) {
            LoadingDialog.show(context);
        }
    }

    @Override
    public void a(int statusCode, String content) {
        b(content);
    }

    /** The raw answer. */
    public void b(String result) {
        String status = "";
        String text = result;
        try {
            JSONObject json = new JSONObject(result);
            status = json.optString("status");
            text = json.optString("content");
        } catch (JSONException e) {
            text = "数据解析失败";
        }
        if ("OK".equals(status)) {
            handleSuccess(result);
        } else {
            handleErrorInfo(text);
        }
    }

    public void handleSuccess(String result) {
        onSuccess(result);
    }

    public void onSuccess(String result) {
        onResponse(result);
    }

    public void onResponse(String result) {
    }

    public void handleErrorInfo(String info) {
        onError(info);
    }

    public void onError(String info) {
        if (!TextUtils.isEmpty(info)) {
            MessageUtils.getInstance().showToastWithContext(context, info);
        }
    }

    @Override
    public void a(int statusCode, String content, Throwable error) {
        onFailure(content);
    }

    public void onFailure(String message) {
        MessageUtils.getInstance().showToastWithContext(context, "网络连接失败,请稍后重试");
    }

    @Override
    public void a() {
        if (showLoading) {
            LoadingDialog.dismiss(context);
        }
        handleFinish();
    }

    public void handleFinish() {
    }
}
