package com.valnorix.cplusschool.IM.beans;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 搜索功能：搜索用户信息集合
 */
public class UserListBean extends BaseListBean<UserBean> {
}
