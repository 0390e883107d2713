/*
 * Binds the shared list base type to HeadMasterMailBean, adding no members.
 */
package com.valnorix.cplusschool.headMasterMail.bean;

import com.valnorix.cplusschool.mobileoa.bean.OABaseListBean;

public class HeadMasterMailListBean extends OABaseListBean<HeadMasterMailBean> {
}
