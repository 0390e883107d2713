/*
 * Data access object for CourseDate rows, stored through DBInsideHelper built from the given
 * context.
 */
package com.valnorix.cplusschool.dao;

import framework.core.db.orm.dao.BaseDao;

import android.content.Context;

import com.valnorix.cplusschool.bean.CourseDate;
import com.valnorix.cplusschool.db.DBInsideHelper;

public class TimesDao extends BaseDao<CourseDate> {

    public TimesDao(Context ctx) {
        super(new DBInsideHelper(ctx), CourseDate.class);
    }
}
