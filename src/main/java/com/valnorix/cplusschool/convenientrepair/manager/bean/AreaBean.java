/*
 * Holds one repair area, with an id, a name and a loosely typed shdnames list. It implements
 * IPickerViewData so a picker can list areas directly.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 申请报修区域对象 一
 */

public class AreaBean implements IPickerViewData, Serializable {
    private int ca_id;
    private String ca_name;
    private ArrayList<Object> shdnames;

    public int getCa_id() {
        return ca_id;
    }

    public String getCa_name() {
        return ca_name;
    }

    /**
     * The picker shows ca_name. Unlike AreaTypeBean, there is no null-to-empty conversion, so a
     * null name is returned as is.
     */
    @Override
    public String getPickerViewText() {// 解析配置的类型值, 可通过实现接口来告诉选择器从对象中提取什么数据作为选项条目.
        return this.ca_name;
    }

    public ArrayList<Object> getShdnames() {
        return shdnames;
    }

    public void setCa_id(int ca_id) {
        this.ca_id = ca_id;
    }

    public void setCa_name(String ca_name) {
        this.ca_name = ca_name;
    }

    public void setShdnames(ArrayList<Object> shdnames) {
        this.shdnames = shdnames;
    }
}
