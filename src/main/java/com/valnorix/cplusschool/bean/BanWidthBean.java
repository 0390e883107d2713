/*
 * Carries one package entry as six plain strings behind getters and setters; nothing here parses,
 * trims or checks them, so the price and the discount flag stay text until a caller converts them.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A broadband package of the meals screen: bandwidth, discount flag, package type (code and name) and price, as the server's package text lists them.
 */
public class BanWidthBean implements Serializable {
    private String banWidth;
    /**
     * Kept as a String rather than a boolean, so callers compare its text; an unset flag is null,
     * not false.
     */
    private String isDiscount;
    private String banType;
    private String price;
    private String banTypeName;
    /**
     * A second bandwidth value held beside banWidth; no code here ties the two together.
     */
    private String banWidthWZ;

    public String getBanWidth() {
        return banWidth;
    }

    public void setBanWidth(String banWidth) {
        this.banWidth = banWidth;
    }

    public String getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    public String getBanType() {
        return banType;
    }

    public void setBanType(String banType) {
        this.banType = banType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBanTypeName() {
        return banTypeName;
    }

    public void setBanTypeName(String banTypeName) {
        this.banTypeName = banTypeName;
    }

    public String getBanWidthWZ() {
        return banWidthWZ;
    }

    public void setBanWidthWZ(String banWidthWZ) {
        this.banWidthWZ = banWidthWZ;
    }
}
