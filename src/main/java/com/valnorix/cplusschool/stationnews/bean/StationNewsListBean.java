/*
 * Wraps a page of station news items and adds a flag saying whether the send-message option should
 * be shown.
 */
package com.valnorix.cplusschool.stationnews.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 公文消息列表
 */
public class StationNewsListBean extends BaseListBean<StationNewsBean> {
    /**
     * A plain boolean with no default besides false.
     */
    private boolean isShowSendMsg;

    public boolean isShowSendMsg() {
        return isShowSendMsg;
    }

    public void setShowSendMsg(boolean isShowSendMsg) {
        this.isShowSendMsg = isShowSendMsg;
    }
}
