/*
 * Serializable holder for one reply entry whose string getters never return null: each turns a
 * null field into an empty string, while the long timestamp and int state are returned as stored.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;

public class ShortMsgReplayBean implements Serializable {

    private String bm;
    private String content;
    private String delivermsg;
    private String from_num;
    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    private long receive_timestamp;
    private String sj;
    private int state;
    private String xm;
    private String yhbh;

    public String getBm() {
        return bm==null?"":bm;
    }

    public String getContent() {
        return content==null?"":content;
    }

    public String getDelivermsg() {
        return delivermsg==null?"":delivermsg;
    }

    /**
     * Falls back to getSj() when from_num is null, so with from_num null and sj "123" this returns
     * "123", and with both null it returns ""; a from_num of "" is not null and is returned as is.
     */
    public String getFrom_num() {
        return from_num==null?getSj():from_num;
    }

    public long getReceive_timestamp() {
        return receive_timestamp;
    }

    public String getSj() {
        return sj==null?"":sj;
    }

    public int getState() {
        return state;
    }

    public String getXm() {
        return xm==null?"":xm;
    }

    public String getYhbh() {
        return yhbh==null?"":yhbh;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDelivermsg(String delivermsg) {
        this.delivermsg = delivermsg;
    }

    public void setFrom_num(String from_num) {
        this.from_num = from_num;
    }

    public void setReceive_timestamp(long receive_timestamp) {
        this.receive_timestamp = receive_timestamp;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
