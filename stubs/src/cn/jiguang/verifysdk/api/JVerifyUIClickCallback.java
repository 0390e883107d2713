// Stand-in for JVerification (cn.jiguang.verifysdk.api.JVerifyUIClickCallback): click on a custom view of the authorisation page.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public abstract class JVerifyUIClickCallback {
    public abstract void onClicked(Context context, View view);
}
