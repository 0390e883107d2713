/*
 * Stores Course rows through BaseDao, with a DBInsideHelper built from the caller's context.
 */
package com.valnorix.cplusschool.dao;

import framework.core.db.orm.dao.BaseDao;

import android.content.Context;

import com.valnorix.cplusschool.bean.Course;
import com.valnorix.cplusschool.db.DBInsideHelper;

/**
 * 课表dao
 */
public class UserInsideDao extends BaseDao<Course> {

    public UserInsideDao(Context ctx) {
        super(new DBInsideHelper(ctx), Course.class);
    }

}
