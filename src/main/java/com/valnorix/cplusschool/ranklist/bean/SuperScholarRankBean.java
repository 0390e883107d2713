/*
 * Serializable holder for a response with code, msg and a single DataBean rather than a list. The
 * DataBean carries xh, pm, cj, xm and txdz plus a list of ChildrensBean, and each ChildrensBean
 * holds the same five fields but no list of its own. The data therefore forms a tree exactly two
 * levels deep: one top record and its children.
 */
package com.valnorix.cplusschool.ranklist.bean;

import java.io.Serializable;
import java.util.List;

public class SuperScholarRankBean  implements Serializable{

    private String code;
    private String msg;

    /**
     * A single object, unlike the data list in StudyStyleRankListBean, so callers read one top
     * record and then walk getChildrens().
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{
        private String xh;
        private int pm;
        /**
         * A primitive double, so cj reads as 0.0 when unset, and pm likewise reads as 0.
         */
        private double cj;
        private String xm;
        private String txdz;

        /**
         * Null until setChildrens is called; getChildrens returns this same list reference, not a
         * copy.
         */
        private List<ChildrensBean> childrens;

        public String getXh() {
            return xh;
        }

        public int getPm() {
            return pm;
        }

        public double getCj() {
            return cj;
        }

        public String getXm() {
            return xm;
        }

        public String getTxdz() {
            return txdz;
        }

        public List<ChildrensBean> getChildrens() {
            return childrens;
        }

        public void setXh(String xh) {
            this.xh = xh;
        }

        public void setPm(int pm) {
            this.pm = pm;
        }

        public void setCj(double cj) {
            this.cj = cj;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setTxdz(String txdz) {
            this.txdz = txdz;
        }

        public void setChildrens(List<ChildrensBean> childrens) {
            this.childrens = childrens;
        }

        /**
         * A child record with the same five fields as DataBean but no childrens list, so the
         * nesting stops here. It implements Serializable so the enclosing bean can be serialized
         * with its children.
         */
        public static class ChildrensBean implements Serializable{
            private double cj;
            private String xh;
            private int pm;
            private String xm;
            private String txdz;

            public double getCj() {
                return cj;
            }

            public String getXh() {
                return xh;
            }

            public int getPm() {
                return pm;
            }

            public String getXm() {
                return xm;
            }

            public String getTxdz() {
                return txdz;
            }

            public void setCj(double cj) {
                this.cj = cj;
            }

            public void setXh(String xh) {
                this.xh = xh;
            }

            public void setPm(int pm) {
                this.pm = pm;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }

            public void setTxdz(String txdz) {
                this.txdz = txdz;
            }
        }
    }
}
