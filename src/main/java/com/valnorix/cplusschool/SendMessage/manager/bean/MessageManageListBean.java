/*
 * Typed list response whose data entries are MessgaManageBean records, as parsed in
 * MessageMyListFragment.loadData.
 */
package com.valnorix.cplusschool.SendMessage.manager.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class MessageManageListBean extends BaseListBean<MessgaManageBean>{
	
}
