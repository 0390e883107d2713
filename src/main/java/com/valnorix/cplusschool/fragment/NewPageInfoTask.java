/*
 * Fetches page info for PlayGroundFragmentNew and turns it into a network type choice. a() posts
 * the shared params map to AppConfig.signKeyA + "pageInfo" and stores the reply in
 * outer.resultJson. b() then reads the local and internet serviceName values from the reply's
 * service object and opens the net type dialog at outer.netStatusImage, passing both names to
 * NewServiceChoiceCallback.
 */
package com.valnorix.cplusschool.fragment;

import a.a.d.d;
import a.a.e.e;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonPopupWindow;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class NewPageInfoTask extends d {
    final PlayGroundFragmentNew outer;
    final Map params;

    NewPageInfoTask(PlayGroundFragmentNew pgfn, Map params) {
        outer = pgfn;
        this.params = params;
    }

    // Requests the page info
    @Override
    public void a() {
        super.a();
        String url = AppConfig.signKeyA + "pageInfo";
        outer.resultJson = HttpUtils.post(url, params);
    }

    // Handles the page info response
    @Override
    public void b() {
        super.b();
        e.a(outer.getActivity());
        try {
            // outer.resultJson is overwritten with the inner service object, so later readers of
            // the field see that object, not the full reply.
            outer.resultJson = new JSONObject(Function.getInstance().getString(outer.resultJson, "service"));
            JSONObject local = new JSONObject(Function.getInstance().getString(outer.resultJson, "local"));
            // This is read with JSONObject.getString, which throws JSONException when internet is
            // absent. The catch only prints the trace, so no dialog appears.
            JSONObject internet = new JSONObject(outer.resultJson.getString("internet"));
            String localServiceName = Function.getInstance().getString(local, "serviceName");
            String internetServiceName = Function.getInstance().getString(internet, "serviceName");
            CommonPopupWindow.showNetTypeDialog(outer.getActivity(), outer.netStatusImage, new NewServiceChoiceCallback(this, localServiceName, internetServiceName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
