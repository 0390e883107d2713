/*
 * Models a nested response: a status string over a list of ContentBean groups. Each group holds a
 * count, an rc_date string and a list of DataBean rows. Each row holds an xm string, its own
 * rc_date, an isTitle flag, a list of SwDateBean and a list of XwDateBean. SwDateBean and
 * XwDateBean declare the same twelve fields but share no supertype, and their px fields differ in
 * type. DataBean can only be built through its two-argument constructor, and all getters return
 * fields as stored, so unset objects read as null.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class WeekScheduleDetailBean implements Serializable{

    private String status;
    /**
     * Null until set, so callers should iterate it only after a null check.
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

    public static class ContentBean implements Serializable{

        /**
         * Stored independently of data; nothing here sets it from data.size(), so the two can
         * disagree, for example a count of 3 with an empty data list.
         */
        private int count;
        /**
         * This group-level rc_date, DataBean.rc_date and the rc_date in each SwDateBean and
         * XwDateBean are separate fields that nothing here keeps in step.
         */
        private String rc_date;
        private List<DataBean> data;

        public int getCount() {
            return count;
        }

        public String getRc_date() {
            return rc_date;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setRc_date(String rc_date) {
            this.rc_date = rc_date;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Unlike the other nested beans in this file, this one declares no no-arg constructor. new
         * DataBean() therefore does not compile, and every instance starts with isTitle and
         * rc_date chosen by its creator, while xm and both lists start null.
         */
        public static class DataBean implements Serializable{

            private String xm;
            private String rc_date;
            private List<SwDateBean> sw_date;
            private List<XwDateBean> xw_date;

            /**
             * Set only by the constructor or by setTitle; the accessors isTitle and setTitle give
             * it the bean property name title.
             */
            private boolean isTitle;

            /**
             * Takes only the flag and the date, so a row built as new DataBean(true, d) has null
             * sw_date and xw_date, and readers must not iterate them without a check.
             */
            public DataBean(boolean isTitle, String rc_date) {
                this.isTitle = isTitle;
                this.rc_date = rc_date;
            }

            public String getRc_date() {
                return rc_date;
            }

            public List<SwDateBean> getSw_date() {
                return sw_date;
            }

            public String getXm() {
                return xm;
            }

            public List<XwDateBean> getXw_date() {
                return xw_date;
            }

            public boolean isTitle() {
                return isTitle;
            }

            public void setRc_date(String rc_date) {
                this.rc_date = rc_date;
            }

            public void setSw_date(List<SwDateBean> sw_date) {
                this.sw_date = sw_date;
            }

            public void setTitle(boolean title) {
                isTitle = title;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }

            public void setXw_date(List<XwDateBean> xw_date) {
                this.xw_date = xw_date;
            }

            /**
             * Has the same fields as XwDateBean except px, which is a String here; since the two
             * types share no supertype, code handling both needs separate branches or a copy step.
             */
            public static class SwDateBean implements Serializable{

                private int cid;
                /**
                 * A String here but an int in XwDateBean; when px values are compared, strings put
                 * "10" before "9", while ints put 9 before 10.
                 */
                private String px;
                private String rc_content;
                private String rc_date;
                private int rc_state;
                private int zx_state;
                private int sid;
                private String zgh;
                private int sffb;
                private int sfgk;
                private String zwdm;
                private String xm;

                public int getCid() {
                    return cid;
                }

                public String getPx() {
                    return px;
                }

                public String getRc_content() {
                    return rc_content;
                }

                public String getRc_date() {
                    return rc_date;
                }

                public int getRc_state() {
                    return rc_state;
                }

                public int getZx_state() {
                    return zx_state;
                }
                public int getSid() {
                    return sid;
                }

                /**
                 * Unlike getZgh in UserBean and ReportAbsenceBean, this getter returns null rather
                 * than "" when the field is unset.
                 */
                public String getZgh() {
                    return zgh;
                }
                public int getSffb() {
                    return sffb;
                }
                public int getSfgk() {
                    return sfgk;
                }
                public String getZwdm() {
                    return zwdm;
                }

                public String getXm() {
                    return xm;
                }

                public void setCid(int cid) {
                    this.cid = cid;
                }

                public void setPx(String px) {
                    this.px = px;
                }

                public void setRc_content(String rc_content) {
                    this.rc_content = rc_content;
                }

                public void setRc_date(String rc_date) {
                    this.rc_date = rc_date;
                }

                public void setRc_state(int rc_state) {
                    this.rc_state = rc_state;
                }

                public void setZx_state(int zx_state) {
                    this.zx_state = zx_state;
                }

                public void setSid(int sid) {
                    this.sid = sid;
                }

                public void setZgh(String zgh) {
                    this.zgh = zgh;
                }

                public void setSffb(int sffb) {
                    this.sffb = sffb;
                }
                public void setSfgk(int sfgk) {
                    this.sfgk = sfgk;
                }

                public void setZwdm(String zwdm) {
                    this.zwdm = zwdm;
                }

                public void setXm(String xm) {
                    this.xm = xm;
                }
            }

            /**
             * A twin of SwDateBean with px as an int; a field added to one of the two must be
             * added to the other by hand to keep them alike.
             */
            public static class XwDateBean implements Serializable{

                private int cid;
                /**
                 * An int, so a missing value reads 0, whereas the String px in SwDateBean reads
                 * null.
                 */
                private int px;
                private String rc_content;
                private String rc_date;
                private int rc_state;
                private int zx_state;
                private int sid;
                private String zgh;
                private int sffb;
                private int sfgk;
                private String zwdm;
                private String xm;

                public int getCid() {
                    return cid;
                }

                public int getPx() {
                    return px;
                }

                public String getRc_content() {
                    return rc_content;
                }

                public String getRc_date() {
                    return rc_date;
                }

                public int getRc_state() {
                    return rc_state;
                }

                public int getZx_state() {
                    return zx_state;
                }

                public int getSid() {
                    return sid;
                }

                public String getZgh() {
                    return zgh;
                }

                public int getSffb() {
                    return sffb;
                }

                public int getSfgk() {
                    return sfgk;
                }

                public String getZwdm() {
                    return zwdm;
                }

                public String getXm() {
                    return xm;
                }

                public void setCid(int cid) {
                    this.cid = cid;
                }

                /**
                 * Accepts only an int, so a String px taken from SwDateBean needs
                 * Integer.parseInt, which throws NumberFormatException on non-numeric text.
                 */
                public void setPx(int px) {
                    this.px = px;
                }

                public void setRc_content(String rc_content) {
                    this.rc_content = rc_content;
                }

                public void setRc_date(String rc_date) {
                    this.rc_date = rc_date;
                }

                public void setRc_state(int rc_state) {
                    this.rc_state = rc_state;
                }

                public void setZx_state(int zx_state) {
                    this.zx_state = zx_state;
                }

                public void setSid(int sid) {
                    this.sid = sid;
                }

                public void setZgh(String zgh) {
                    this.zgh = zgh;
                }

                public void setSffb(int sffb) {
                    this.sffb = sffb;
                }

                public void setSfgk(int sfgk) {
                    this.sfgk = sfgk;
                }

                public void setZwdm(String zwdm) {
                    this.zwdm = zwdm;
                }

                /**
                 * An xm field exists in DataBean, SwDateBean and XwDateBean, and setting one does
                 * not touch the others.
                 */
                public void setXm(String xm) {
                    this.xm = xm;
                }
            }
        }
    }
}
