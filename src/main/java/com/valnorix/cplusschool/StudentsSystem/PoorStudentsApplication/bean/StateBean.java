/*
 * Groups an id String and a des String with three ints, sh_type, sh_state and sftytj, all passed
 * together through the constructor, plus an optional other String that is assigned only through
 * setOther.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.io.Serializable;

public class StateBean implements Serializable{

    private String id;
    private String des;
    private int sh_type;
    private int sh_state;
    private int sftytj;

    /**
     * other is not a constructor argument, so it stays null until setOther runs.
     */
    private String other;

    /**
     * With no no-argument constructor declared, every instance has to be built through this one,
     * and all five values are stored as given with no checks.
     */
    public StateBean(String id, String des, int sh_type, int sh_state, int sftytj) {
        this.id = id;
        this.des = des;
        this.sh_type = sh_type;
        this.sh_state = sh_state;
        this.sftytj = sftytj;
    }


    /*========get方法====*/
    public String getDes() {
        return des;
    }

    public String getId() {
        return id;
    }

    public String getOther() {
        return other;
    }

    public int getSftytj() {
        return sftytj;
    }

    public int getSh_state() {
        return sh_state;
    }

    public int getSh_type() {
        return sh_type;
    }

    /*=============set方法=======*/

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setSftytj(int sftytj) {
        this.sftytj = sftytj;
    }

    public void setSh_state(int sh_state) {
        this.sh_state = sh_state;
    }

    public void setSh_type(int sh_type) {
        this.sh_type = sh_type;
    }
}
