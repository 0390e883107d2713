/*
 * Response envelope for one police record's details, three levels deep. This top level carries
 * data, msg and code; DataBeanX holds the record; and its data list holds DataBean entries that
 * PoliceDetailAdapter binds one per row. Every class, nested ones included, implements
 * Serializable, so the whole tree serializes from the top object. Field names match
 * PoliceDatailBeen, but here ari_id and ari_status are ints and ari_createtime is a double.
 */
package com.valnorix.cplusschool.appwidget.bean;

import java.io.Serializable;
import java.util.List;

public class PoliceDetailInfoBeen implements Serializable {

    /**
     * Null until set, so readers must check it before reaching the nested list.
     */
    private DataBeanX data;
    private String msg;
    /**
     * A string, so comparisons need equals against a string value.
     */
    private String code;

    public DataBeanX getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Static nested class, so it can be built and serialized without an outer instance; it holds
     * one record's fields plus its DataBean list.
     */
    public static class DataBeanX implements Serializable {
        private String xm;
        private String bjm;
        private String zymc;
        private String fdy_sj;
        /**
         * sj has no counterpart in PoliceDatailBeen; getSj is the only getter at this level that
         * replaces null, with "".
         */
        private String sj;
        /**
         * Stored as a double rather than a date string; any formatting is left to the caller.
         */
        private double ari_createtime;
        private String fdy_xm;
        private String ari_scode;
        private int ari_id;
        private String dwbzmc;
        private String ari_yhbh;
        private String pec_contacts;
        private String pec_phone;
        /**
         * An int here, whereas PoliceDatailBeen keeps the status as a string compared against "0"
         * to "4".
         */
        private int ari_status;
        /**
         * The entries shown by PoliceDetailAdapter; null until set.
         */
        private List<DataBean> data;

        public String getSj() {
            return sj == null ? "" : sj;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public String getXm() {
            return xm;
        }

        /**
         * Declared to return Object though the field is a String, so a caller needs a cast or
         * toString to use it as text.
         */
        public Object getBjm() {
            return bjm;
        }

        public String getZymc() {
            return zymc;
        }

        public String getFdy_sj() {
            return fdy_sj;
        }

        public double getAri_createtime() {
            return ari_createtime;
        }

        public String getFdy_xm() {
            return fdy_xm;
        }

        public String getAri_scode() {
            return ari_scode;
        }

        public int getAri_id() {
            return ari_id;
        }

        public String getDwbzmc() {
            return dwbzmc;
        }

        public String getAri_yhbh() {
            return ari_yhbh;
        }

        public String getPec_contacts() {
            return pec_contacts;
        }

        public String getPec_phone() {
            return pec_phone;
        }

        public int getAri_status() {
            return ari_status;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setBjm(String bjm) {
            this.bjm = bjm;
        }

        public void setZymc(String zymc) {
            this.zymc = zymc;
        }

        public void setFdy_sj(String fdy_sj) {
            this.fdy_sj = fdy_sj;
        }

        public void setAri_createtime(double ari_createtime) {
            this.ari_createtime = ari_createtime;
        }

        public void setFdy_xm(String fdy_xm) {
            this.fdy_xm = fdy_xm;
        }

        public void setAri_scode(String ari_scode) {
            this.ari_scode = ari_scode;
        }

        public void setAri_id(int ari_id) {
            this.ari_id = ari_id;
        }

        public void setDwbzmc(String dwbzmc) {
            this.dwbzmc = dwbzmc;
        }

        public void setAri_yhbh(String ari_yhbh) {
            this.ari_yhbh = ari_yhbh;
        }

        public void setPec_contacts(String pec_contacts) {
            this.pec_contacts = pec_contacts;
        }

        public void setPec_phone(String pec_phone) {
            this.pec_phone = pec_phone;
        }

        public void setAri_status(int ari_status) {
            this.ari_status = ari_status;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One entry of the record: two image URLs, an audio address, a coordinate string and a
         * recording time, plus a local isStart flag.
         */
        public static class DataBean implements Serializable {
            private String adr_qimage;
            private int adr_id;
            private int ari_id;
            /**
             * PoliceDetailAdapter treats a non-empty value as audio being available and switches
             * the row's views on it.
             */
            private String adr_address;
            private String adr_coordinate;
            private String adr_himage;
            /**
             * PoliceDetailAdapter cuts this from the last '.' before display, so a trailing
             * fraction is dropped.
             */
            private String adr_recordingtime;
            /**
             * Not read or written by PoliceDetailAdapter.convert; being non-transient, it is
             * serialized with the entry.
             */
            private boolean isStart;

            public boolean isStart() {
                return isStart;
            }

            public void setStart(boolean start) {
                isStart = start;
            }

            public String getAdr_qimage() {
                return adr_qimage;
            }

            public int getAdr_id() {
                return adr_id;
            }

            public int getAri_id() {
                return ari_id;
            }

            public String getAdr_address() {
                return adr_address;
            }

            public String getAdr_coordinate() {
                return adr_coordinate;
            }

            public String getAdr_himage() {
                return adr_himage;
            }

            public String getAdr_recordingtime() {
                return adr_recordingtime;
            }

            public void setAdr_qimage(String adr_qimage) {
                this.adr_qimage = adr_qimage;
            }

            public void setAdr_id(int adr_id) {
                this.adr_id = adr_id;
            }

            public void setAri_id(int ari_id) {
                this.ari_id = ari_id;
            }

            public void setAdr_address(String adr_address) {
                this.adr_address = adr_address;
            }

            public void setAdr_coordinate(String adr_coordinate) {
                this.adr_coordinate = adr_coordinate;
            }

            public void setAdr_himage(String adr_himage) {
                this.adr_himage = adr_himage;
            }

            public void setAdr_recordingtime(String adr_recordingtime) {
                this.adr_recordingtime = adr_recordingtime;
            }
        }
    }
}
