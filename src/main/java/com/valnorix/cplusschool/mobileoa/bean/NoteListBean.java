/*
 * Carries a status string and a list of ContentBean entries, each with an id, ni_name, an ni_xh
 * string, two int values and t_name. The outer getters return the stored references, so the caller
 * shares the list with this object.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class NoteListBean implements Serializable{

    private String status;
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

    public static class ContentBean implements Serializable{

        /**
         * ni_id, sfmrtj and state default to 0 and take any int without checks.
         */
        private int ni_id;
        private String ni_name;
        /**
         * ni_xh is held as a String, not a number, so comparing stored values orders them as text:
         * "10" sorts before "9".
         */
        private String ni_xh;
        private int sfmrtj;
        private int state;

        /**
         * t_name stays null unless set and is independent of ni_name.
         */
        private String t_name;


        public int getNi_id() {
            return ni_id;
        }

        public String getNi_name() {
            return ni_name;
        }

        public String getNi_xh() {
            return ni_xh;
        }

        public int getSfmrtj() {
            return sfmrtj;
        }

        public int getState() {
            return state;
        }

        public String getT_name() {
            return t_name;
        }

        public void setNi_id(int ni_id) {
            this.ni_id = ni_id;
        }

        public void setNi_name(String ni_name) {
            this.ni_name = ni_name;
        }

        public void setNi_xh(String ni_xh) {
            this.ni_xh = ni_xh;
        }

        public void setSfmrtj(int sfmrtj) {
            this.sfmrtj = sfmrtj;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setT_name(String t_name) {
            this.t_name = t_name;
        }
    }
}
