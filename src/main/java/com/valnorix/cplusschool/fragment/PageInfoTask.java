/*
 * Fetches page info for PlayGroundFragment and offers the user a choice of network type. a() posts
 * params to AppConfig.signKeyA + "pageInfo" and stores the reply in outer.pageInfo. b() logs the
 * reply, takes the local and internet serviceName from its service object and opens the net type
 * dialog at outer.anchorView with a ServiceChoiceCallback. A null reply or any JSON error calls
 * outer.showError instead of showing the dialog.
 */
package com.valnorix.cplusschool.fragment;

import a.a.d.d;
import a.a.e.e;

import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonPopupWindow;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PageInfoTask extends d {
    final PlayGroundFragment outer;
    final Map params;

    PageInfoTask(PlayGroundFragment outer, Map params) {
        this.outer = outer;
        this.params = params;
    }

    // Requests the page info
    @Override
    public void a() {
        super.a();
        String url = AppConfig.signKeyA + "pageInfo";
        outer.pageInfo = HttpUtils.post(url, params);
    }

    // Handles the page info response
    @Override
    public void b() {
        super.b();
        e.a(outer.getActivity());
        LogUtils.logDebug("json=====>" +AppConfig.signKeyA + "pageInfo" + ":\n", String.valueOf(outer.pageInfo));
        if (outer.pageInfo != null) {
            try {
                // Replaces outer.pageInfo with the nested service object, so after this point the
                // field no longer holds the full reply.
                outer.pageInfo=new JSONObject(outer.pageInfo.getString("service"));
                JSONObject local = new JSONObject(outer.pageInfo.getString("local"));
                JSONObject internet = new JSONObject(outer.pageInfo.getString("internet"));
                String localServiceName = local.getString("serviceName");
                String internetServiceName = internet.getString("serviceName");

                CommonPopupWindow.showNetTypeDialog(outer.getActivity(), outer.anchorView, new ServiceChoiceCallback(this, localServiceName, internetServiceName));
            } catch (JSONException e) {
                e.printStackTrace();
                outer.showError();
            }
        } else {
            outer.showError();
        }
    }
}
