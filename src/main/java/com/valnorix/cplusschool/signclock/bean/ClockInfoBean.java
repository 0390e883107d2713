/*
 * Carries the clock-in settings: whether clocking is allowed, the work time window, the allowed
 * locations and the out-of-office reasons. It only holds data, and each getter returns the same
 * reference its setter stored.
 */
package com.valnorix.cplusschool.signclock.bean;

import java.util.List;

public class ClockInfoBean {

    /**
     * allowed : 是否允许考勤
     * time : 考勤时间
     * area : 考勤地址列表
     * reason : 外出原因列表
     */

    private boolean allowed;
    private ClockTimeBean time;
    private List<ClockAreaBean> area;
    /**
     * Each reason entry also picks its own row layout in the reason picker through getItemType.
     */
    private List<ClockReasonBean> reason;

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public ClockTimeBean getTime() {
        return time;
    }

    public void setTime(ClockTimeBean time) {
        this.time = time;
    }

    public List<ClockAreaBean> getArea() {
        return area;
    }

    public void setArea(List<ClockAreaBean> area) {
        this.area = area;
    }

    public List<ClockReasonBean> getReason() {
        return reason;
    }

    public void setReason(List<ClockReasonBean> reason) {
        this.reason = reason;
    }
}
