/*
 * The Gson target for the activity-list reply: code and msg, plus data as a list of activities,
 * each with an id, a name and start and end times kept as text.
 */
package com.valnorix.cplusschool.LuckLottery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 抽奖活动列表 (showLuckyActivityList)
 */
public class ActivityEventBean implements Serializable {
    private String code;
    private String msg;
    /**
     * Stays null when the reply lacks a data field, since Gson only fills fields whose names it
     * finds.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One lottery activity: its id, name and start/end time.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String startTime;
        private String endTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
