/*
 * Holds one answer-card entry, which is either a question cell with an order number and answered
 * flag or a section heading with a question-type name. Through MultiItemEntity, itemType tells the
 * card adapter which of its two layouts to use.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class TestCardBean implements MultiItemEntity, Serializable {
    /**
     * These values are the view types registered by the card adapter: TEXT1 for question cells and
     * TEXT2 for headings.
     */
    public static final int TEXT1 = 0;
    public static final int TEXT2 = 1;

    private int ai_id;
    private int ai_order;
    private int eqt_id;
    private String eqt_name;


    /**
     * Only the four-argument constructor sets itemType. Beans built with the no-argument
     * constructor keep 0, which is TEXT1, and render as question cells.
     */
    private int itemType;
    private boolean isTitle;

    public TestCardBean(){
    }

    public TestCardBean(int eqt_id, String eqt_name, boolean isTitle, int itemType) {
        this.eqt_id = eqt_id;
        this.eqt_name = eqt_name;
        this.isTitle = isTitle;
        this.itemType = itemType;
    }

    public int getAi_id() {
        return ai_id;
    }

    public int getAi_order() {
        return ai_order;
    }

    public int getEqt_id() {
        return eqt_id;
    }

    public String getEqt_name() {
        // Returning an empty string keeps null out of the heading's setText.
        return eqt_name == null ? "" : eqt_name;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setAi_id(int ai_id) {
        this.ai_id = ai_id;
    }

    public void setAi_order(int ai_order) {
        this.ai_order = ai_order;
    }

    public void setEqt_id(int eqt_id) {
        this.eqt_id = eqt_id;
    }

    public void setEqt_name(String eqt_name) {
        this.eqt_name = eqt_name;
    }

    /**
     * The card adapter fills the badge only when this is 1.
     */
    private int sfzd; //是否作答  0未答 1已答

    public int getSfzd() {
        return sfzd;
    }

    public void setSfzd(int sfzd) {
        this.sfzd = sfzd;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }
}
