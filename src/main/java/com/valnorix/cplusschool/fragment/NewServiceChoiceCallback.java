/*
 * Receives the network type picked in the dialog. It puts the stored username, the encrypted
 * stored password and the matching service name into the task's params map, then starts the login
 * through outer.postLogin.
 */
package com.valnorix.cplusschool.fragment;

import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.common.CommonPopupWindow;

class NewServiceChoiceCallback implements CommonPopupWindow.NetTypeListener {
    final NewPageInfoTask task;
    final String localServiceName;
    final String internetServiceName;

    NewServiceChoiceCallback(NewPageInfoTask newPageInfoTask, String localServiceName, String internetServiceName) {
        task = newPageInfoTask;
        this.localServiceName = localServiceName;
        this.internetServiceName = internetServiceName;
    }

    @Override
    public void onNetTypeSelected(String type) {
        // Missing preference entries default to "-1", and that value is still sent; the password
        // default is encrypted like a real password.
        String username = task.outer.sharedPrefs.getString("username", "-1");
        String pwd = EncryptUtils.encrypt(task.outer.sharedPrefs.getString("pwd", "-1"));
        task.params.put("userId", username);
        task.params.put("password", pwd);
        //校内网
        if ("0".equals(type)) {
            // Type "0" picks the local service and "1" the internet one. Any other type leaves the
            // credentials in params but starts no login.
            task.params.put("service", localServiceName);
            task.outer.postLogin(task.params);
        } else if ("1".equals(type)) {
            task.params.put("service", internetServiceName);
            task.outer.postLogin(task.params);
        }
    }
}
