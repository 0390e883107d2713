package com.valnorix.cplusschool.sign.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 列表实体类
 */
public class SignClassRoomListBean extends BaseListBean<SignClassRoomBean>{
}
