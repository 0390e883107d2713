/*
 * Specializes OABaseListBean's generic list payload to ReleaseUserBean entries.
 */
package com.valnorix.cplusschool.mobileoa.bean;

public class ReleaseUserListBean extends OABaseListBean<ReleaseUserBean> {
}
