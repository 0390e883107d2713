/*
 * Holds one tab of the live attendance statistics: a tab label, an int state and a list of label
 * and number pairs. Each DataBean pairs a field label with an int value.
 */
package com.valnorix.cplusschool.signclock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 实时统计的数据统计类
 */
public class RealTimeStatisticsBean implements Serializable {

    /**
     * data : [{"field":"名称","value":数量}]
     */

    private String tab;
    private int state;
    /**
     * tab and data are returned as stored and may be null if the response leaves them out, so
     * check data before iterating over it.
     */
    private List<DataBean> data;

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * field : 名称
         * value : 数量
         */

        private String field;
        /**
         * A missing count reads 0, because the value is a primitive int.
         */
        private int value;

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
