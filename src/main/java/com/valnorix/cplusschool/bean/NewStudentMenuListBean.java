/*
 * Holds one Menus list, null until set; this class does not implement Serializable.
 */
package com.valnorix.cplusschool.bean;

import java.util.List;

public class NewStudentMenuListBean {

    private List<Menus> newEntry;

    public List<Menus> getNewEntry() {
        return newEntry;
    }

    public void setNewEntry(List<Menus> newEntry) {
        this.newEntry = newEntry;
    }
}
