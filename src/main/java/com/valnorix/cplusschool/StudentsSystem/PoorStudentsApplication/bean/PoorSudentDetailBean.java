/*
 * A Serializable holder for a code, msg and data envelope, where data is a single DataBean record.
 * That record carries scalar fields, one ZxjBean and two lists, FjsBean and ShsBean, and each
 * ShsBean in turn holds its own list of CheckusersBean. No method does more than read or assign
 * one field, so nothing is validated or derived here and the setters can be called in any order.
 * Every nested type is a static nested class that implements Serializable, so a whole DataBean
 * tree can go through Java serialization as long as the list objects placed in it are serializable
 * too.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape;
 * changing the fields of this class or of a nested class makes instances serialized before the
 * change fail to read back with InvalidClassException.
 */
public class PoorSudentDetailBean implements Serializable {
    /**
     * code and msg are plain Strings, so a caller testing code must use equals rather than ==, and
     * both are null on a fresh instance until setCode and setMsg run.
     */
    private String code;
    /**
     * data is null until setData is called, so calling getData().getXm() on a fresh instance
     * throws NullPointerException; check getData() first.
     */
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * DataBean is static, so it keeps no reference to an enclosing PoorSudentDetailBean and can be
     * created, passed around and serialized on its own.
     */
    public static class DataBean implements Serializable {
        /**
         * The double and int fields default to 0.0 and 0 when never set, so a zero read back
         * cannot be told apart from a value that was never assigned.
         */
        private double ac_score;
        private String bjdm;
        private String bjm;
        /**
         * create_time is an int, so it cannot hold anything above 2147483647; a larger value must
         * be narrowed before it reaches setCreate_time, and that narrowing changes the number.
         */
        private int create_time;
        private String csrq;
        private String dwbzmc;
        private String jg;
        private String jtrk;
        private String sa_cardid;
        private int sa_id;
        private double sa_score_one;
        private int sa_state;
        private String sds_code;
        private String sfzjh;
        private String sj;
        private String txdz;
        private String xbm;
        private String xm;
        private String xydm;
        private String yhbh;
        /**
         * zxj, fjs and shs, the fields of nested types, stay null rather than empty until their
         * setters run, so any loop over getFjs() or getShs() needs a null check first.
         */
        private ZxjBean zxj;
        private String zymc;
        private List<FjsBean> fjs;
        private List<ShsBean> shs;

        public double getAc_score() {
            return ac_score;
        }

        public String getBjdm() {
            return bjdm;
        }

