/*
 * Binds the generic list bean type to ReportAbsenceBean and adds nothing of its own.
 */
package com.valnorix.cplusschool.mobileoa.bean;

public class ReportAbsenceListBean extends OABaseListBean<ReportAbsenceBean> {
}
