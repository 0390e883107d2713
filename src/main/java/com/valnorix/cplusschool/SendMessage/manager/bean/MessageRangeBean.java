/*
 * Node of a selection tree. Each node has an id, a display text, optional child nodes and a
 * selected flag. It also keeps a list of its chosen children, which the range adapter counts for
 * branch rows.
 */
package com.valnorix.cplusschool.SendMessage.manager.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageRangeBean implements Serializable {
    private String id;
    private String text;
    /**
     * Child nodes; the range adapter treats a null or empty list as a leaf.
     */
    private List<MessageRangeBean> nodes;

    private boolean isSelected;

    private List<MessageRangeBean> selectedList;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<MessageRangeBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<MessageRangeBean> nodes) {
        this.nodes = nodes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<MessageRangeBean> getSelectedList() {
        // When the field is null, each call returns a new empty list that is not stored. Items
        // added to that result are lost unless they are passed to setSelectedList.
        return selectedList == null ? new ArrayList<>() : selectedList;
    }

    public void setSelectedList(List<MessageRangeBean> selectedList) {
        this.selectedList = selectedList;
    }
}
