/*
 * Describes a three-level tree. The outer bean holds a list of TimeBean groups, each group pairs a
 * create_time string with a list of DataBean entries, and each entry carries counts, states, names
 * and a list of AccessoryBean items. Every level declared here is Serializable, so the tree can be
 * serialized in one step provided the lists assigned to it are serializable. Apart from getDzqm,
 * getters return fields as stored, null lists included.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class TimeFlowListBean implements Serializable {

    /**
     * Null until set; the getter returns this same list, so edits through it change the bean.
     */
    private List<TimeBean> time;

    public List<TimeBean> getTime() {
        return time;
    }

    public void setTime(List<TimeBean> time) {
        this.time = time;
    }

    public static class TimeBean implements Serializable {

        private String create_time;
        private List<DataBean> data;

        public String getCreate_time() {
            return create_time;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {

            private int count;
            /**
             * The entry's create_time and its group's create_time are separate fields, and nothing
             * here keeps them equal.
             */
            private String create_time;
            private String dzqm;
            private String oh_descrite;
            private int jb_state;
            /**
             * Stored as a float, so a fraction such as 1.5 is kept exactly, but whole numbers
             * above 16777216 can lose precision: 16777217 is stored as 16777216.
             */
            private float last_time;
            private int ni_id;
            private String ni_name;
            private int oh_state;
            private int oi_state;
            /**
             * fj_count and the size of accessory are independent; no code here derives one from
             * the other, so a caller that replaces accessory must update fj_count itself if it
             * relies on it.
             */
            private int fj_count;
            private String users;
            private String xm;
            private List<AccessoryBean> accessory;

            public int getCount() {
                return count;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getDzqm() {
                // The only getter in these nested types that maps null to ""; every other String
                // getter here can return null.
                return dzqm == null ? "" : dzqm;
            }

            public int getJb_state() {
                return jb_state;
            }

            public float getLast_time() {
                return last_time;
            }

            public int getNi_id() {
                return ni_id;
            }

            public String getNi_name() {
                return ni_name;
            }

            public String getOh_descrite() {
                return oh_descrite;
            }

            public int getOh_state() {
                return oh_state;
            }

            public int getOi_state() {
                return oi_state;
            }
            public List<AccessoryBean> getAccessory() {
                return accessory;
            }

            public int getFj_count() {
                return fj_count;
            }

            public String getUsers() {
                return users;
            }

            public String getXm() {
                return xm;
            }

            public void setAccessory(List<AccessoryBean> accessory) {
                this.accessory = accessory;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setDzqm(String dzqm) {
                this.dzqm = dzqm;
            }

            public void setJb_state(int jb_state) {
                this.jb_state = jb_state;
            }

            public void setLast_time(float last_time) {
                this.last_time = last_time;
            }

            public void setNi_id(int ni_id) {
                this.ni_id = ni_id;
            }

            public void setNi_name(String ni_name) {
                this.ni_name = ni_name;
            }

            public void setOh_descrite(String oh_descrite) {
                this.oh_descrite = oh_descrite;
            }

            public void setOh_state(int oh_state) {
                this.oh_state = oh_state;
            }

            public void setOi_state(int oi_state) {
                this.oi_state = oi_state;
            }

            public void setUsers(String users) {
                this.users = users;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }

            public void setFj_count(int fj_count) {
                this.fj_count = fj_count;
            }
        }
    }
}
