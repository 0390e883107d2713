/*
 * Adapter over BaseJsonHandler whose constructors pass every argument straight to the base.
 */
package com.valnorix.cplusschool.dao;

import android.content.Context;

import com.valnorix.cplusschool.common.ServerRequestParams;

/**
 * BaseJsonHandler 的回调形式: 成功的返回交给 a(String) / onResponse(String) / onSuccess(String)
 * (子类实现其中之一), 请求结束时调用 onComplete().
 */
public class ResponseCallback extends BaseJsonHandler {

    public ResponseCallback(Context ctx, boolean showLoading, ServerRequestParams requestParams) {
        super(ctx, showLoading, requestParams);
    }

    public ResponseCallback(Context ctx, String loadingMessage, ServerRequestParams requestParams) {
        super(ctx, loadingMessage, requestParams);
    }

    @Override
    public void handleData(String content) {
        // All three hooks run for every response, in this order, so a subclass overriding more
        // than one receives the same content more than once.
        a(content);
        onResponse(content);
        onSuccess(content);
    }

    public void a(String content) {
    }

    public void onResponse(String content) {
    }

    public void onSuccess(String content) {
    }

    public void onComplete() {
    }

    @Override
    public void a() {
        // super.a() runs first, so the base handler finishes its own work before onComplete is
        // called.
        super.a();
        onComplete();
    }
}
