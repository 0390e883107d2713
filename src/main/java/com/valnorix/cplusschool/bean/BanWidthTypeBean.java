/*
 * Holds a banType key with a name and tripContent text. Two beans are treated as equal when their
 * banType values match.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class BanWidthTypeBean implements Serializable{
    private String banType;
    private String name;
    private String tripContent;


    @Override
    public boolean equals(Object obj) {
        if(obj instanceof BanWidthTypeBean)
        {
            BanWidthTypeBean other = (BanWidthTypeBean) obj;
            return banType.equals(other.getBanType());
        }
        return false;
    }

    public String getBanType() {
        return banType;
    }

    public String getName() {
        return name;
    }

    public String getTripContent() {
        return tripContent;
    }

    public void setBanType(String banType) {
        this.banType = banType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTripContent(String tripContent) {
        this.tripContent = tripContent;
    }
}
