/*
 * Holds one roster contact for the LiteOrm table chat_UserInfoBean, keyed by JID. It carries name,
 * the Smack roster item type, status, origin, a group marker, availability, nickname, and the head
 * image both as bytes and as a Bitmap. Values go in and out through plain setters and getters.
 * clone builds a new instance field by field, and toString renders the fields as text.
 */
package com.valnorix.cplusschool.IM.beans;

import android.graphics.Bitmap;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import org.jivesoftware.smack.packet.RosterPacket;

/***
 * 好友实体类
 */
@Table("chat_UserInfoBean")
public class UserInfoBean implements Serializable {
    @Column("name")        private String name;             //名字
    /**
     * BY_MYSELF means the ORM does not generate JID, so it must be set before the object is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
                           private String JID;              //用户名
    /**
     * Typed as Smack's RosterPacket.ItemType enum, so it holds one of that enum's constants or
     * null.
     */
    @Column("type")        private RosterPacket.ItemType type;
    @Column("status")      private String status;
    @Column("from_info")   private String from;
    @Column("group_size")  private int size;                //好友分组标识
    @Column("available")   private boolean available;       //好友是否是当前账户在后台订阅
    @Column("nickname")    private String nickname;         //昵称
    private byte[] headBytes;           //头像
    /**
     * Bitmap is not Serializable, so headBitmap is transient and is not kept when this object
     * is Java-serialised.
     */
    private transient Bitmap headBitmap;          //头像

    public UserInfoBean(){}

    public String getFrom() {
        return from;
    }

    public Bitmap getHeadBitmap() {
        return headBitmap;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public String getJID() {
        return JID;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public RosterPacket.ItemType getType() {
        return type;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHeadBitmap(Bitmap headBitmap) {
        this.headBitmap = headBitmap;
    }

    public void setHeadBytes(byte[] headBytes) {
        this.headBytes = headBytes;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(RosterPacket.ItemType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // headBytes prints as the array's identity, [B@ followed by a hash, not its contents, and
        // headBitmap is left out.
        return "UserInfoBean{" +
                "name='" + name + '\'' +
                ", JID='" + JID + '\'' +
                ", type=" + type +
                ", status='" + status + '\'' +
                ", from='" + from + '\'' +
                ", size=" + size +
                ", available=" + available +
                ", nickname=" + nickname +
                ", headBytes=" + headBytes +
                '}';
    }

    /**
     * Overrides Object.clone without calling super.clone, so Cloneable and
     * CloneNotSupportedException do not come into play. The strings and the enum are shared
     * immutable values, but headBytes and headBitmap are copied by reference: writing into the
     * clone's byte array also changes the original's.
     */
    public UserInfoBean clone(){
        UserInfoBean userInfoBean = new UserInfoBean() ;
        userInfoBean.setAvailable(this.available);
        userInfoBean.setFrom(this.from);
        userInfoBean.setJID(this.JID);
        userInfoBean.setName(this.name);
        userInfoBean.setSize(this.size);
        userInfoBean.setStatus(this.status);
        userInfoBean.setType(this.type);
        userInfoBean.setNickname(this.nickname);
        userInfoBean.setHeadBitmap(this.headBitmap);
        userInfoBean.setHeadBytes(this.headBytes);
        return userInfoBean ;
    }

}
