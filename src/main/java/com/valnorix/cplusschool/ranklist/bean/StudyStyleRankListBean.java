/*
 * Serializable holder for one response: code, msg and a list of DataBean records, each with jf,
 * pm, bjm and bjh. The sample response in the comment below shows three entries that share pm 1
 * and the same jf, so several entries can carry the same pm.
 */
package com.valnorix.cplusschool.ranklist.bean;

import java.io.Serializable;
import java.util.List;

public class StudyStyleRankListBean implements Serializable{

    /**
     * code : 1
     * msg : success
     * data : [{"jf":"420.0","pm":1,"bjm":"班级1","bjh":"10000"},{"jf":"420.0","pm":1,"bjm":"班级3","bjh":"30000"},{"jf":"420.0","pm":1,"bjm":"班级2","bjh":"20000"}]
     */

    private String code;
    private String msg;
    /**
     * jf : 420.0
     * pm : 1
     * bjm : 班级1
     * bjh : 10000
     */

    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, not a copy, and null if setData was never called.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record of the data list; it also implements Serializable so the list elements can be
     * serialized along with the outer bean.
     */
    public static class DataBean implements Serializable{
        private String jf;
        /**
         * As an int, pm reads as 0 when it was never set.
         */
        private int pm;//排名
        private String bjm;//班级名
        private String bjh;//班级号

        public String getJf() {
            return jf;
        }

        public int getPm() {
            return pm;
        }

        public String getBjm() {
            return bjm;
        }

        public String getBjh() {
            return bjh;
        }

        public void setJf(String jf) {
            this.jf = jf;
        }

        public void setPm(int pm) {
            this.pm = pm;
        }

        public void setBjm(String bjm) {
            this.bjm = bjm;
        }

        public void setBjh(String bjh) {
            this.bjh = bjh;
        }
    }
}
