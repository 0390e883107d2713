/*
 * Describes one field by its label, type and name strings plus a list of ValueBean entries and a
 * list of default value strings; getters return stored values, null included.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class FieldBean implements Serializable {

    private String fieldLable;
    private String fieldType;
    private String filedName;
    private List<ValueBean> content;
    /**
     * A list, so a field can carry more than one default string; it is null until setDefaultValue
     * is called.
     */
    private List<String> defaultValue;

    public List<ValueBean> getContent() {
        return content;
    }

    public List<String> getDefaultValue() {
        return defaultValue;
    }

    public String getFieldLable() {
        return fieldLable;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFiledName() {
        return filedName;
    }

    public void setContent(List<ValueBean> content) {
        this.content = content;
    }

    public void setDefaultValue(List<String> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setFieldLable(String fieldLable) {
        this.fieldLable = fieldLable;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }
}
