/*
 * Describes a two-level repair-type choice: each RepairTypeBean has an id, a name and an optional
 * list of ChildrenBean entries with the same id and name fields. Both levels return ra_name as
 * their picker text, while ra_id stays available to identify the chosen entry.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements IPickerViewData so the picker can show each type by getPickerViewText; the children list feeds
 * the second picker level.
 */
public class RepairTypeBean implements IPickerViewData, Serializable {

    /**
     * Null until setChildren is called.
     */
    private ArrayList<ChildrenBean> children;
    private String ra_id;
    private String ra_name;

    public ArrayList<ChildrenBean> getChildren() {
        return children;
    }

    @Override
    public String getPickerViewText() {
        return ra_name;
    }

    public String getRa_id() {
        return ra_id;
    }

    public String getRa_name() {
        return ra_name;
    }

    public void setChildren(ArrayList<ChildrenBean> children) {
        this.children = children;
    }

    public void setRa_id(String ra_id) {
        this.ra_id = ra_id;
    }

    public void setRa_name(String ra_name) {
        this.ra_name = ra_name;
    }

    /**
     * Leaf level: it has no children of its own, so the choice ends here.
     */
    public static class ChildrenBean implements IPickerViewData, Serializable{

        private String ra_id;
        private String ra_name;

        @Override
        public String getPickerViewText() {
            return ra_name;
        }

        public String getRa_id() {
            return ra_id;
        }

        public String getRa_name() {
            return ra_name;
        }

        public void setRa_id(String ra_id) {
            this.ra_id = ra_id;
        }

        public void setRa_name(String ra_name) {
            this.ra_name = ra_name;
        }
    }
}
