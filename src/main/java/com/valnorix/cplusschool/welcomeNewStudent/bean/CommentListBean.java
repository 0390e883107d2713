/*
 * Binds BaseListBean to CommentBean.CommentuseridBean elements and adds no members.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class CommentListBean extends BaseListBean<CommentBean.CommentuseridBean>{

}
