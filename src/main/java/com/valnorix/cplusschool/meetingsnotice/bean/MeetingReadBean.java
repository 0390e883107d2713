/*
 * Holds a response envelope with a code, a message and a DataBean payload for meeting read
 * statistics. The payload carries two int totals and a list of ListBean rows, each with a
 * department name, a number, a read time and a name. Unlike MeetingListBean, these getters return
 * fields as stored, so the strings and the list may be null, and the int totals read 0 when never
 * set.
 */
package com.valnorix.cplusschool.meetingsnotice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Only this outer class declares Serializable; the nested DataBean and ListBean classes do not.
 */
public class MeetingReadBean implements Serializable {
    private String code;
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

    public static class DataBean {

        /**
         * Stays null when never set; callers must check it before iterating.
         */
        private List<ListBean> list;

        /**
         * Primitive ints, so an absent value reads as 0 rather than null.
         */
        private int number;

        private int readCount;

        public List<ListBean> getList() {
            return list;
        }

        public int getNumber() {
            return number;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

       /**
        * One row of the read list; ms_num is an int, so it reads 0 when never set, while the
        * string fields may be null.
        */
       public static class ListBean {
           private String depname;

           private int ms_num;

           private String readtime;

           private String xm;

           public String getDepname() {
               return depname;
           }

           public int getMs_num() {
               return ms_num;
           }

           public String getReadtime() {
               return readtime;
           }

           public String getXm() {
               return xm;
           }

           public void setDepname(String depname) {
               this.depname = depname;
           }

           public void setMs_num(int ms_num) {
               this.ms_num = ms_num;
           }

           public void setReadtime(String readtime) {
               this.readtime = readtime;
           }

           public void setXm(String xm) {
               this.xm = xm;
           }
       }
    }
}
