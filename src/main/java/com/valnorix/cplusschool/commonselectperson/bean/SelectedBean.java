/*
 * Bundles a map of ChoiceBean values and a map of Integer counts into one Serializable object.
 * Both are LinkedHashMap, which keeps insertion order. The getters return the stored maps
 * themselves, not copies, and return null until a setter has run.
 */
package com.valnorix.cplusschool.commonselectperson.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SelectedBean implements Serializable{
    private LinkedHashMap<String, ChoiceBean> selectedMap;
    private LinkedHashMap<String, Integer> selectedCount;

    public LinkedHashMap<String, Integer> getSelectedCount() {
        return selectedCount;
    }

    public LinkedHashMap<String, ChoiceBean> getSelectedMap() {
        return selectedMap;
    }

    public void setSelectedCount(LinkedHashMap<String, Integer> selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setSelectedMap(LinkedHashMap<String, ChoiceBean> selectedMap) {
        this.selectedMap = selectedMap;
    }
}
