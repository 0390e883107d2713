/*
 * Holds one test's id, name, start and end times, file path, duration, total and earned points,
 * and a status code with its message. String getters turn null into the empty string, and the
 * numeric fields are primitives that default to zero. The type is Serializable, and both
 * ClassTestListBean and ClassTestDataBean use it as their type argument.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class ClassTestBean implements Serializable{
    /**
     * An int with no unit stated in this class; it reads 0 until it is set.
     */
    private int exam_duration;
    private String st_aesfile_path;
    private String st_end_time;
    private String st_id;
    private String st_name;
    private String st_start_time;
    /**
     * Both point fields are floats, so a score such as 7.5 out of 10.0 keeps its fraction. Both
     * read 0.0 until set, and a caller cannot tell that apart from a real zero score.
     */
    private float st_total_point;
    private int status;
    private String statusMsg;
    private float stdt_point;

    public int getExam_duration() {
        return exam_duration;
    }

    public String getSt_aesfile_path() {
        return st_aesfile_path == null ? "" : st_aesfile_path;
    }

    public String getSt_end_time() {
        return st_end_time == null ? "" : st_end_time;
    }

    public String getSt_id() {
        return st_id == null ? "" : st_id;
    }

    public String getSt_name() {
        return st_name == null ? "" : st_name;
    }

    public String getSt_start_time() {
        return st_start_time == null ? "" : st_start_time;
    }

    public float getSt_total_point() {
        return st_total_point;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg == null ? "" : statusMsg;
    }

    public float getStdt_point() {
        return stdt_point;
    }

    public void setExam_duration(int exam_duration) {
        this.exam_duration = exam_duration;
    }

    public void setSt_aesfile_path(String st_aesfile_path) {
        this.st_aesfile_path = st_aesfile_path;
    }

    public void setSt_end_time(String st_end_time) {
        this.st_end_time = st_end_time;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

    public void setSt_name(String st_name) {
        this.st_name = st_name;
    }

    public void setSt_start_time(String st_start_time) {
        this.st_start_time = st_start_time;
    }

    public void setSt_total_point(float st_total_point) {
        this.st_total_point = st_total_point;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setStdt_point(float stdt_point) {
        this.stdt_point = stdt_point;
    }
}
