/*
 * Holds a parsed timeline response: a status string plus a list of ContentBean entries, each
 * carrying text fields and two lists of small records with two string fields each. Every class
 * here only stores and returns what its setters receive. Each one implements Serializable so a
 * whole tree can be written with Java serialization, which succeeds only if the concrete List
 * instances passed to the setters are serializable as well.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;
import java.util.List;

public class RepairTimeLineBean implements Serializable {

    private String status;
    /**
     * Null until setContent is called, so code that iterates it must handle the null case.
     */
    private List<ContentBean> content;
    public List<ContentBean> getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One timeline entry; every field is plain text, including create_time, hour and upcltime, so
     * any parsing of times or numbers is left to the caller.
     */
    public static class ContentBean implements Serializable {

        private String answer;
        private String content;
        private String create_time;
        private String hour;
        private String ra_name;
        private String state;
        private String statemsg;
        private String upcltime;
        /**
         * The two user lists are typed separately even though their element classes have the same
         * fields, so a list of one element type can't be assigned to the other.
         */
        private List<XnUsersBean> xn_users;
        private List<XwUsersBean> xw_users;

        public String getAnswer() {
            return answer;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getHour() {
            return hour;
        }

        public String getRa_name() {
            return ra_name;
        }

        /**
         * Unlike every other getter in these classes, this one maps a null state to the empty
         * string, so callers can compare it with equals without a null check.
         */
        public String getState() {
            return state == null ? "" : state;
        }

        public String getStatemsg() {
            return statemsg;
        }

        public String getUpcltime() {
            return upcltime;
        }

        public List<XnUsersBean> getXn_users() {
            return xn_users;
        }

        public List<XwUsersBean> getXw_users() {
            return xw_users;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setRa_name(String ra_name) {
            this.ra_name = ra_name;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setStatemsg(String statemsg) {
            this.statemsg = statemsg;
        }

        public void setUpcltime(String upcltime) {
            this.upcltime = upcltime;
        }

        public void setXn_users(List<XnUsersBean> xn_users) {
            this.xn_users = xn_users;
        }

        public void setXw_users(List<XwUsersBean> xw_users) {
            this.xw_users = xw_users;
        }

        /**
         * Stores the two string fields sj and xm and nothing else.
         */
        public static class XnUsersBean implements Serializable {

            private String sj;
            private String xm;


            public String getSj() {
                return sj;
            }

            public String getXm() {
                return xm;
            }

            public void setSj(String sj) {
                this.sj = sj;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }
        }

        /**
         * Same shape as XnUsersBean, but a separate class rather than a subclass, so neither can
         * stand in for the other.
         */
        public static class XwUsersBean implements Serializable {

            private String sj;
            private String xm;

            public String getSj() {
                return sj;
            }

            public String getXm() {
                return xm;
            }

            public void setSj(String sj) {
                this.sj = sj;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }
        }
    }
}
