/*
 * Holds a server response that carries a code, a message and the answer options of one vote. It is
 * Serializable, so it and its options can be put into intents or bundles. The answer adapter and
 * the result adapter both read DataBean.
 */
package com.valnorix.cplusschool.Vote.bean;

import java.io.Serializable;
import java.util.List;

/**
 * answer list bean
 */

public class AnswersListBean implements Serializable {

    private String code;
    private String msg;
    private List<DataBean> data;
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Vote tally kept as a string; the result adapter prints it as is.
         */
        private String count;
        private String vi_id;
        private String vo_content;
        private String vo_id;
        private String vo_url;

        public String getVi_detilUrl() {
            // Maps null to an empty string, so callers only need to test for emptiness.
            return vi_detilUrl==null ? "" : vi_detilUrl;
        }

        public void setVi_detilUrl(String vi_detilUrl) {
            this.vi_detilUrl = vi_detilUrl;
        }

        private String vi_detilUrl;

        /**
         * Selection state shown by the radio button in the answer adapter; it stays false unless
         * set.
         */
        private boolean isChecked;

        public String getVo_url() {
            return vo_url;
        }

        public void setVo_url(String vo_url) {
            this.vo_url = vo_url;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getVi_id() {
            return vi_id;
        }

        public void setVi_id(String vi_id) {
            this.vi_id = vi_id;
        }

        public String getVo_content() {
            return vo_content;
        }

        public void setVo_content(String vo_content) {
            this.vo_content = vo_content;
        }

        public String getVo_id() {
            return vo_id;
        }

        public void setVo_id(String vo_id) {
            this.vo_id = vo_id;
        }


    }
}
