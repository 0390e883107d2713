/*
 * Serializable response wrapper for a message detail: a code and message string plus a nested
 * DataBean that carries two lists of SendMessageBean entries. A reader calls getData() and then
 * one of its lists, each item of which holds per-recipient strings. No level checks or fills in
 * missing parts, so a null data field or null list stays null and the caller must test for it.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;
import java.util.List;

public class ShortMessageDetailBean implements Serializable{

    /**
     * code and msg are stored as plain strings with no check; any meaning given to their values
     * rests with the callers that read them.
     */
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be built without an outer ShortMessageDetailBean; its two lists
     * share one element type but are stored and set separately.
     */
    public static class DataBean implements Serializable{

        private List<SendMessageBean> sendMessage;
        /**
         * This field holds a list, while SendMessageBean.subAppend below holds a single string;
         * the two share a name but not a type.
         */
        private List<SendMessageBean> subAppend;

        public List<SendMessageBean> getSendMessage() {
            return sendMessage;
        }

        public List<SendMessageBean> getSubAppend() {
            return subAppend;
        }

        public void setSendMessage(List<SendMessageBean> sendMessage) {
            this.sendMessage = sendMessage;
        }

        public void setSubAppend(List<SendMessageBean> subAppend) {
            this.subAppend = subAppend;
        }

        /**
         * Static nested inside DataBean and used as the element of both lists; all eight fields
         * are strings, including the two deliver fields, so no numeric parsing happens here.
         */
        public static class SendMessageBean implements Serializable{

            private String content;
            private String deliverCode;
            private String deliverMsg;
            private String id;
            private String phone;
            private String subAppend;
            private String userid;
            private String username;

            public String getContent() {
                return content;
            }

            public String getDeliverCode() {
                return deliverCode;
            }

            public String getDeliverMsg() {
                return deliverMsg;
            }

            public String getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getSubAppend() {
                return subAppend;
            }

            public String getUserid() {
                return userid;
            }

            public String getUsername() {
                return username;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setDeliverCode(String deliverCode) {
                this.deliverCode = deliverCode;
            }

            public void setDeliverMsg(String deliverMsg) {
                this.deliverMsg = deliverMsg;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setSubAppend(String subAppend) {
                this.subAppend = subAppend;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
