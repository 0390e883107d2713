/*
 * Holds the rows of a digital welcome card as a list of name and value pairs, with plain getters
 * and setters and no checks, so whatever fills it decides the order and content of the rows.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.util.List;

/**
 * 数字迎新证: the card's rows, each a display name and its value.
 */
public class DigitalCardBean {
    /**
     * Null until setData is called; getData hands back the same list that was set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
