/*
 * Describes one row of a detail list and reports its row type through MultiItemEntity.getItemType,
 * which the adapter library uses to pick a layout. The type comes only from index and colume_name;
 * every other field is plain data. String getters map null to an empty string except
 * getSourcevalue, and getContent returns the list as stored. FlowDetailNewListBean holds lists of
 * these rows.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class FlowDetailBean implements MultiItemEntity,Serializable {
    /**
     * TYPE_0 is returned only when index is non-empty and colume_name is empty; TYPE_1 covers
     * every other combination.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    /**
     * Together with colume_name this is the only input to getItemType.
     */
    private String index;
    private String colume_description;
    private String linkfield;
    private String sourcevalue;
    private String ydefaultvalue;
    private String colume_name;
    /**
     * The int fields here default to 0 when unset, so an unset flag and an explicit 0 cannot be
     * told apart.
     */
    private int sfbt;
    private String colume_type;
    private String formatType;
    private String fjurl;
    private String associatefiled;
    private String defaultvalue;
    private int issend;

    /**
     * A long here, while AccessoryBean keeps ni_id as an int.
     */
    private long ni_id;

    private int sfbj;
    /**
     * List of ValueBean entries, returned as stored and null until set.
     */
    private List<ValueBean> content;
    private int clickType;
    private int colume_num;
    private String o_value;
    private int sfkj;
    private String ci_id;
    private String associatefiledvalue;
    private String noticeword;
    private String out_default;

    /**
     * Null-to-empty getter; each string getter below follows it except getSourcevalue.
     */
    public String getAssociatefiled() {
        return associatefiled == null ? "" : associatefiled;
    }

    public String getAssociatefiledvalue() {
        return associatefiledvalue == null ? "" : associatefiledvalue;
    }

    public String getCi_id() {
        return ci_id == null ? "" : ci_id;
    }

    public int getClickType() {
        return clickType;
    }

    public String getColume_description() {
        return colume_description == null ? "" : colume_description;
    }

    public String getColume_name() {
        return colume_name == null ? "" : colume_name;
    }

    public int getColume_num() {
        return colume_num;
    }

    public String getColume_type() {
        return colume_type == null ? "" : colume_type;
    }

    public List<ValueBean> getContent() {
        return content;
    }

    public String getDefaultvalue() {
        return defaultvalue == null ? "" : defaultvalue;
    }

    public String getFjurl() {
        return fjurl == null ? "" : fjurl;
    }

    public String getFormatType() {
        return formatType == null ? "" : formatType;
    }

    public String getIndex() {
        return index == null ? "" : index;
    }

    public int getIssend() {
        return issend;
    }

    // A row with only an index and no column name is a section header
    @Override
    public int getItemType() {
        // Reads the raw fields, and TextUtils.isEmpty treats null and "" alike: index "2" with
        // colume_name null gives TYPE_0, index "2" with colume_name "xm" gives TYPE_1, and index
        // null gives TYPE_1 whatever colume_name holds.
        return TextUtils.isEmpty(index) || !TextUtils.isEmpty(colume_name) ? TYPE_1:TYPE_0;
    }

    public String getLinkfield() {
        return linkfield == null ? "" : linkfield;
    }

    public long getNi_id() {
        return ni_id;
    }

    public String getNoticeword() {
        return noticeword == null ? "" : noticeword;
    }

    public String getO_value() {
        return o_value == null ? "" : o_value;
    }

    public String getOut_default() {
        return out_default == null ? "" : out_default;
    }

    public int getSfbj() {
        return sfbj;
    }

    public int getSfbt() {
        return sfbt;
    }

    public int getSfkj() {
        return sfkj;
    }

    /**
     * Returns the stored value unchanged, so this getter alone among the string getters can return
     * null.
     */
    public String getSourcevalue() {
        return sourcevalue;
    }

    public String getYdefaultvalue() {
        return ydefaultvalue == null ? "" : ydefaultvalue;
    }

    public void setAssociatefiled(String associatefiled) {
        this.associatefiled = associatefiled;
    }

    public void setAssociatefiledvalue(String associatefiledvalue) {
        this.associatefiledvalue = associatefiledvalue;
    }

    public void setCi_id(String ci_id) {
        this.ci_id = ci_id;
    }

    /**
     * Stored as given and only read back by getClickType; it plays no part in getItemType.
     */
    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setColume_description(String colume_description) {
        this.colume_description = colume_description;
    }

    /**
     * Changing colume_name or index can change what getItemType returns for this row.
     */
    public void setColume_name(String colume_name) {
        this.colume_name = colume_name;
    }

    public void setColume_num(int colume_num) {
        this.colume_num = colume_num;
    }

    public void setColume_type(String colume_type) {
        this.colume_type = colume_type;
    }

    public void setContent(List<ValueBean> content) {
        this.content = content;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public void setFjurl(String fjurl) {
        this.fjurl = fjurl;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public void setLinkfield(String linkfield) {
        this.linkfield = linkfield;
    }

    public void setNi_id(long ni_id) {
        this.ni_id = ni_id;
    }

    public void setNoticeword(String noticeword) {
        this.noticeword = noticeword;
    }

    public void setO_value(String o_value) {
        this.o_value = o_value;
    }

    public void setOut_default(String out_default) {
        this.out_default = out_default;
    }

    public void setSfbj(int sfbj) {
        this.sfbj = sfbj;
    }

    public void setSfbt(int sfbt) {
        this.sfbt = sfbt;
    }

    public void setSfkj(int sfkj) {
        this.sfkj = sfkj;
    }

    public void setSourcevalue(String sourcevalue) {
        this.sourcevalue = sourcevalue;
    }

    /**
     * Like the other setters it stores null as is; getYdefaultvalue then returns "".
     */
    public void setYdefaultvalue(String ydefaultvalue) {
        this.ydefaultvalue = ydefaultvalue;
    }
}
