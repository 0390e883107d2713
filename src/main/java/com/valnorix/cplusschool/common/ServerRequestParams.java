/*
 * Builds the common parameters for server requests as a subclass of f: each key goes through the
 * inherited a method, and toString returns f(). Both constructors add the encrypted rid, the
 * client OS and version, the device model and id, stored user and school values, fixed source and
 * appname values, and a reqToken. The one-argument form reads preferences from the application
 * instance and adds clientIp. Only the two-argument form sends role_accountID and role_riid.
 */
package com.valnorix.cplusschool.common;

import android.text.TextUtils;

import com.ab.http.f;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import app.chat.DateFormatter;

public class ServerRequestParams extends f {
    public ServerRequestParams(String rId, SharePreferenceUtils preferenceUtils) {
        // Only rid passes through CryptoUtils.encryptString; the other values are sent as they are
        // read.
        a("rid", CryptoUtils.encryptString(rId));
        a("clientOSType", "android" + ActivityUtils.getOsVersion());
        a("clientVerNum", ActivityUtils.getVersionName());
        String deviceModel = DeviceUtils.getDeviceModel();
        // A model of up to 25 characters is sent unchanged. A longer one, for example 30
        // characters, is cut to its first 24.
        a("deviceModel", deviceModel.length() > 25 ? deviceModel.substring(0, 24) : deviceModel);
        a("deviceId", DeviceUtils.getDeviceId(BaseApplication.getInstance()));
        a("pi_stuyhbh", preferenceUtils.getString("pi_stuyhbh", ""));
        a("SC_ID", preferenceUtils.getString("SC_ID", "0"));
        a("SC_ID", preferenceUtils.getString("SC_ID", ""));
        a("role_accountID", preferenceUtils.getString("username", ""));
        a("role_riid", preferenceUtils.getString("RIID", ""));
        a("source", 157);
        a("appname", "zhjd");
        // reqToken joins the stored ROLE_ID, the device IP and DateFormatter.format() with
        // underscores. When ROLE_ID is empty, the token begins with an underscore.
        String sourceIp = preferenceUtils.getString("ROLE_ID", "") + "_" + ActivityUtils.getIpAddress(BaseApplication.getInstance());
        a("reqToken", sourceIp + "_" + DateFormatter.format());
        // 存在验证用户编号时才附带
        if (!TextUtils.isEmpty(preferenceUtils.getString("verity_yhbh", ""))) {
            a("verity_yhbh", preferenceUtils.getString("verity_yhbh", ""));
        }
    }

    public ServerRequestParams(String rId) {
        // Preferences are read through the application instance, so this form needs no
        // caller-supplied SharePreferenceUtils.
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(BaseApplication.getInstance());
        a("rid", CryptoUtils.encryptString(rId));
        a("clientOSType", "android" + ActivityUtils.getOsVersion());
        a("clientVerNum", ActivityUtils.getVersionName());
        a("clientIp", ActivityUtils.getIpAddress(BaseApplication.getInstance()));
        String deviceModel = DeviceUtils.getDeviceModel();
        a("deviceModel", deviceModel.length() > 25 ? deviceModel.substring(0, 24) : deviceModel);
        a("deviceId", DeviceUtils.getDeviceId());
        a("pi_stuyhbh", preferenceUtils.getString("pi_stuyhbh", ""));
        a("SC_ID", preferenceUtils.getString("SC_ID", "0"));
        a("SC_ID", preferenceUtils.getString("SC_ID", ""));
        a("source", 157);
        a("appname", "zhjd");
        String sourceIp = preferenceUtils.getString("ROLE_ID", "") + "_" + ActivityUtils.getIpAddress(BaseApplication.getInstance());
        a("reqToken", sourceIp + "_" + DateFormatter.format());
        // 存在验证用户编号时才附带
        if (!TextUtils.isEmpty(preferenceUtils.getString("verity_yhbh", ""))) {
            a("verity_yhbh", preferenceUtils.getString("verity_yhbh", ""));
        }
    }

    @Override
    public String toString() {
        // Printing or logging these parameters shows whatever the inherited f method returns.
        return f();
    }
}
