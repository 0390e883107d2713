/*
 * Serializable model for one video as it appears in list responses; VideoListBean is a
 * BaseListBean of these, and the activities read its fields to fill player intents. Two beans are
 * equal when their vi_id values match, and getThumbnail is the only getter that replaces a null
 * with an empty string.
 */
package com.valnorix.cplusschool.video;

import java.io.Serializable;

/**
 * 视频实体类
 */
public class VideoBeen implements Serializable {
    private int vc_id;
    private String vc_name;
    private String vi_address;
    private String vi_describe;
    private String vi_filename;
    private String thumbnail;
    private String vi_id;
    private String vi_name;
    private int vi_state;
    private String vi_uploadtime;
    private String vi_uploadyhbh;
    private String xm;
    private String nc;

    /**
     * Both ints stay 0 when they are never set. VideoAllListActivity passes count as "vi_collect"
     * and o_type as "o_type" to the player.
     */
    private int count;
    private int o_type;

    /**
     * Equality uses vi_id alone. Example: two beans with vi_id "7" but different names are equal,
     * and two beans with null ids are also equal. Any other object type falls back to Object
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoBeen) {
            VideoBeen mCur =  (VideoBeen) obj;
            return this.vi_id != null ? this.vi_id.equals(mCur.vi_id) : mCur.vi_id == null;
        } else
        return super.equals(obj);
    }

    public int getCount() {
        return count;
    }

    public String getNc() {
        return nc;
    }

    public int getO_type() {
        return o_type;
    }

    /**
     * Never returns null. The activities add AppConfig.deviceId in front of this value, so a
     * missing thumbnail gives just the prefix instead of a text "null" at the end.
     */
    public String getThumbnail() {
        return thumbnail == null ? "" : thumbnail;
    }

    public int getVc_id() {
        return vc_id;
    }

    public String getVc_name() {
        return vc_name;
    }

    public String getVi_address() {
        return vi_address;
    }

    public String getVi_describe() {
        return vi_describe;
    }

    public String getVi_filename() {
        return vi_filename;
    }

    public String getVi_id() {
        return vi_id;
    }

    public String getVi_name() {
        return vi_name;
    }

    public int getVi_state() {
        return vi_state;
    }

    public String getVi_uploadtime() {
        return vi_uploadtime;
    }

    public String getVi_uploadyhbh() {
        return vi_uploadyhbh;
    }

    public String getXm() {
        return xm;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public void setO_type(int o_type) {
        this.o_type = o_type;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVc_id(int vc_id) {
        this.vc_id = vc_id;
    }

    public void setVc_name(String vc_name) {
        this.vc_name = vc_name;
    }

    public void setVi_address(String vi_address) {
        this.vi_address = vi_address;
    }

    public void setVi_describe(String vi_describe) {
        this.vi_describe = vi_describe;
    }

    public void setVi_filename(String vi_filename) {
        this.vi_filename = vi_filename;
    }

    public void setVi_id(String vi_id) {
        this.vi_id = vi_id;
    }

    public void setVi_name(String vi_name) {
        this.vi_name = vi_name;
    }

    public void setVi_state(int vi_state) {
        this.vi_state = vi_state;
    }

    public void setVi_uploadtime(String vi_uploadtime) {
        this.vi_uploadtime = vi_uploadtime;
    }

    public void setVi_uploadyhbh(String vi_uploadyhbh) {
        this.vi_uploadyhbh = vi_uploadyhbh;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    @Override
    public String toString() {
        // Shows only vi_id, under the label "ai_id".
        return "VideoBeen[ai_id=" + vi_id + "]";
    }
}
