/*
 * Carries one comment record and a nested list of CommentuseridBean entries; both types implement
 * Serializable. Most getters return fields as stored. Only the outer getDri_yhbh and the inner
 * getCdi_id, getDri_yhbh and getTxdz turn null into an empty string, so every other String getter
 * can return null when the field was never set. CommentListBean reuses the nested type as its
 * element type, so the nested entries also travel on their own outside a CommentBean.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable{

    private String create_time;
    private String dri_content;
    private int dri_id;
    private String dri_yhbh;
    private String nc;
    /**
     * getCommentuserid returns this stored list itself, not a copy, so edits made through it
     * change the bean. It stays null until setCommentuserid is called.
     */
    private List<CommentuseridBean> commentuserid;

    public String getCreate_time() {
        return create_time;
    }

    public String getDri_content() {
        return dri_content;
    }

    public int getDri_id() {
        return dri_id;
    }

    public String getDri_yhbh() {
        // This is the only null guard in the outer class; getCreate_time, getDri_content and getNc
        // pass null straight through.
        if (dri_yhbh == null) {
            return "";
        }
        return dri_yhbh;
    }

    public String getNc() {
        return nc;
    }

    public List<CommentuseridBean> getCommentuserid() {
        return commentuserid;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDri_content(String dri_content) {
        this.dri_content = dri_content;
    }

    public void setDri_id(int dri_id) {
        this.dri_id = dri_id;
    }

    public void setDri_yhbh(String dri_yhbh) {
        this.dri_yhbh = dri_yhbh;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public void setCommentuserid(List<CommentuseridBean> commentuserid) {
        this.commentuserid = commentuserid;
    }

    /**
     * Repeats the outer fields and adds cdi_id, hfnc and txdz. It is the element type of
     * CommentListBean, so it is also used without an enclosing CommentBean.
     */
    public static class CommentuseridBean implements Serializable {

        private String cdi_id;
        private String create_time;
        private String dri_content;
        private int dri_id;
        private String dri_yhbh;
        private String hfnc;
        private String nc;
        private String txdz;

        public String getCdi_id() {
            // Guarded the same way as getDri_yhbh and getTxdz below. In contrast, hfnc, nc,
            // create_time and dri_content are returned as stored and may be null.
            if (cdi_id == null) {
                return "";
            }
            return cdi_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDri_content() {
            return dri_content;
        }

        public int getDri_id() {
            return dri_id;
        }

        public String getDri_yhbh() {
            if (dri_yhbh == null) {
                return "";
            }
            return dri_yhbh;
        }

        public String getHfnc() {
            return hfnc;
        }

        public String getNc() {
            return nc;
        }

        public String getTxdz() {
            if (txdz == null) {
                return "";
            }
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

        public void setDri_id(int dri_id) {
            this.dri_id = dri_id;
        }

        public void setDri_yhbh(String dri_yhbh) {
            this.dri_yhbh = dri_yhbh;
        }

        public void setHfnc(String hfnc) {
            this.hfnc = hfnc;
        }

        public void setNc(String nc) {
            this.nc = nc;
        }

        public void setTxdz(String txdz) {
            this.txdz = txdz;
        }
    }


}
