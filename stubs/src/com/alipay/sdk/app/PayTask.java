// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no Alipay here, every payment comes back unpaid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** resultStatus Alipay gives when the payment was not made (cancelled by the user). */
    public static final String STATUS_CANCELLED = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Returns the result string in Alipay's format: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }
}
