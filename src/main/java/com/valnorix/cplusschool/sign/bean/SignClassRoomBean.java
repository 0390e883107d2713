/*
 * Serializable pair of a classroom code and its display name, with plain accessors and no checks.
 */
package com.valnorix.cplusschool.sign.bean;

import java.io.Serializable;

/**
 * 签到的教室的实体类
 */
public class SignClassRoomBean implements Serializable {
    private String out_dm;// 教室编号
    private String out_name;// 教室编号名

    public String getOut_dm() {
        return out_dm;
    }

    public String getOut_name() {
        return out_name;
    }

    public void setOut_dm(String out_dm) {
        this.out_dm = out_dm;
    }

    public void setOut_name(String out_name) {
        this.out_name = out_name;
    }
}
