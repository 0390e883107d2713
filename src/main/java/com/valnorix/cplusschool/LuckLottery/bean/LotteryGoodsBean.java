/*
 * The Gson target for the prize list: code and msg, plus data holding each prize's id, name, pic
 * and des, all read as strings.
 */
package com.valnorix.cplusschool.LuckLottery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 转盘上的奖品 (showPrizeActivityList)
 */
public class LotteryGoodsBean implements Serializable {
    private String code;
    private String msg;
    /**
     * Stays null when the reply lacks data; Gson fills only fields whose names match the JSON
     * keys.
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
     * One prize: id, name, picture and its angle ranges on the wheel ("start,end" or several
     * joined by ";").
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String pic;
        private String des;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getDes() {
            return des;
        }
    }
}
