/*
 * Serializable response model for face photo review: a code and URI, plus a DataBean that wraps
 * the list of users. Each user carries name, staff number and department strings, an ordered list
 * of UrlBean photo entries, and an isChecked flag. The list adapter reads isChecked to restore row
 * selection.
 */
package com.valnorix.cplusschool.faceDetection.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸图片审核
 */
public class PhotoGraph implements Serializable{

    private String code;
    private DataBean data;
    private String URI;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getURI() {
        return URI;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    /**
     * Holds only the users list. getUsers returns the stored reference, which is null when nothing
     * was set.
     */
    public static class DataBean {
        private List<UsersBean> users;

        public List<UsersBean> getUsers() {
            return users;
        }

        public void setUsers(List<UsersBean> users) {
            this.users = users;
        }

        /**
         * One person in the review list. Its getters return the raw fields, so any of them may be
         * null when the data leaves them unset, unlike AifaceUrlBean's string getters.
         */
        public static class UsersBean {

            private String dwbzmc;
            private String ssyjdwm;
            private String xm;
            private String zgh;
            /**
             * Order matters. The adapter treats index 0 as image 1 and index 1 as image 2, and
             * reads the second entry only when the list has exactly two.
             */
            private List<UrlBean> url;
            /**
             * Selection state, set through setChecked and read through isChecked. The adapter
             * copies it onto the row's ChoiceItemLayout on every bind.
             */
            private boolean isChecked;

            public String getDwbzmc() {
                return dwbzmc;
            }

            public String getSsyjdwm() {
                return ssyjdwm;
            }

            public List<UrlBean> getUrl() {
                return url;
            }

            public String getXm() {
                return xm;
            }

            public String getZgh() {
                return zgh;
            }

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public void setDwbzmc(String dwbzmc) {
                this.dwbzmc = dwbzmc;
            }

            public void setSsyjdwm(String ssyjdwm) {
                this.ssyjdwm = ssyjdwm;
            }

            public void setUrl(List<UrlBean> url) {
                this.url = url;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }

            public void setZgh(String zgh) {
                this.zgh = zgh;
            }

            /**
             * Same fields as AifaceUrlBean, except ri_id is an int and the string getter can
             * return null. The adapter maps ri_state 0, 1 and any other value to pending, reviewed
             * and rejected.
             */
            public static class UrlBean {

                private int ri_id;
                private int ri_imagesangle;
                private String ri_imagesurl;
                private int ri_state;

                public int getRi_id() {
                    return ri_id;
                }

                public int getRi_imagesangle() {
                    return ri_imagesangle;
                }

                public String getRi_imagesurl() {
                    return ri_imagesurl;
                }

                public int getRi_state() {
                    return ri_state;
                }

                public void setRi_id(int ri_id) {
                    this.ri_id = ri_id;
                }

                public void setRi_imagesangle(int ri_imagesangle) {
                    this.ri_imagesangle = ri_imagesangle;
                }

                public void setRi_imagesurl(String ri_imagesurl) {
                    this.ri_imagesurl = ri_imagesurl;
                }

                public void setRi_state(int ri_state) {
                    this.ri_state = ri_state;
                }
            }
        }
    }
}
