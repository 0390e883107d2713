/*
 * Holds a status string and a list of ContentBean records, each a set of string values, two ints
 * and a boolean selection flag. Only the flag breaks the pattern of the other fields: its
 * accessors are isSelected and setSelected, so bean-property tools see it as the property selected
 * rather than isSelected. Getters return stored references unchanged.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class NoteUserBean implements Serializable{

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

        private String bm;
        private String dzzwjbm;
        private String dzzwm;
        private String lxfs;
        /**
         * Not transient, so it is written together with the other fields whenever a ContentBean is
         * serialized.
         */
        private String password;
        private String sds_code;
        /**
         * sfsgly and xbm are ints that default to 0, so an unset value reads as 0.
         */
        private int sfsgly;
        private String ssyjdwm;
        private int xbm;
        private String xm;
        private String yx;
        private String zgh;

        /**
         * Defaults to false for each new instance. Because it is not transient, a selection made
         * before serialization is restored with the object.
         */
        private boolean isSelected;

        public String getBm() {
            return bm;
        }

        public String getDzzwjbm() {
            return dzzwjbm;
        }

        public String getDzzwm() {
            return dzzwm;
        }

        public String getLxfs() {
            return lxfs;
        }

        public String getPassword() {
            return password;
        }

        public String getSds_code() {
            return sds_code;
        }

        public int getSfsgly() {
            return sfsgly;
        }

        public String getSsyjdwm() {
            return ssyjdwm;
        }

        public int getXbm() {
            return xbm;
        }

        public String getXm() {
            return xm;
        }

        public String getYx() {
            return yx;
        }

        public String getZgh() {
            return zgh;
        }

        /**
         * Boolean getter named with the "is" prefix, matching the setter setSelected instead of a
         * setIsSelected.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setBm(String bm) {
            this.bm = bm;
        }

        public void setDzzwjbm(String dzzwjbm) {
            this.dzzwjbm = dzzwjbm;
        }

        public void setDzzwm(String dzzwm) {
            this.dzzwm = dzzwm;
        }

        public void setLxfs(String lxfs) {
            this.lxfs = lxfs;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setSds_code(String sds_code) {
            this.sds_code = sds_code;
        }

        /**
         * The parameter name differs from the field name, so the assignment needs no "this."
         * qualifier.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSfsgly(int sfsgly) {
            this.sfsgly = sfsgly;
        }

        public void setSsyjdwm(String ssyjdwm) {
            this.ssyjdwm = ssyjdwm;
        }

        public void setXbm(int xbm) {
            this.xbm = xbm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setYx(String yx) {
            this.yx = yx;
        }

        public void setZgh(String zgh) {
            this.zgh = zgh;
        }
    }
}
