/*
 * Adds the key map to BaseListBean's typed list through a plain getter and setter, so both can be
 * filled from the same answer object.
 */
package com.valnorix.cplusschool.SendMessage.manager.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

import java.util.Map;

/**
 * Answer of getNewMessageSendAuth: the range tree in data, and key mapping a range id to the id
 * the server wants back when the notice is saved.
 */
public class MessageRangeListBean extends BaseListBean<MessageRangeBean> {
    private Map<String, String> key;

    public Map<String, String> getKey() {
        return key;
    }

    public void setKey(Map<String, String> key) {
        this.key = key;
    }
}
