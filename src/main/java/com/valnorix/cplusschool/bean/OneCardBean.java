/*
 * Serializable holder of three string fields with plain getters and setters, each null until set.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class OneCardBean implements Serializable{

    private String cardnum;

    private String jndatetime;

    /**
     * Kept as a String rather than a number, so any arithmetic needs parsing by the caller.
     */
    private String price;

    public String getCardnum() {
        return cardnum;
    }

    public String getJndatetime() {
        return jndatetime;
    }

    public String getPrice() {
        return price;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public void setJndatetime(String jndatetime) {
        this.jndatetime = jndatetime;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
