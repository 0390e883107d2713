/*
 * Holds a response made of a code string, a message string, one nested DataBean record and a list
 * of BlackBean records, all reached through plain getters and setters that store and return the
 * references unchanged. No field is initialised, so every getter returns null until its setter is
 * called, and nothing checks or copies what is passed in. The outer class and both nested classes
 * implement Serializable, so the whole tree can be written as one object graph.
 */
package com.valnorix.cplusschool.SelfStudyRoom.bean;

import java.io.Serializable;
import java.util.List;

public class SignBean implements Serializable{

    private String code;
    private DataBean data;
    private String msg;
    /**
     * Serializing this object also walks this list, so the List implementation set here must
     * itself be serializable or writing the bean throws NotSerializableException; a null list is
     * simply written as null.
     */
    private List<BlackBean> black;

    public List<BlackBean> getBlack() {
        return black;
    }

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setBlack(List<BlackBean> black) {
        this.black = black;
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
     * Declared static so instances carry no hidden reference to an enclosing SignBean and can be
     * created, held and serialized on their own.
     */
    public static class DataBean implements Serializable {

        private String asid;
        private String build;
        private String buildname;
        /**
         * Typed as Object, so any value can be stored here; when the bean is serialized, the value
         * held must be serializable too.
         */
        private Object bzcont;
        private String imgpath;
        private String rebz;
        private String resid;
        private String roomname;
        private String schoolname;
        private String scode;
        private String seatbz;
        private String state;
        private String stuno;


        public String getAsid() {
            return asid;
        }

        public String getBuild() {
            return build;
        }

        public String getBuildname() {
            return buildname;
        }

        public Object getBzcont() {
            return bzcont;
        }

        public String getImgpath() {
            return imgpath;
        }

        public String getRebz() {
            return rebz;
        }

        public String getResid() {
            return resid;
        }

        public String getRoomname() {
            return roomname;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public String getScode() {
            return scode;
        }

        public String getSeatbz() {
            return seatbz;
        }

        public String getState() {
            return state;
        }

        public String getStuno() {
            return stuno;
        }

        public void setAsid(String asid) {
            this.asid = asid;
        }

        public void setBuild(String build) {
            this.build = build;
        }

        public void setBuildname(String buildname) {
            this.buildname = buildname;
        }

        public void setBzcont(Object bzcont) {
            this.bzcont = bzcont;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }

        public void setRebz(String rebz) {
            this.rebz = rebz;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }

        public void setSchoolname(String schoolname) {
            this.schoolname = schoolname;
        }

        public void setScode(String scode) {
            this.scode = scode;
        }

        public void setSeatbz(String seatbz) {
            this.seatbz = seatbz;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setStuno(String stuno) {
            this.stuno = stuno;
        }

    }

    /**
     * Static for the same reason as DataBean; several of these can sit in the outer list, and its
     * stuno is a separate field from the one in DataBean, with nothing keeping the two in step.
     */
    public static class BlackBean implements Serializable{

        private String blackbz;
        private String blackid;
        /**
         * Like bzcont, an untyped slot: callers must cast what getReasontype returns and should
         * store only serializable values here.
         */
        private Object reasontype;
        private String stuno;

        public String getBlackbz() {
            return blackbz;
        }

        public String getBlackid() {
            return blackid;
        }

        public Object getReasontype() {
            return reasontype;
        }

        public String getStuno() {
            return stuno;
        }

        public void setBlackbz(String blackbz) {
            this.blackbz = blackbz;
        }

        public void setBlackid(String blackid) {
            this.blackid = blackid;
        }

        public void setReasontype(Object reasontype) {
            this.reasontype = reasontype;
        }

        public void setStuno(String stuno) {
            this.stuno = stuno;
        }

    }
}