        public String getBjm() {
            return bjm;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getCsrq() {
            return csrq;
        }

        public String getDwbzmc() {
            return dwbzmc;
        }

        public String getJg() {
            return jg;
        }

        public String getJtrk() {
            return jtrk;
        }

        public String getSa_cardid() {
            return sa_cardid;
        }

        public int getSa_id() {
            return sa_id;
        }

        public double getSa_score_one() {
            return sa_score_one;
        }

        public int getSa_state() {
            return sa_state;
        }

        public String getSds_code() {
            return sds_code;
        }

        public String getSfzjh() {
            return sfzjh;
        }

        public String getSj() {
            return sj;
        }

        public String getTxdz() {
            return txdz;
        }

        public String getXbm() {
            return xbm;
        }

        public String getXm() {
            return xm;
        }

        public String getXydm() {
            return xydm;
        }

        public String getYhbh() {
            return yhbh;
        }

        public ZxjBean getZxj() {
            return zxj;
        }

        public String getZymc() {
            return zymc;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing items through the
         * result changes this DataBean's contents.
         */
        public List<FjsBean> getFjs() {
            return fjs;
        }

        public List<ShsBean> getShs() {
            return shs;
        }

        public void setAc_score(double ac_score) {
            this.ac_score = ac_score;
        }

        public void setBjdm(String bjdm) {
            this.bjdm = bjdm;
        }

        public void setBjm(String bjm) {
            this.bjm = bjm;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public void setCsrq(String csrq) {
            this.csrq = csrq;
        }

        public void setDwbzmc(String dwbzmc) {
            this.dwbzmc = dwbzmc;
        }

        public void setJg(String jg) {
            this.jg = jg;
        }

        public void setJtrk(String jtrk) {
            this.jtrk = jtrk;
        }

        public void setSa_cardid(String sa_cardid) {
            this.sa_cardid = sa_cardid;
        }

        public void setSa_id(int sa_id) {
            this.sa_id = sa_id;
        }

        public void setSa_score_one(double sa_score_one) {
            this.sa_score_one = sa_score_one;
        }

        public void setSa_state(int sa_state) {
            this.sa_state = sa_state;
        }

        public void setSds_code(String sds_code) {
            this.sds_code = sds_code;
        }

        public void setSfzjh(String sfzjh) {
            this.sfzjh = sfzjh;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public void setTxdz(String txdz) {
            this.txdz = txdz;
        }

        public void setXbm(String xbm) {
            this.xbm = xbm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setXydm(String xydm) {
            this.xydm = xydm;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }

        public void setZxj(ZxjBean zxj) {
            this.zxj = zxj;
        }

        public void setZymc(String zymc) {
            this.zymc = zymc;
        }

        /**
         * The list reference is kept exactly as given, so later changes the caller makes to that
         * list show up here; serializing this bean also needs the list implementation itself to be
         * Serializable, as ArrayList is.
         */
        public void setFjs(List<FjsBean> fjs) {
            this.fjs = fjs;
        }

        public void setShs(List<ShsBean> shs) {
            this.shs = shs;
        }

        /**
         * ZxjBean is a single object reached through DataBean.getZxj(), not a list, and like the
         * other nested types it only stores fields behind plain accessors.
         */
        public static class ZxjBean implements Serializable {
            private int ds_id;
            private int ds_je;
            private String ds_name;
            private int ds_state;
            private String xn_dm;

            public int getDs_id() {
                return ds_id;
            }

            public int getDs_je() {
                return ds_je;
            }

            public String getDs_name() {
                return ds_name;
            }

            public int getDs_state() {
                return ds_state;
            }

            public String getXn_dm() {
                return xn_dm;
            }

            public void setDs_id(int ds_id) {
                this.ds_id = ds_id;
            }

            public void setDs_je(int ds_je) {
                this.ds_je = ds_je;
            }

            public void setDs_name(String ds_name) {
                this.ds_name = ds_name;
            }

            public void setDs_state(int ds_state) {
                this.ds_state = ds_state;
            }

            public void setXn_dm(String xn_dm) {
                this.xn_dm = xn_dm;
            }
        }

        /**
         * FjsBean objects are the elements of DataBean.fjs; each carries three int fields and two
         * Strings, and none of these is checked or converted here.
         */
        public static class FjsBean implements Serializable {
            private int a_id;
            private int aa_id;
            private int aa_type;
            private String aa_url;
            private String a_name;

            public int getA_id() {
                return a_id;
            }

            public int getAa_id() {
                return aa_id;
            }

            public int getAa_type() {
                return aa_type;
            }

            public String getAa_url() {
                return aa_url;
            }

            public String getA_name() {
                return a_name;
            }

            public void setA_id(int a_id) {
                this.a_id = a_id;
            }

            public void setAa_id(int aa_id) {
                this.aa_id = aa_id;
            }

            public void setAa_type(int aa_type) {
                this.aa_type = aa_type;
            }

            public void setAa_url(String aa_url) {
                this.aa_url = aa_url;
            }

            public void setA_name(String a_name) {
                this.a_name = a_name;
            }
        }

        /**
         * ShsBean objects are the elements of DataBean.shs and add one more level of nesting: each
         * holds its own checkusers list, so the tree runs PoorSudentDetailBean, DataBean, ShsBean,
         * CheckusersBean.
         */
        public static class ShsBean implements Serializable {
            private int ac_id;
            /**
             * cardid is typed Object, so it accepts a value of any type and callers must test its
             * runtime type before casting; serializing the bean throws NotSerializableException if
             * the stored value is not Serializable.
             */
            private Object cardid;
            private int create_time;
            /**
             * sds_code and yhbh repeat names also used in DataBean and CheckusersBean, but each
             * class stores its own copy and nothing here keeps those copies in step.
             */
            private String sds_code;
            private String sh_content;
            private int sh_state;
            private int sh_type;
            private String yhbh;
            private List<CheckusersBean> checkusers;

            public int getAc_id() {
                return ac_id;
            }

            public Object getCardid() {
                return cardid;
            }

            public int getCreate_time() {
                return create_time;
            }

            public String getSds_code() {
                return sds_code;
            }

            public String getSh_content() {
                return sh_content;
            }

            public int getSh_state() {
                return sh_state;
            }

            public int getSh_type() {
                return sh_type;
            }

            public String getYhbh() {
                return yhbh;
            }

            public List<CheckusersBean> getCheckusers() {
                return checkusers;
            }

            public void setAc_id(int ac_id) {
                this.ac_id = ac_id;
            }

            public void setCardid(Object cardid) {
                this.cardid = cardid;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public void setSds_code(String sds_code) {
                this.sds_code = sds_code;
            }

            public void setSh_content(String sh_content) {
                this.sh_content = sh_content;
            }

            public void setSh_state(int sh_state) {
                this.sh_state = sh_state;
            }

            public void setSh_type(int sh_type) {
                this.sh_type = sh_type;
            }

            public void setYhbh(String yhbh) {
                this.yhbh = yhbh;
            }

            public void setCheckusers(List<CheckusersBean> checkusers) {
                this.checkusers = checkusers;
            }

            /**
             * CheckusersBean is static and nested in ShsBean, so outside code refers to it as
             * PoorSudentDetailBean.DataBean.ShsBean.CheckusersBean and can create it without any
             * ShsBean instance.
             */
            public static class CheckusersBean implements Serializable {
                private String sds_code;
                private String xm;
                private String yhbh;
                private int yr_id;
                private int yr_sfzz;
                private int yr_type;
                private String yr_url;

                public String getSds_code() {
                    return sds_code;
                }

                public String getXm() {
                    return xm;
                }

                public String getYhbh() {
                    return yhbh;
                }

                public int getYr_id() {
                    return yr_id;
                }

                public int getYr_sfzz() {
                    return yr_sfzz;
                }

                public int getYr_type() {
                    return yr_type;
                }

                public String getYr_url() {
                    return yr_url;
                }

                public void setSds_code(String sds_code) {
                    this.sds_code = sds_code;
                }

                public void setXm(String xm) {
                    this.xm = xm;
                }

                public void setYhbh(String yhbh) {
                    this.yhbh = yhbh;
                }

                public void setYr_id(int yr_id) {
                    this.yr_id = yr_id;
                }

                public void setYr_sfzz(int yr_sfzz) {
                    this.yr_sfzz = yr_sfzz;
                }

                public void setYr_type(int yr_type) {
                    this.yr_type = yr_type;
                }

                public void setYr_url(String yr_url) {
                    this.yr_url = yr_url;
                }
            }
        }
    }
}
