/*
 * Serializable holder of a code, a msg and a list of DataBean rows, each row having five String
 * fields. Unlike most beans beside it, none of its getters replaces null, so any field, and the
 * list itself, can come back null when unset.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicReplyListBean implements Serializable{
    /**
     * code is a String, so checks against it compare text, not numbers.
     */
    private String code;

    private String msg;

    /**
     * getData hands back this list itself, not a copy; editing it changes the bean.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Holds the same five fields as CommentBean.CommentuseridBean's cdi_id, create_time,
     * dri_content, nc and txdz, but without that class's null guards.
     */
    public static class DataBean implements Serializable{
        private String cdi_id;
        private String create_time;
        private String dri_content;
        private String nc;
        private String txdz;

        public String getCdi_id() {
            return cdi_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDri_content() {
            return dri_content;
        }

        public String getNc() {
            return nc;
        }

        public String getTxdz() {
            return txdz;
        }

        public void setCdi_id(String cdi_id) {
            this.cdi_id = cdi_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDri_content(String dri_content) {
            this.dri_content = dri_content;
        }

        public void setNc(String nc) {
            this.nc = nc;
        }

        public void setTxdz(String txdz) {
            this.txdz = txdz;
        }
    }
}
