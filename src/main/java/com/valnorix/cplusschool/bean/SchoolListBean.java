/*
 * Pairs a list of SchoolBean entries with a version string; unlike the other beans here, it does
 * not implement Serializable.
 */
package com.valnorix.cplusschool.bean;

import java.util.List;

public class SchoolListBean
{
    private List<SchoolBean> schoolInfo;
    private String schoolVersion;

    public List<SchoolBean> getSchoolInfo()
    {
        return schoolInfo;
    }

    public String getSchoolVersion()
    {
        return schoolVersion;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getSchoolInfo.
     */
    public void setSchoolInfo(List<SchoolBean> schoolInfo)
    {
        this.schoolInfo = schoolInfo;
    }

    public void setSchoolVersion(String schoolVersion)
    {
        this.schoolVersion = schoolVersion;
    }
}
