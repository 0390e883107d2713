/*
 * Describes one field of a dynamic form. The field is built either empty and filled through
 * setters, or from a FlowDetailBean by the mapping constructor, which also supplies fallback
 * values. It implements MultiItemEntity, so a multi-item list adapter can ask getItemType which of
 * two view types to show. Nearly every String getter turns a null field into "", so callers can
 * compare and concatenate without null checks. Setters store whatever they get, including null.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Being Serializable, the whole field description, including its ValueBean option list, can travel
 * with a serialized ReleaseListBean.
 */
public class ReleaseBean implements MultiItemEntity, Serializable {
    private String associatefiled;//关联字段名称
    private String associatefiledvalue;//关联字段值
    private int columenum;//列标记
    private String connectfiled;//推送人pushfiled对应字段
    /**
     * The mapping constructor puts an empty list here when the source list is null. The no-arg
     * constructor and setContent(null) still leave it null.
     */
    private List<ValueBean> content;//下拉选值内容
    private int datelimit;//日期限制
    private String dayJssj;//所在天的结束时间
    private String defaultValue;//默认取值
    private String fixedvalue;//固定值
    private String fjurl;//附件
    /**
     * The mapping constructor falls back to "," when the source value is null or empty, so beans
     * built that way never hold an empty format.
     */
    private String formatType;//附件格式
    private String indexName;//指标名称
    private String indexType;//指标类型
    /**
     * isEdit, isMust and isShow are ints copied as-is from FlowDetailBean's getSfbj, getSfbt and
     * getSfkj. Nothing here checks their range.
     */
    private int isEdit;//是否可编辑
    private int isMust;//是否必填
    private int isShow;//是否显示
    private int issend;//是否推送
    private int limitTime;//是否时间限制
    private String linkfield;//下拉联动情况关联字段
    private String mdefaultValue;//默认的下拉值
    private String mdefaultValueId;//默认的下拉值ID
    private String noticeword;//填写格式规范提示
    private String operation;//运算公式
    private String operationfield;//运算字段
    private String operationflag;//运算标记
    private String placeholder;//提示语
    private String pushfiled;//推送人的条件
    private String range;//范围
    private String timerange;//时间范围
    private String validatetype;//验证类型
    /**
     * No constructor sets this, so it stays false unless setTitle is called.
     */
    private boolean isTitle;


