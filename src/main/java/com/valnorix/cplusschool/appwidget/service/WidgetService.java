/*
 * Abstract base that passes a null Context, false and null ServerRequestParams to BaseJsonHandler,
 * so subclasses need no arguments.
 */
package com.valnorix.cplusschool.appwidget.service;

import android.content.Context;

import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

@SuppressWarnings("rawtypes")
abstract class WidgetService extends BaseJsonHandler {
	protected WidgetService() {
		super((Context) null,false, (ServerRequestParams) null);
	}
}
