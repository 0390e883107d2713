/*
 * The Gson target for one activity's details: code and msg, plus a single data object with id,
 * name and content text.
 */
package com.valnorix.cplusschool.LuckLottery.bean;

import java.io.Serializable;

/**
 * 抽奖活动详情 (showActivityDesById)
 */
public class ShowActivityDesBean implements Serializable {
    private String code;
    private String msg;
    /**
     * A single object rather than a list; it stays null when the reply has no data.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The activity's description (HTML shown in the web view).
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String content;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