    /**
     * The null-to-empty rule applies only when reading. The stored field keeps its null, so
     * setFormatType(null) makes this return "" rather than the constructor's "," fallback.
     */
    public String getFormatType() {
        return formatType == null ? "" : formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getAssociatefiled() {
        return associatefiled == null ? "" : associatefiled;
    }

    public String getAssociatefiledvalue() {
        return associatefiledvalue == null ? "" : associatefiledvalue;
    }

    public int getColumenum() {
        return columenum;
    }

    public String getConnectfiled() {
        return connectfiled == null ? "" : connectfiled;
    }

    /**
     * Unlike the String getters, this has no null guard, so callers must handle null on beans that
     * were not built by the mapping constructor.
     */
    public List<ValueBean> getContent() {
        return content;
    }

    public int getDatelimit() {
        return datelimit;
    }

    public String getDayJssj() {
        return dayJssj == null ? "" : dayJssj;
    }

    public String getDefaultValue() {
        return defaultValue == null ? "" : defaultValue;
    }

    public String getFixedvalue() {
        return fixedvalue == null ? "" : fixedvalue;
    }

    public String getFjurl() {
        return fjurl == null ? "" : fjurl;
    }

    public String getIndexName() {
        return indexName == null ? "" : indexName;
    }

    public String getIndexType() {
        return indexType == null ? "" : indexType;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public int getIsMust() {
        return isMust;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getIssend() {
        return issend;
    }

    /**
     * Reads the raw indexType, so a null type safely falls to the else branch. For example,
     * "number" or "float" gives TYPE_EDITTEXT (1), while "select", "text" or null gives
     * TYPE_TEXTVIEW (0).
     */
    @Override
    public int getItemType() {
        if ("number".equals(indexType) || "float".equals(indexType)) {
            return TYPE_EDITTEXT;
        } else {
            return TYPE_TEXTVIEW;
        }
    }

    public int getLimitTime() {
        return limitTime;
    }

    public String getLinkfield() {
        return linkfield == null ? "" : linkfield;
    }

    public String getMdefaultValue() {
        return mdefaultValue == null ? "" : mdefaultValue;
    }

    public String getMdefaultValueId() {
        return mdefaultValueId == null ? "" : mdefaultValueId;
    }

    public String getNoticeword() {
        return noticeword == null ? "" : noticeword;
    }

    public String getOperation() {
        return operation == null ? "" : operation;
    }

    public String getOperationfield() {
        return operationfield == null ? "" : operationfield;
    }

    public String getOperationflag() {
        return operationflag == null ? "" : operationflag;
    }

    public String getPlaceholder() {
        return placeholder == null ? "" : placeholder;
    }

    public String getPushfiled() {
        return pushfiled == null ? "" : pushfiled;
    }

    public String getRange() {
        return range == null ? "" : range;
    }

    public String getTimerange() {
        return timerange == null ? "" : timerange;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public String getValidatetype() {
        return validatetype == null ? "" : validatetype;
    }

    public void setAssociatefiled(String associatefiled) {
        this.associatefiled = associatefiled;
    }

    public void setAssociatefiledvalue(String associatefiledvalue) {
        this.associatefiledvalue = associatefiledvalue;
    }

    public void setColumenum(int columenum) {
        this.columenum = columenum;
    }

    public void setConnectfiled(String connectfiled) {
        this.connectfiled = connectfiled;
    }

    public void setContent(List<ValueBean> content) {
        this.content = content;
    }

    public void setDatelimit(int datelimit) {
        this.datelimit = datelimit;
    }

    public void setDayJssj(String dayJssj) {
        this.dayJssj = dayJssj;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setFixedvalue(String fixedvalue) {
        this.fixedvalue = fixedvalue;
    }

    public void setFjurl(String fjurl) {
        this.fjurl = fjurl;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public void setIsMust(int isMust) {
        this.isMust = isMust;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public void setLinkfield(String linkfield) {
        this.linkfield = linkfield;
    }

    public void setMdefaultValue(String mdefaultValue) {
        this.mdefaultValue = mdefaultValue;
    }

    public void setMdefaultValueId(String mdefaultValueId) {
        this.mdefaultValueId = mdefaultValueId;
    }

    public void setNoticeword(String noticeword) {
        this.noticeword = noticeword;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationfield(String operationfield) {
        this.operationfield = operationfield;
    }

    public void setOperationflag(String operationflag) {
        this.operationflag = operationflag;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPushfiled(String pushfiled) {
        this.pushfiled = pushfiled;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setTimerange(String timerange) {
        this.timerange = timerange;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public void setValidatetype(String validatetype) {
        this.validatetype = validatetype;
    }

    /**
     * These are the only two values getItemType returns, and they serve as the adapter's view-type
     * keys.
     */
    public static final int TYPE_TEXTVIEW = 0;
    public static final int TYPE_EDITTEXT = 1;

    /**
     * Leaves every field at its default: null references, 0 ints and false for isTitle.
     */
    public ReleaseBean() {

    }

    /**
     * Maps one FlowDetailBean onto this field description. Both release and
     * release.getOut_default() must be non-null, because equals is called on that returned value.
     */
    public ReleaseBean(FlowDetailBean release) {
        setIsEdit(release.getSfbj());
        setIsShow(release.getSfkj());
        setIsMust(release.getSfbt());
        setDefaultValue(release.getO_value());
        setColumenum(release.getColume_num());
        setIndexName(release.getColume_description());
        // The column name becomes pushfiled, and the column description becomes indexName.
        setPushfiled(release.getColume_name());
        setNoticeword(release.getNoticeword());
        // When out_default is exactly "用户", the column type is replaced by "select". Such fields
        // therefore get TYPE_TEXTVIEW from getItemType even if the column type was "number".
        setIndexType(release.getOut_default().equals("用户") ? "select" : release.getColume_type());
        // Prefixes the description. For example, the description "姓名" yields the placeholder
        // "请填写姓名".
        setPlaceholder("请填写" + release.getColume_description());
        setContent(release.getContent() == null ? new ArrayList<>() : release.getContent());
        setIssend(release.getIssend());
        setAssociatefiled(release.getAssociatefiled());
        setAssociatefiledvalue(release.getAssociatefiledvalue());
        setLinkfield(release.getLinkfield());
        // TextUtils.isEmpty treats null and "" alike. So ydefaultvalue "A" gives "A", and a null
        // or "" ydefaultvalue gives out_default instead.
        setMdefaultValue(TextUtils.isEmpty(release.getYdefaultvalue()) ? release.getOut_default() : release.getYdefaultvalue());
        // The id comes from getDefaultvalue, independently of which source the visible default
        // text was taken from on the previous line.
        setMdefaultValueId(release.getDefaultvalue());
        setFormatType(TextUtils.isEmpty(release.getFormatType()) ? "," : release.getFormatType());
    }
}
