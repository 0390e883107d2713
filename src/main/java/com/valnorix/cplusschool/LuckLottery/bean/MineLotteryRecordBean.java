/*
 * Holds the parsed reply of the win-record request: a code, a message and a list of DataBean
 * entries, one per win. Both classes are plain getter/setter holders that JsonParser.fromJson
 * fills in MyLotteryRecordActivity, whose adapter reads awardName, prizeName, receiveTime,
 * redeemCode and isReceive from each entry. Both implement Serializable, so they can be passed as
 * Serializable extras.
 */
package com.valnorix.cplusschool.LuckLottery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的抽奖记录实体类
 */
public class MineLotteryRecordBean implements Serializable
{
    private String code;
    private String msg;
    /**
     * May be null when the reply carries no data field; the activity checks for null before adding
     * the entries.
     */
    private List<DataBean> data;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public List <DataBean> getData()
    {
        return data;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public void setData(List <DataBean> data)
    {
        this.data = data;
    }

    /**
     * One win record; each instance becomes one row of the record list.
     */
    public static class DataBean implements Serializable
    {
        private String activityName;
        private String wintime;
        private String prizeName;
        /**
         * receiveUsr and receivePhone are typed Object, so they hold whatever value type the
         * parser produces for those fields.
         */
        private Object receiveUsr;
        private Object receivePhone;
        private String schoolCode;
        private String redeemCode;
        /**
         * Raw time string; when null the list shows a not-yet-received text, otherwise it is
         * formatted for display.
         */
        private String receiveTime;
        /**
         * Compared against "0" for not received; any other value, null included, is shown as
         * received.
         */
        private String isReceive;
        private String awardName;
        private String stuNo;

        public String getActivityName()
        {
            return activityName;
        }

        public String getWintime()
        {
            return wintime;
        }

        public String getPrizeName()
        {
            return prizeName;
        }

        public Object getReceiveUsr()
        {
            return receiveUsr;
        }

        public Object getReceivePhone()
        {
            return receivePhone;
        }

        public String getSchoolCode()
        {
            return schoolCode;
        }

        public String getRedeemCode()
        {
            return redeemCode;
        }

        public String getReceiveTime()
        {
            return receiveTime;
        }

        public String getIsReceive()
        {
            return isReceive;
        }

        public String getAwardName()
        {
            return awardName;
        }

        public String getStuNo()
        {
            return stuNo;
        }

        public void setActivityName(String activityName)
        {
            this.activityName = activityName;
        }

        public void setWintime(String wintime)
        {
            this.wintime = wintime;
        }

        public void setPrizeName(String prizeName)
        {
            this.prizeName = prizeName;
        }

        public void setReceiveUsr(Object receiveUsr)
        {
            this.receiveUsr = receiveUsr;
        }

        public void setReceivePhone(Object receivePhone)
        {
            this.receivePhone = receivePhone;
        }

        public void setSchoolCode(String schoolCode)
        {
            this.schoolCode = schoolCode;
        }

        public void setRedeemCode(String redeemCode)
        {
            this.redeemCode = redeemCode;
        }

        public void setReceiveTime(String receiveTime)
        {
            this.receiveTime = receiveTime;
        }

        public void setIsReceive(String isReceive)
        {
            this.isReceive = isReceive;
        }

        public void setAwardName(String awardName)
        {
            this.awardName = awardName;
        }

        public void setStuNo(String stuNo)
        {
            this.stuNo = stuNo;
        }
    }
}
