/*
 * Handles the network type chosen in the dialog opened by PageInfoTask. It writes the stored
 * username, the encrypted stored password and the matching service name into the task's params,
 * then calls the static PlayGroundFragment.postLogin with the fragment and those params.
 */
package com.valnorix.cplusschool.fragment;

import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.common.CommonPopupWindow;

class ServiceChoiceCallback implements CommonPopupWindow.NetTypeListener {
    final PageInfoTask task;
    final String localServiceName;
    final String internetServiceName;

    ServiceChoiceCallback(PageInfoTask task, String localServiceName, String internetServiceName) {
        this.task = task;
        this.localServiceName = localServiceName;
        this.internetServiceName = internetServiceName;
    }

    @Override
    public void onNetTypeSelected(String type) {
        String username = task.outer.sharedPrefs.getString("username", "-1");
        String pwd = EncryptUtils.encrypt(task.outer.sharedPrefs.getString("pwd", "-1"));
        task.params.put("userId", username);
        task.params.put("password", pwd);
        //校内网
        if ("0".equals(type)) {
            // Only "0" (local) and "1" (internet) trigger a login; any other type leaves params
            // changed but sends nothing.
            task.params.put("service", localServiceName);
            PlayGroundFragment.postLogin(task.outer, task.params);
        } else if ("1".equals(type)) {
            task.params.put("service", internetServiceName);
            PlayGroundFragment.postLogin(task.outer, task.params);
        }
    }
}
