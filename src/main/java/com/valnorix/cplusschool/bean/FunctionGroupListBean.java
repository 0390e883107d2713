/*
 * Holds three separate lists of FunctionGroupBean, named hot, zdy and file. Each list is read and
 * replaced as a whole through its own getter and setter, and each stays null until it is set.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

public class FunctionGroupListBean implements Serializable {
    private List<FunctionGroupBean> hot;//推荐功能
    private List<FunctionGroupBean> zdy;//定制功能
    private List<FunctionGroupBean> file;//文件功能

    public List<FunctionGroupBean> getFile() {
        return file;
    }

    public List<FunctionGroupBean> getHot() {
        return hot;
    }

    public List<FunctionGroupBean> getZdy() {
        return zdy;
    }

    public void setFile(List<FunctionGroupBean> file) {
        this.file = file;
    }

    public void setHot(List<FunctionGroupBean> hot) {
        this.hot = hot;
    }

    public void setZdy(List<FunctionGroupBean> zdy) {
        this.zdy = zdy;
    }
}
