/*
 * Carries one classroom query result: a message and a code as strings, the current time and
 * section as strings, and two lists of ClassRoomBean, one for empty rooms and one for all rooms.
 * Every field starts null and changes only through its setter; no getter derives or checks a
 * value.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

/*************************************
 *空教室独立查询bean
 *************************************/
public class EmptyClassroomListBean implements Serializable {
    private String msg;
    private String code;
    private String currenttime;//当前时间
    private String currentSection;//当前节次
    /**
     * Both lists are held by reference, so a getter returns the very list passed to its setter, or
     * null if no setter has run yet.
     */
    private List<ClassRoomBean> emptyClassroom;
    private List<ClassRoomBean> allClassroom;


    public List<ClassRoomBean> getAllClassroom() {
        return allClassroom;
    }

    public String getCode() {
        return code;
    }

    public String getCurrentSection() {
        return currentSection;
    }

    public String getCurrenttime() {
        return currenttime;
    }

    public List<ClassRoomBean> getEmptyClassroom() {
        return emptyClassroom;
    }

    public String getMsg() {
        return msg;
    }

    public void setAllClassroom(List<ClassRoomBean> AllClassroom) {
        this.allClassroom = AllClassroom;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentSection(String currentSection) {
        this.currentSection = currentSection;
    }

    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
    }

    public void setEmptyClassroom(List<ClassRoomBean> EmptyClassroom) {
        this.emptyClassroom = EmptyClassroom;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
