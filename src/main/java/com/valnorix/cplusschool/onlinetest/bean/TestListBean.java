package com.valnorix.cplusschool.onlinetest.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 在线模拟考试列表bean
 */

public class TestListBean extends BaseListBean<TestBean> {
}
