/*
 * Holds one repair order as a flat set of fields: area, address, title and content, reporter,
 * repairer, evaluating teacher, status, flags, timing, read count, and the teacher's reply and
 * score. Getters return values as stored, except getRi_wx_yhbh and getWxybh, which turn null into
 * "". Callers of the other String getters must handle null.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;

/**
 * 报修单
 */

public class RepairBean implements Serializable {
    /**
     * ra_id is an int here but a String in AreaTypeBean, so ids taken from the area tree need
     * converting before comparison.
     */
    private int ra_id;// 区域id
    private String ra_name;// 区域全程
    private String re_content;// 	处理老师回复内容
    /**
     * Whole-number stars here, whereas CommentBean keeps its score as a float.
     */
    private int re_score;// "评分星级 ",
    private int read_count;// 阅读量
    private String ri_addr;// 	报修地址
    private String ri_content;// 	报修内容(快速报修不为空)
    /**
     * Stored as a long, so a missing value reads as 0 rather than null.
     */
    private long ri_createtime;// 	报修时间
    private String ri_id;// 	报修id
    private int ri_iscommon; // 是否普通宿舍报修
    private int ri_istop; // 是否置顶
    private int ri_status;// 	保修状态
    private String ri_title;// 保修主题
    private String ri_wx_yhbh;// 评价老师
    private String rii_url;// 图片地址
    /**
     * This 1/0 convention is the only flag meaning fixed in this class; ri_iscommon and ri_istop
     * are plain ints with no values defined here.
     */
    private int sfqd; // 是否签单    1是签单  0 不是签单
    private String sj;
    /**
     * Total time in minutes as a double, so fractions are kept; for example, 90 seconds reads 1.5.
     */
    private double t_min;// 总用时（分钟）
    private String wxybh;// 维修员姓名
    private String xm;// 	报修人

    public int getRa_id() {
        return ra_id;
    }

    public String getRa_name() {
        return ra_name;
    }

    public String getRe_content() {
        return re_content;
    }

    public int getRe_score() {
        return re_score;
    }

    public int getRead_count() {
        return read_count;
    }

    public String getRi_addr() {
        return ri_addr;
    }

    public String getRi_content() {
        return ri_content;
    }

    public long getRi_createtime() {
        return ri_createtime;
    }

    public String getRi_id() {
        return ri_id;
    }

    public int getRi_iscommon() {
        return ri_iscommon;
    }

    public int getRi_istop() {
        return ri_istop;
    }

    public int getRi_status() {
        return ri_status;
    }

    public String getRi_title() {
        return ri_title;
    }

    /**
     * Returns "" for a missing evaluating teacher, so callers can compare or display it without a
     * null check.
     */
    public String getRi_wx_yhbh() {
        return ri_wx_yhbh == null ? "" : ri_wx_yhbh;
    }

    public String getRii_url() {
        return rii_url;
    }

    public int getSfqd() {
        return sfqd;
    }

    public String getSj() {
        return sj;
    }

    public double getT_min() {
        return t_min;
    }

    /**
     * Same null-to-"" conversion as getRi_wx_yhbh, applied to the repairer field.
     */
    public String getWxybh() {
        return wxybh == null ? "" : wxybh;
    }

    public String getXm() {
        return xm;
    }

    public void setRa_id(int ra_id) {
        this.ra_id = ra_id;
    }

    public void setRa_name(String ra_name) {
        this.ra_name = ra_name;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }

    public void setRe_score(int re_score) {
        this.re_score = re_score;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public void setRi_addr(String ri_addr) {
        this.ri_addr = ri_addr;
    }

    public void setRi_content(String ri_content) {
        this.ri_content = ri_content;
    }

    public void setRi_createtime(long ri_createtime) {
        this.ri_createtime = ri_createtime;
    }

    public void setRi_id(String ri_id) {
        this.ri_id = ri_id;
    }

    public void setRi_iscommon(int ri_iscommon) {
        this.ri_iscommon = ri_iscommon;
    }

    public void setRi_istop(int ri_istop) {
        this.ri_istop = ri_istop;
    }

    public void setRi_status(int ri_status) {
        this.ri_status = ri_status;
    }

    public void setRi_title(String ri_title) {
        this.ri_title = ri_title;
    }

    public void setRi_wx_yhbh(String ri_wx_yhbh) {
        this.ri_wx_yhbh = ri_wx_yhbh;
    }

    public void setRii_url(String rii_url) {
        this.rii_url = rii_url;
    }

    public void setSfqd(int sfqd) {
        this.sfqd = sfqd;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public void setT_min(double t_min) {
        this.t_min = t_min;
    }

    public void setWxybh(String wxybh) {
        this.wxybh = wxybh;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
