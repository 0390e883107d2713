/*
 * Holds one exam record as a serializable value object. It covers the exam's identity and name,
 * description, marker, duration, total and pass scores, creator, start and end times, the two file
 * paths, the file id and type, plus the acb_approved and acb_point values. Callers fill it through
 * the setters and read it back through the getters, and no method computes or validates anything.
 * The String getters for ids, names, description, creator and paths turn null into an empty
 * string, but the two time getters return the stored value unchanged.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import java.io.Serializable;

/**
 * 考试记录实例
 */

public class TestBean implements Serializable{
    /**
     * The getters for this field, exam_name, exam_id, ex_describe, ex_creator and the two tpi
     * paths never return null, so callers may concatenate or compare them without a check.
     */
    private String ex_scode;//   考生编号
    private String exam_name;//       考试名称
    private String exam_id;//    考试ID
    private String ex_describe;//    考试描述
    private int ex_marked;// 标记ID
    /**
     * Plain int with no unit handling here; a record that was never set reads as 0.
     */
    private int exam_duration;// 考试时长
    /**
     * Both scores are float, so a value such as 2.5 keeps its fraction; unset scores read 0.0.
     */
    private float exam_total_point;//  考试总分
    private float exam_pass_point;//   及格线
    private String ex_creator;//   创建人ID
    /**
     * Start and end times are kept as unparsed text, and no format is checked on set or get.
     */
    private String ex_start_time;//  开始时间
    private String ex_end_time;//   结束时间
    private String tpi_dafile_path;//   考试文件地址
    private String tpi_aesfile_path;//  考试保存路径
    private int tpi_id;//    考试文件ID
    private int exam_type;//  考试类型
    /**
     * acb_approved and acb_point are stored as given with no check; unset they read 0 and 0.0.
     */
    private int acb_approved;
    private float  acb_point;


    public int getAcb_approved() {
        return acb_approved;
    }

    public float getAcb_point() {
        return acb_point;
    }

    public String getEx_creator() {
        return ex_creator==null?"":ex_creator;
    }

    public String getEx_describe() {
        return ex_describe==null?"":ex_describe;
    }

    /**
     * Unlike most String getters in this class, this returns null when the end time was never set.
     */
    public String getEx_end_time() {
        return ex_end_time;
    }

    public int getEx_marked() {
        return ex_marked;
    }

    public String getEx_scode() {
        return ex_scode==null?"":ex_scode;
    }

    /**
     * Returns null when unset, the same as getEx_end_time.
     */
    public String getEx_start_time() {
        return ex_start_time;
    }

    public int getExam_duration() {
        return exam_duration;
    }

    public String getExam_id() {
        return exam_id==null?"":exam_id;
    }

    public String getExam_name() {
        return exam_name==null?"":exam_name;
    }

    public float getExam_pass_point() {
        return exam_pass_point;
    }

    public float getExam_total_point() {
        return exam_total_point;
    }

    public int getExam_type() {
        return exam_type;
    }

    public String getTpi_aesfile_path() {
        return tpi_aesfile_path==null?"":tpi_aesfile_path;
    }

    public String getTpi_dafile_path() {
        return tpi_dafile_path==null?"":tpi_dafile_path;
    }

    public int getTpi_id() {
        return tpi_id;
    }

    public void setAcb_approved(int acb_approved) {
        this.acb_approved = acb_approved;
    }

    public void setAcb_point(float acb_point) {
        this.acb_point = acb_point;
    }

    public void setEx_creator(String ex_creator) {
        this.ex_creator = ex_creator;
    }

    public void setEx_describe(String ex_describe) {
        this.ex_describe = ex_describe;
    }

    public void setEx_end_time(String ex_end_time) {
        this.ex_end_time = ex_end_time;
    }

    public void setEx_marked(int ex_marked) {
        this.ex_marked = ex_marked;
    }

    public void setEx_scode(String ex_scode) {
        this.ex_scode = ex_scode;
    }

    public void setEx_start_time(String ex_start_time) {
        this.ex_start_time = ex_start_time;
    }

    public void setExam_duration(int exam_duration) {
        this.exam_duration = exam_duration;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setExam_name(String exam_name) {
        this.exam_name = exam_name;
    }

    public void setExam_pass_point(float exam_pass_point) {
        this.exam_pass_point = exam_pass_point;
    }

    public void setExam_total_point(float exam_total_point) {
        this.exam_total_point = exam_total_point;
    }

    public void setExam_type(int exam_type) {
        this.exam_type = exam_type;
    }

    public void setTpi_aesfile_path(String tpi_aesfile_path) {
        this.tpi_aesfile_path = tpi_aesfile_path;
    }

    public void setTpi_dafile_path(String tpi_dafile_path) {
        this.tpi_dafile_path = tpi_dafile_path;
    }

    public void setTpi_id(int tpi_id) {
        this.tpi_id = tpi_id;
    }
}
