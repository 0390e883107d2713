/*
 * Holds one reply on a repair order: the writer's name, user number and role code, the time, the
 * text, a star value and the attached photos. RepairReplyListAdapter reads create_time, xm,
 * re_content and imgUrls.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;

/**
 * 评论对象
 */
public class CommentBean implements Serializable {
    /**
     * Passed as a long to DateUtil.format with a minute-precision pattern in the reply list. An
     * unset value stays 0.
     */
    private long create_time;// 添加数据的时间（戳）
    /**
     * Comma-separated list of paths. Entries without "http" are resolved against the adapter's
     * base URL, and an empty or null value shows no thumbnails.
     */
    private String imgUrls;// 照片地址
    private String re_content;
    private int re_id;// 评论表主键
    /**
     * Kept as a float, unlike RepairBean's int re_score, so fractional stars can be stored.
     */
    private float re_score;// 评价星级值
    private String ri_id;// 报修的ID
    private String sds_code;// 角色代码 1：学生，2：教工，0：管理端用户（教务老师）
    private String xm;
    private String yhbh;

    public long getCreate_time() {
        return create_time;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public String getRe_content() {
        return re_content;
    }

    public int getRe_id() {
        return re_id;
    }

    public float getRe_score() {
        return re_score;
    }

    public String getRi_id() {
        return ri_id;
    }

    public String getSds_code() {
        return sds_code;
    }

    public String getXm() {
        return xm;
    }

    public String getYhbh() {
        return yhbh;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }

    public void setRe_id(int re_id) {
        this.re_id = re_id;
    }

    public void setRe_score(float re_score) {
        this.re_score = re_score;
    }

    public void setRi_id(String ri_id) {
        this.ri_id = ri_id;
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
}
