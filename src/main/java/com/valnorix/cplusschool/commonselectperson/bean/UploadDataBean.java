/*
 * Gives BaseBean a concrete type, with UploadBean as its type argument.
 */
package com.valnorix.cplusschool.commonselectperson.bean;

import com.valnorix.cplusschool.bean.BaseBean;

public class UploadDataBean extends BaseBean<UploadBean> {
}
