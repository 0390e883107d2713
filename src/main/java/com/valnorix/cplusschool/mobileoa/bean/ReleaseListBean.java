/*
 * Holds one form payload. It carries the rule entries, an id, the common field list, named
 * sections of further fields, a list of raw FlowDetailBean rows, a fjbObjBean, a status flag and
 * attachment-button settings. common_obj and each section already hold ReleaseBean field
 * descriptions, while fjb_obj keeps FlowDetailBean rows, which ReleaseBean's mapping constructor
 * can turn into field descriptions. Top-level getters return the stored references unchanged and
 * may return null. Only the String getters of FujianBtn and Rule replace null with "".
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class ReleaseListBean implements Serializable {
    private List<Rule> rule;
    /**
     * Held as a String here, whereas FujianBtn declares its own ni_id as a long.
     */
    private String ni_id;
    private List<ReleaseBean> common_obj;
    /**
     * Each AddObjBean pairs a section name with its own ReleaseBean list, which keeps fields
     * grouped by section.
     */
    private List<AddObjBean> add_obj;
    private List<FlowDetailBean> fjb_obj;
    private fjbObjBean fjbdatanew;
    private FlagBean flag;
    private FujianBtn fjbtn;

    /**
     * The bi_id and fjlx getters return "" for null. The numeric fields default to 0 when unset.
     */
    public static class FujianBtn implements Serializable{

        private String bi_id;
        private long ni_id;
        private int fjbt;
        private String fjlx;
        private int nb_type;

        public String getBi_id() {
            return bi_id == null ? "" : bi_id;
        }

        public void setBi_id(String bi_id) {
            this.bi_id = bi_id;
        }

        public long getNi_id() {
            return ni_id;
        }

        public void setNi_id(long ni_id) {
            this.ni_id = ni_id;
        }

        public int getFjbt() {
            return fjbt;
        }

        public void setFjbt(int fjbt) {
            this.fjbt = fjbt;
        }

        public String getFjlx() {
            return fjlx == null ? "" : fjlx;
        }

        public void setFjlx(String fjlx) {
            this.fjlx = fjlx;
        }

        public int getNb_type() {
            return nb_type;
        }

        public void setNb_type(int nb_type) {
            this.nb_type = nb_type;
        }
    }
    /**
     * Although it is declared after the nested class, this is an instance field of the outer
     * class, defaulting to 0.
     */
    private int issendsms; // 是否发送短信

    /**
     * The fc_content and fc_name getters null-guard to "". f_id and fc_id default to 0.
     */
    public static class Rule implements Serializable {

        private int f_id;
        private String fc_content;
        private int fc_id;
        private String fc_name;

        public int getF_id() {
            return f_id;
        }

        public void setF_id(int f_id) {
            this.f_id = f_id;
        }

        public String getFc_content() {
            return fc_content == null ? "" : fc_content;
        }

        public void setFc_content(String fc_content) {
            this.fc_content = fc_content;
        }

        public int getFc_id() {
            return fc_id;
        }

        public void setFc_id(int fc_id) {
            this.fc_id = fc_id;
        }

        public String getFc_name() {
            return fc_name == null ? "" : fc_name;
        }

        public void setFc_name(String fc_name) {
            this.fc_name = fc_name;
        }
    }

    /**
     * Neither getter null-guards, so sectionName and sectionInfo may come back null.
     */
    public static class AddObjBean implements Serializable {

        private String sectionName;
        private List<ReleaseBean> sectionInfo;

        public String getSectionName() {
            return sectionName;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public List<ReleaseBean> getSectionInfo() {
            return sectionInfo;
        }

        public void setSectionInfo(List<ReleaseBean> sectionInfo) {
            this.sectionInfo = sectionInfo;
        }


    }

    /**
     * getMsg returns the raw value, which may be null. state defaults to 0.
     */
    public static class FlagBean implements Serializable{

        private String msg;
        private int state;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    public int getIssendsms() {
        return issendsms;
    }

    public void setIssendsms(int issendsms) {
        this.issendsms = issendsms;
    }

    public fjbObjBean getFjbdatanew() {
        return fjbdatanew;
    }

    public void setFjbdatanew(fjbObjBean fjbdatanew) {
        this.fjbdatanew = fjbdatanew;
    }

    public List<Rule> getRule() {
        return rule;
    }

    public void setRule(List<Rule> rule) {
        this.rule = rule;
    }

    public String getNi_id() {
        return ni_id;
    }

    public void setNi_id(String ni_id) {
        this.ni_id = ni_id;
    }

    public List<ReleaseBean> getCommon_obj() {
        return common_obj;
    }

    public void setCommon_obj(List<ReleaseBean> common_obj) {
        this.common_obj = common_obj;
    }

    public List<AddObjBean> getAdd_obj() {
        return add_obj;
    }

    public void setAdd_obj(List<AddObjBean> add_obj) {
        this.add_obj = add_obj;
    }

    public List<FlowDetailBean> getFjb_obj() {
        return fjb_obj;
    }

    public void setFjb_obj(List<FlowDetailBean> fjb_obj) {
        this.fjb_obj = fjb_obj;
    }

    public FlagBean getFlag() {
        return flag;
    }

    public void setFlag(FlagBean flag) {
        this.flag = flag;
    }

    public FujianBtn getFjbtn() {
        return fjbtn;
    }

    public void setFjbtn(FujianBtn fjbtn) {
        this.fjbtn = fjbtn;
    }
}
