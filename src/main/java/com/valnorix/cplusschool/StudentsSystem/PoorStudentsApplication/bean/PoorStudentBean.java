/*
 * Serializable response wrapper holding a string status code, a message and a list of DataBean
 * application records. MyApplyAdapter and PoorStudentReviewListAdapter both render DataBean
 * records, reading the review stage, stage result, final state, grant name and creation time to
 * choose the text and images. The class has no checks, so unset Strings stay null and ints stay 0.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.io.Serializable;
import java.util.List;

public class PoorStudentBean implements Serializable {
    private String code;//状态码
    private List<DataBean> data;
    private String msg;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Serializable along with its outer class. Field types are kept as the adapters read them.
     */
    public static class DataBean implements Serializable{//数据

        /**
         * Kept as a String. The review list parses it as epoch seconds, and both adapters treat
         * null, empty or "null" as missing.
         */
        private String create_time;//申请时间
        private String yhbh;//学号
        private String xm;//姓名
        private String yxmc;//院系名称
        private String zymc;//专业名称
        private String bjmc;//班级名称
        private String ds_id;//id
        private String sa_id;
        /**
         * A null, empty or "null" value is shown as "暂无助学金" by both adapters.
         */
        private String ds_name;//助学金
        /**
         * The review list compares this with the reviewer's level to decide whether the record is
         * waiting, at this level or past it.
         */
        private int sh_type;//审核类型  1-班级 2-学院 3-学生处
        /**
         * Read together with sh_type. MyApplyAdapter picks its _tong image only for sh_type 3 with
         * value 1.
         */
        private int sh_state;//审核结果  1-通过 2-不通过
        /**
         * Takes priority in the review list: 1 and 2 fix the label whatever the stage. The default
         * 0 sends the record through the stage comparison.
         */
        private int sa_state;//终审状态 1 终审通过 2 审核不通过
        private int sftytj;

        public String getBjmc() {
            return bjmc;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDs_id() {
            return ds_id;
        }

        public String getDs_name() {
            return ds_name;
        }

        public String getSa_id() {
            return sa_id;
        }

        public int getSa_state() {
            return sa_state;
        }

        public int getSftytj() {
            return sftytj;
        }

        public int getSh_state() {
            return sh_state;
        }

        public int getSh_type() {
            return sh_type;
        }

        public String getXm() {
            return xm;
        }

        public String getYhbh() {
            return yhbh;
        }

        public String getYxmc() {
            return yxmc;
        }

        public String getZymc() {
            return zymc;
        }

        public void setBjmc(String bjmc) {
            this.bjmc = bjmc;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDs_id(String ds_id) {
            this.ds_id = ds_id;
        }

        public void setDs_name(String ds_name) {
            this.ds_name = ds_name;
        }

        public void setSa_id(String sa_id) {
            this.sa_id = sa_id;
        }

        public void setSa_state(int sa_state) {
            this.sa_state = sa_state;
        }

        public void setSftytj(int sftytj) {
            this.sftytj = sftytj;
        }

        public void setSh_state(int sh_state) {
            this.sh_state = sh_state;
        }

        public void setSh_type(int sh_type) {
            this.sh_type = sh_type;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }

        public void setYxmc(String yxmc) {
            this.yxmc = yxmc;
        }

        public void setZymc(String zymc) {
            this.zymc = zymc;
        }
    }
}
