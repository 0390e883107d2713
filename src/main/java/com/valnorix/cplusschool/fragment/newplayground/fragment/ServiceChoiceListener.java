/*
 * Handles the network-type choice by adding credentials and the chosen service name to the
 * loader's params map, then starts e-portal authentication with that same map.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.common.CommonPopupWindow;

class ServiceChoiceListener implements CommonPopupWindow.NetTypeListener {
    final PageInfoLoader eportalReq;
    final String localService;
    final String netService;

    ServiceChoiceListener(PageInfoLoader eportalReq, String localService, String netService) {
        this.eportalReq = eportalReq;
        this.localService = localService;
        this.netService = netService;
    }

    @Override
    public void onNetTypeSelected(String netType) {
        // The stored username and password default to "-1" when absent. The password goes through
        // EncryptUtils.encrypt before it is put in params.
        String eportalUser = this.eportalReq.fragment.prefs.getString("username", "-1");
        String eportalPasswd = EncryptUtils.encrypt(this.eportalReq.fragment.prefs.getString("pwd", "-1"));
        this.eportalReq.params.put("userId", eportalUser);
        this.eportalReq.params.put("password", eportalPasswd);
        // Only "0" (local) and "1" (internet) start authentication. Any other value still adds the
        // credentials to the shared map but does nothing further.
        if ("0".equals(netType)) {
            this.eportalReq.params.put("service", this.localService);
            this.eportalReq.fragment.startEportalAuth(this.eportalReq.params);
        } else if ("1".equals(netType)) {
            this.eportalReq.params.put("service", this.netService);
            this.eportalReq.fragment.startEportalAuth(this.eportalReq.params);
        }
    }
}
