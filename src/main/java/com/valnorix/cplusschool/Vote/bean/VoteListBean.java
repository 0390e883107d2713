/*
 * Holds the server response for the vote list: a status code, a message, the server's current time
 * and one page of votes. AllVoteFragment appends each page's DataBean items to one list and hands
 * currenttime to the list adapter. The adapter compares that time with each vote's start and end
 * to pick an icon, and the fragment does the same to choose which screen a tap opens. The nested
 * AnswersBean carries a vote's options with the same fields as AnswersListBean.DataBean, minus the
 * detail link.
 */
package com.valnorix.cplusschool.Vote.bean;

import java.io.Serializable;
import java.util.List;

/**
 * vote list bean
 */

public class VoteListBean implements Serializable {

    private String code;
    /**
     * Server time string; the fragment keeps it only from responses with at least one vote, and it
     * serves as "now" for every start and end comparison.
     */
    private String currenttime;
    private String msg;
    /**
     * One page of votes; null or empty means nothing is added to the shown list.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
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
         * Upper and lower selection limits, passed unchanged as the max_num and min_num extras; as
         * int fields they stay 0 unless set.
         */
        private int max_num;
        private int min_num;
        private String vi_content;
        private String vi_createtime;
        /**
         * The fragment and the adapter reformat this and vi_starttime to yyyy-MM-dd HH:mm before
         * comparing, so seconds are dropped.
         */
        private String vi_endtime;
        private String vi_id;
        private String vi_starttime;
        /**
         * Shown as the row title and sent as the vTitle extra to the answer and result screens.
         */
        private String vi_title;
        /**
         * Sent unchanged as the voteType extra; it stays 0 unless set.
         */
        private int vi_type;
        private String vo_id;
        /**
         * Read as "t" for already voted and "f" for not voted; in the fragment any value other
         * than "f" opens the results screen, while the adapter sets an icon only for these two.
         */
        private String vr_votestate;
        /**
         * Options of this vote; neither the list adapter nor the fragment reads it.
         */
        private List<AnswersBean> answers;

        public int getMax_num() {
            return max_num;
        }

        public void setMax_num(int max_num) {
            this.max_num = max_num;
        }

        public int getMin_num() {
            return min_num;
        }

        public void setMin_num(int min_num) {
            this.min_num = min_num;
        }

        public String getVi_content() {
            return vi_content;
        }

        public void setVi_content(String vi_content) {
            this.vi_content = vi_content;
        }

        public String getVi_createtime() {
            return vi_createtime;
        }

        public void setVi_createtime(String vi_createtime) {
            this.vi_createtime = vi_createtime;
        }

        public String getVi_endtime() {
            return vi_endtime;
        }

        public void setVi_endtime(String vi_endtime) {
            this.vi_endtime = vi_endtime;
        }

        public String getVi_id() {
            return vi_id;
        }

        public void setVi_id(String vi_id) {
            this.vi_id = vi_id;
        }

        public String getVi_starttime() {
            return vi_starttime;
        }

        public void setVi_starttime(String vi_starttime) {
            this.vi_starttime = vi_starttime;
        }

        public String getVi_title() {
            return vi_title;
        }

        public void setVi_title(String vi_title) {
            this.vi_title = vi_title;
        }

        public int getVi_type() {
            return vi_type;
        }

        public void setVi_type(int vi_type) {
            this.vi_type = vi_type;
        }

        public String getVo_id() {
            return vo_id;
        }

        public void setVo_id(String vo_id) {
            this.vo_id = vo_id;
        }

        public String getVr_votestate() {
            return vr_votestate;
        }

        public void setVr_votestate(String vr_votestate) {
            this.vr_votestate = vr_votestate;
        }

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public void setAnswers(List<AnswersBean> answers) {
            this.answers = answers;
        }

        public static class AnswersBean implements Serializable {

            private String count;
            private String vi_id;
            private String vo_content;
            private String vo_id;
            private String vo_url;
            /**
             * Selection state for an option, false unless set.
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
}
