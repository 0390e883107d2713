/*
 * Models the student detail response read by SearchPopupWindow: a DataBean of header fields
 * (photo, name, stuNo, dwmc, bjm, xbm) plus a list of TabBean sections, each with a title and
 * ItemsBean rows. Getters return fields unchanged, so any of them may be null and callers check
 * for null or empty themselves.
 */
package com.valnorix.cplusschool.searchStudentInfo.bean;

import com.valnorix.cplusschool.bean.BaseBean;

import java.util.List;

public class StudentDetailInfoBean extends BaseBean<StudentDetailInfoBean.DataBean> {


    public static class DataBean {

        private String bjm;
        private String dwmc;
        private String name;
        private String photo;
        private String stuNo;
        /**
         * Compared with "1" and "2" to pick the boy or girl icon; any other value leaves the sex
         * icon cleared.
         */
        private String xbm;

        /**
         * Each TabBean becomes one title row followed by its items in the popup's flat list; the
         * popup draws nothing from this bean unless the list has at least one entry.
         */
        private List<TabBean> tab;

        public String getBjm() {
            return bjm;
        }

        public String getDwmc() {
            return dwmc;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStuNo() {
            return stuNo;
        }

        public List<TabBean> getTab() {
            return tab;
        }

        public String getXbm() {
            return xbm;
        }

        public void setBjm(String bjm) {
            this.bjm = bjm;
        }

        public void setDwmc(String dwmc) {
            this.dwmc = dwmc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setStuNo(String stuNo) {
            this.stuNo = stuNo;
        }

        public void setTab(List<TabBean> tab) {
            this.tab = tab;
        }

        public void setXbm(String xbm) {
            this.xbm = xbm;
        }

        public static class TabBean {
            private String tabTitle;

            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public String getTabTitle() {
                return tabTitle;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            public void setTabTitle(String tabTitle) {
                this.tabTitle = tabTitle;
            }

            /**
             * One actionable row whose type selects what a click does in SearchPopupWindow:
             * phoneAction, tapAction, morePhone or copy, while isTitle is set only on the
             * synthetic header rows.
             */
            public static class ItemsBean {
                /**
                 * Must be numeric for tapAction, since it is passed to Integer.parseInt.
                 */
                private String functionID;
                /**
                 * Payload for the action: a number for phoneAction, text to copy, or for morePhone
                 * entries like "name:number" joined by ";".
                 */
                private String subTitle;
                private String title;
                private String type;

                public String getFunctionID() {
                    return functionID;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public void setFunctionID(String functionID) {
                    this.functionID = functionID;
                }

                public void setSubTitle(String subTitle) {
                    this.subTitle = subTitle;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }

}
