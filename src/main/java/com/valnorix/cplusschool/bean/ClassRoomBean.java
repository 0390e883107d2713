/*
 * Holds one room row: JASH and JSMC strings plus JC and LC ints, with plain accessors.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class ClassRoomBean implements Serializable{
    private String JASH;
    /**
     * JC and LC are ints, so a missing value reads as 0 rather than null.
     */
    private int JC;
    private String JSMC;
    private int LC;

    public String getJASH() {
        return JASH;
    }

    public int getJC() {
        return JC;
    }

    public String getJSMC() {
        return JSMC;
    }

    public int getLC() {
        return LC;
    }

    public void setJASH(String JASH) {
        this.JASH = JASH;
    }

    public void setJC(int JC) {
        this.JC = JC;
    }

    public void setJSMC(String JSMC) {
        this.JSMC = JSMC;
    }

    public void setLC(int LC) {
        this.LC = LC;
    }
}
