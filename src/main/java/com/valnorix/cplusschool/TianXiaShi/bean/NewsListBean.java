/*
 * Fixes BaseListBean's element type to NewsBean and adds no members of its own.
 */
package com.valnorix.cplusschool.TianXiaShi.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class NewsListBean extends BaseListBean<NewsBean> {
}
