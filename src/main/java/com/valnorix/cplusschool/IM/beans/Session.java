/*
 * Maps one chat-session row to the LiteOrm table table_session, keyed by jid. It carries time and
 * content, sender and receiver, display names, two codes, an unread count, a head-image path and a
 * handled flag. Each field has a plain getter and setter with no checks, and the ORM moves values
 * through the column annotations. The columns match FriendRequest's with personName added, but
 * they live in a separate table.
 */
package com.valnorix.cplusschool.IM.beans;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Session
 * 聊天的用户
 */
@Table("table_session")
public class Session implements Serializable {

    /**
     * time is stored as text, not as a number or date type.
     */
    @Column("time")
    private String time;
    //消息发送者
    @Column("session_from")
    private String from;
    //消息接受者
    @Column("session_to")
    private String to;
    /**
     * BY_MYSELF means the caller must set jid before saving; as the only key it allows at most one
     * row per jid.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("jid")
    private String jid;
    /**
     * type is free text; this class sets no allowed values.
     */
    @Column("type")
    private String type;

    @Column("remarkName")
    private String remarkName;

    @Column("userName")
    private String userName;

    @Column("personName")
    private String personName;

    @Column("uscode")
    private String uscode;

    @Column("jscode")
    private String jscode;

    //消息内容
    @Column("content")
    private String content;
    //未读消息
    @Column("notReadCount")
    private long notReadCount;

    @Column("friendHeadPath")
    private String friendHeadPath;

    /**
     * Like type, this flag is a String, so compare it as text.
     */
    @Column("isdispose")
    private String isdispose;

    public String getContent() {
        return content;
    }

    public String getFriendHeadPath() {
        return friendHeadPath;
    }

    public String getFrom() {
        return from;
    }

    public String getIsdispose() {
        return isdispose;
    }

    public String getJid() {
        return jid;
    }

    public String getJscode() {
        return jscode;
    }

    public long getNotReadCount() {
        return notReadCount;
    }

    public String getPersonName() {
        return personName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getTime() {
        return time;
    }

    public String getTo() {
        return to;
    }

    public String getType() {
        return type;
    }

    public String getUscode() {
        return uscode;
    }

    public String getUserName() {
        return userName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFriendHeadPath(String friendHeadPath) {
        this.friendHeadPath = friendHeadPath;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIsdispose(String isdispose) {
        this.isdispose = isdispose;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setJscode(String jscode) {
        this.jscode = jscode;
    }

    public void setNotReadCount(long notReadCount) {
        this.notReadCount = notReadCount;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUscode(String uscode) {
        this.uscode = uscode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
