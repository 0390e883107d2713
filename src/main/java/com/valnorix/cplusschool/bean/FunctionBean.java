/*
 * Holds one function entry for a list: its id, name, version and group, its state and unread
 * count, a replaced name and icon, and view flags for selection, position and whether it is a
 * title. It implements MultiItemEntity, so a multi-item adapter from the same library can call
 * getItemType to pick a layout, with TEXT1 and TEXT2 as the two type values. The two fields
 * ras_enable and rsa_enable are set separately but read together, and each of their getters
 * returns true when either one is true. The getter for ai_describr turns null into an empty
 * string.
 */
package com.valnorix.cplusschool.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class FunctionBean implements Serializable,MultiItemEntity {
    private String ai_describe;//功能描述
    private String ai_defaultion;//功能定义
    private int ai_id;//功能id
    private int ai_version;//新旧版本
    private String ai_name;//功能名字
    private int ag_id;//功能分组id
    private String ag_name;//功能分组名字
    /**
     * These two flags are stored apart, but isRas_enable and getRsa_enable both combine them with
     * OR, so setting either one to true makes both getters return true.
     */
    private boolean ras_enable;
    private boolean rsa_enable;
    private String sds_code;
    private int state;//状态
    private boolean isSelected;//是否选中
    private int mPosition;
    private long unReadNum;//未读记录
    private String newname;//更改后名字
    private String newicon;//更改后图标
    private String ai_describr;
    //列表项类型
    public final static int TEXT1 = 0;
    public final static int TEXT2 = 1;
    private boolean isTtile;
    /**
     * Only the four-argument constructor sets this; the no-argument constructor leaves it 0, which
     * equals TEXT1.
     */
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Builds an entry from only a name, id, title flag and item type; every other field keeps its
     * default of null, 0 or false.
     */
    public FunctionBean(String ai_name, int ai_id, boolean isTtile, int itemType) {
        this.ai_name = ai_name;
        this.ai_id = ai_id;
        this.isTtile = isTtile;
        this.itemType = itemType;
    }

    public FunctionBean() {

    }

    public String getAi_describe() {
        return ai_describe;
    }

    public String getAi_defaultion() {
        return ai_defaultion;
    }

    public int getAi_id() {
        return ai_id;
    }

    public int getAi_version() {
        return ai_version;
    }

    public String getAi_name() {
        return ai_name;
    }

    public String getAg_name() {
        return ag_name;
    }

    public int getAg_id() {
        return ag_id;
    }

    public String getSds_code() {
        return sds_code;
    }

    public int getState() {
        return state;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public int getmPosition() {
        return mPosition;
    }

    /**
     * Example: with rsa_enable false and ras_enable true this returns true; it returns false only
     * when both flags are false.
     */
    public boolean getRsa_enable() {
        boolean temp = rsa_enable;
        if (!temp) {
            temp = ras_enable;
        }
        return temp;
    }

    public boolean isRas_enable() {
        boolean temp = ras_enable;
        if (!temp) {
            temp = rsa_enable;
        }
        return temp;
    }

    public boolean isTtile() {
        return isTtile;
    }

    public void setAg_name(String ag_name) {
        this.ag_name = ag_name;
    }

    public void setAi_describe(String ai_describe) {
        this.ai_describe = ai_describe;
    }

    public void setAi_defaultion(String ai_defaultion) {
        this.ai_defaultion = ai_defaultion;
    }

    public void setAi_id(int ai_id) {
        this.ai_id = ai_id;
    }

    public void setAi_version(int ai_version) {
        this.ai_version = ai_version;
    }

    public void setAi_name(String ai_name) {
        this.ai_name = ai_name;
    }

    public void setAg_id(int ag_id) {
        this.ag_id = ag_id;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setState(int state) {
        this.state = state;
    }


    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public void setTtile(boolean ttile) {
        isTtile = ttile;
    }


    public long getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(long unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setRas_enable(boolean ras_enable) {
        this.ras_enable = ras_enable;
    }

    public void setRsa_enable(boolean rsa_enable) {
        this.rsa_enable = rsa_enable;
    }

    public String getNewname() {
        return newname;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }

    public String getNewicon() {
        return newicon;
    }

    public void setNewicon(String newicon) {
        this.newicon = newicon;
    }

    /**
     * Returns an empty string in place of null, so callers can use the result without a null
     * check, while the other string getters still return null when unset.
     */
    public String getAi_describr() {
        return ai_describr == null ? "" : ai_describr;
    }

    public void setAi_describr(String ai_describr) {
        this.ai_describr = ai_describr;
    }
}
