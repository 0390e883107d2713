/*
 * Maps one friend-request record to the LiteOrm table table_friendrequest, keyed by jid. It holds
 * sender, receiver, time, two codes, display names, content, an unread count and a head-image
 * path. Each field is a plain value with a getter and setter and no checks, and the ORM moves
 * values through the column annotations. Queries must use the column names, which for from and to
 * are session_from and session_to. Being Serializable, a whole record can be passed as one object.
 */
package com.valnorix.cplusschool.IM.beans;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 添加朋友的请求消息
 */
@Table("table_friendrequest")
public class FriendRequest implements Serializable {

    //发送时间
    @Column("time")
    private String time;
    //发送者
    @Column("session_from")
    private String from;
    //接受者
    @Column("session_to")
    private String to;
    @Column("type")
    private String type;
    @Column("jscode")
    private String jscode;
    @Column("uscode")
    private String uscode;
    //是否已处理
    @Column("isdispose")
    private String isdispose;
    /**
     * BY_MYSELF means the ORM does not generate this key, so jid must be set before the record is
     * saved; as the only key it allows at most one row per jid.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("jid")
    private String jid;

    @Column("remarkName")
    private String remarkName;

    @Column("userName")
    private String userName;

    //消息内容
    @Column("content")
    private String content;
    //未读消息
    @Column("notReadCount")
    private long notReadCount;

    @Column("friendHeadPath")
    private String friendHeadPath;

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

    /**
     * isdispose is a String column, so callers compare it as text, not as a number or boolean.
     */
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
