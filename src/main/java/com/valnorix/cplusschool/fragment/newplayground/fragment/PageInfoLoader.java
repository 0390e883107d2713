/*
 * Fetches page info on a background task, then lets the user pick a local or an internet service
 * before authentication. doInBackground stores the raw response in the fragment's shared
 * responseJson field. onPostExecute then narrows that field to its "service" object and reads both
 * service names, which go to ServiceChoiceListener together with this loader's params.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import app.base.task.TaskCallback;
import app.base.util.LoadingDialog;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonPopupWindow;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PageInfoLoader extends TaskCallback {
    final PlayGroundFragmentShouye fragment;
    final Map params;

    PageInfoLoader(PlayGroundFragmentShouye fragment, Map params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void doInBackground() {
        super.doInBackground();
        String url = AppConfig.signKeyA + "pageInfo";
        // The result is kept on the fragment rather than returned, so onPostExecute reads it from
        // there.
        this.fragment.responseJson = HttpUtils.request(url, this.params);
    }

    @Override
    public void onPostExecute() {
        super.onPostExecute();
        LoadingDialog.dismiss(this.fragment.getActivity());
        try {
            // responseJson is overwritten with its own "service" child, so any later reader of the
            // field sees only that part.
            this.fragment.responseJson = new JSONObject(Function.getInstance().getString(this.fragment.responseJson, "service"));
            JSONObject localJson = new JSONObject(Function.getInstance().getString(this.fragment.responseJson, "local"));
            // JSONObject.getString throws when "internet" is absent, which lands in the catch
            // below, and then no dialog is shown.
            JSONObject netJson = new JSONObject(this.fragment.responseJson.getString("internet"));
            String localService = Function.getInstance().getString(localJson, "serviceName");
            String netService = Function.getInstance().getString(netJson, "serviceName");
            CommonPopupWindow.showNetTypeDialog(this.fragment.getActivity(), this.fragment.netImage, new ServiceChoiceListener(this, localService, netService));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
