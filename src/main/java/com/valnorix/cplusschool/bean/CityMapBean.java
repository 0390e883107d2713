/*
 * Groups city data as a top-level proList and two maps from a String key to a list of CityBean,
 * named cityMap and areaMaps.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 城市数据
 */

public class CityMapBean implements Serializable {
    private List<CityBean> proList;
    /**
     * Both maps use List<CityBean> as the value type, so one bean class serves each level. A key
     * with no entry gives null from get(), not an empty list.
     */
    private Map<String, List<CityBean>> cityMap;
    private Map<String, List<CityBean>> areaMaps;

    public List<CityBean> getProList() {
        return proList;
    }

    public void setProList(List<CityBean> proList) {
        this.proList = proList;
    }

    public Map<String, List<CityBean>> getCityMap() {
        return cityMap;
    }

    public void setCityMap(Map<String, List<CityBean>> cityMap) {
        this.cityMap = cityMap;
    }

    public Map<String, List<CityBean>> getAreaMaps() {
        return areaMaps;
    }

    public void setAreaMaps(Map<String, List<CityBean>> areaMaps) {
        this.areaMaps = areaMaps;
    }
}
