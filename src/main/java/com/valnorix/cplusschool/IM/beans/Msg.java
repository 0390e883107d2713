/*
 * Maps one chat message to the LiteOrm table table_msg. It holds sender and receiver, text or
 * image path, type flags, date, read and sent state, the sender's head path and, for group
 * messages, the room JID. The ORM reads and fills every field through its column annotation and
 * generates msgId, while the app sets the rest through plain setters with no checks. toString
 * lists every field.
 */
package com.valnorix.cplusschool.IM.beans;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 聊天信息
 */
@Table("table_msg")
public class Msg implements Serializable{
    /**
     * AUTO_INCREMENT leaves this key to the database, so a new Msg needs no id before it is
     * inserted; until then msgId holds 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("msgId") private long msgId;

    @Column("fromUser")        private String fromUser;
    @Column("toUser")          private String toUser;
    @Column("imgPath")         private String imgPath;
    @Column("type")            private int type;
    @Column("content")         private String content;
    /**
     * isComing and type are plain ints whose values this class does not define or check.
     */
    @Column("isComing")        private int isComing;
    @Column("date")            private String date;
    @Column("isReaded")        private String isReaded; // 是否已读 ,0-未读，1-已读
    @Column("bak1")            private String bak1;
    @Column("headPath")        private String headPath;//发送者插自己的头像
    /**
     * isOk is an int while isReaded and chatType are Strings, so test getIsOk() == 1 but compare
     * the others as text, as in "1".equals(getIsReaded()).
     */
    @Column("isOk")            private int isOk;//是否发送成功 0-未发送 ，1-发送
    @Column("chatType")        private String chatType; //消息的类型，0-普通消息，1-群消息
    @Column("fromRoom")        private String fromRoom; //群的RoomJID

    /**
     * Empty no-argument constructor; every field starts at its default, null for strings and 0 for
     * numbers.
     */
    public Msg() {
    }

    public String getBak1() {
        return bak1;
    }

    public String getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getFromRoom() {
        return fromRoom;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getHeadPath() {
        return headPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getIsComing() {
        return isComing;
    }

    public int getIsOk() {
        return isOk;
    }

    public String getIsReaded() {
        return isReaded;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getToUser() {
        return toUser;
    }

    public int getType() {
        return type;
    }

    public void setBak1(String bak1) {
        this.bak1 = bak1;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFromRoom(String fromRoom) {
        this.fromRoom = fromRoom;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsComing(int isComing) {
        this.isComing = isComing;
    }

    public void setIsOk(int isOk) {
        this.isOk = isOk;
    }

    public void setIsReaded(String isReaded) {
        this.isReaded = isReaded;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Joins all fields into one string, message content and paths included; a null string
        // prints inside the quotes, as in fromUser='null'.
        return "Msg{" +
                "msgId=" + msgId +
                ", fromUser='" + fromUser + '\'' +
                ", toUser='" + toUser + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", isComing=" + isComing +
                ", date='" + date + '\'' +
                ", isReaded='" + isReaded + '\'' +
                ", bak1='" + bak1 + '\'' +
                ", headPath='" + headPath + '\'' +
                ", isOk=" + isOk +
                ", chatType='" + chatType + '\'' +
                ", fromRoom='" + fromRoom + '\'' +
                '}';
    }
}
