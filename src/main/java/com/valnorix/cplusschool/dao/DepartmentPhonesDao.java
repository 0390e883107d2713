/*
 * Data access object for DepartmentBean rows, stored through DBInsideHelper built from the given
 * context.
 */
package com.valnorix.cplusschool.dao;

import framework.core.db.orm.dao.BaseDao;

import android.content.Context;

import com.valnorix.cplusschool.bean.DepartmentBean;
import com.valnorix.cplusschool.db.DBInsideHelper;

public class DepartmentPhonesDao extends BaseDao<DepartmentBean> {
	public DepartmentPhonesDao(Context ctx) {
		super(new DBInsideHelper(ctx), DepartmentBean.class);
	}
}
