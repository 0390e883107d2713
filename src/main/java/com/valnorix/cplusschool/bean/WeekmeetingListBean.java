/*
 * Specializes BaseListBean to WeekMeetingBean and adds no members of its own.
 */
package com.valnorix.cplusschool.bean;

public class WeekmeetingListBean extends BaseListBean<WeekMeetingBean> {
}
