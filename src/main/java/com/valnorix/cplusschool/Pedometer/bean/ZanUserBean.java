/*
 * Carries one ZanUserListBean entry. It holds the strings NC, SDSNAME, TXDZ, XM and UMIDATE, the
 * ints PM and UMISTEPNUMBER, the double UMICAL and a list of strings OUT_NAME. Every accessor is a
 * plain get or set. Numbers start at 0 and the others at null until set.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;
import java.util.List;

public class ZanUserBean implements Serializable{

    private String NC;
    private String SDSNAME;
    private String TXDZ;
    private int PM;
    private int UMISTEPNUMBER;
    /**
     * The only fractional field here, stored as a double.
     */
    private double UMICAL;
    private String XM;
    private String UMIDATE;
    /**
     * The getter returns the very list given to the setter, so changes made through either
     * reference show in both.
     */
    private List<String> OUT_NAME;

    public String getNC() {
        return NC;
    }

    public void setNC(String NC) {
        this.NC = NC;
    }

    public String getSDSNAME() {
        return SDSNAME;
    }

    public void setSDSNAME(String SDSNAME) {
        this.SDSNAME = SDSNAME;
    }

    public String getTXDZ() {
        return TXDZ;
    }

    public void setTXDZ(String TXDZ) {
        this.TXDZ = TXDZ;
    }

    public int getPM() {
        return PM;
    }

    public void setPM(int PM) {
        this.PM = PM;
    }

    public int getUMISTEPNUMBER() {
        return UMISTEPNUMBER;
    }

    public void setUMISTEPNUMBER(int UMISTEPNUMBER) {
        this.UMISTEPNUMBER = UMISTEPNUMBER;
    }

    public double getUMICAL() {
        return UMICAL;
    }

    public void setUMICAL(double UMICAL) {
        this.UMICAL = UMICAL;
    }

    public String getXM() {
        return XM;
    }

    public void setXM(String XM) {
        this.XM = XM;
    }

    public String getUMIDATE() {
        return UMIDATE;
    }

    public void setUMIDATE(String UMIDATE) {
        this.UMIDATE = UMIDATE;
    }

    public List<String> getOUT_NAME() {
        return OUT_NAME;
    }

    public void setOUT_NAME(List<String> OUT_NAME) {
        this.OUT_NAME = OUT_NAME;
    }
}
