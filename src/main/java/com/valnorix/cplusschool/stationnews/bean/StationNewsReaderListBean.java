package com.valnorix.cplusschool.stationnews.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 公文消息阅读情况列表
 */
public class StationNewsReaderListBean extends BaseListBean<StationNewsReaderBean> {

}
