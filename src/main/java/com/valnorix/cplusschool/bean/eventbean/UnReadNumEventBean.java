/*
 * Pairs a JSONObject payload with a long unread count, each set independently; the count stays 0
 * and the payload null until their setters run.
 */
package com.valnorix.cplusschool.bean.eventbean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 1.名称描述：消息事件
 */
public class UnReadNumEventBean implements Serializable{
    //数据
    private JSONObject data;
    //未读数量
    private long unReadCount;

    public JSONObject getData() {
        return data;
    }

    public long getUnReadCount() {
        return unReadCount;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setUnReadCount(long unReadCount) {
        this.unReadCount = unReadCount;
    }
}
