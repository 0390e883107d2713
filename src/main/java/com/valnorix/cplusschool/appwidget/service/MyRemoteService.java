/*
 * Supplies the course widget's list views through CourseWidgetFactory. For release types "1" and
 * "7", it also reloads the course table from the server whenever the service is created or
 * started. loadCourseTable posts a getCommonKcb request, caches the raw response under "kclist"
 * and stores the isOpenOneButtoonAlarm value in AppState.uploadIndex. Both handler callbacks then
 * broadcast the refresh action to OneKeyAppWidget.
 */
package com.valnorix.cplusschool.appwidget.service;

import app.common.util.DateUtil;
import app.core.util.PrefsHelper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViewsService;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.appwidget.CourseWidgetFactory;
import com.valnorix.cplusschool.appwidget.OneKeyAppWidget;
import com.valnorix.cplusschool.appwidget.capture.AppState;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRemoteService extends RemoteViewsService {
	/**
	 * This is read from the string resource when the instance is constructed; only "1" and "7"
	 * turn on server loading.
	 */
	String releaseType = BaseApplication.getInstance().getString(R.string.releaseType);
	/**
	 * 从服务器获取课程表信息
	 */
	private void loadCourseTable() {
		final String url = AppConfig.secondaryApiUrl;
		ServerRequestParams params = new ServerRequestParams("getCommonKcb");
		params.a("userid",PrefsHelper.getString(BaseApplication.getInstance(),"ROLE_ID"));
		params.a("schoolCode",PrefsHelper.getString(BaseApplication.getInstance(),"schoolCode"));
		params.a("date", DateUtil.getCurrentDate("yyyy-MM-dd"));
		e.a(this).a(url,params,new BaseJsonHandler(this,false,params){

			// The empty body means this handler shows no toasts from the service.
			@Override
			public void showToast(String msg) {
			}

			@Override
			public void handleData(String response) {
				try {
					JSONObject json = new JSONObject(response);
					AppState.uploadIndex = Function.getInstance().getInteger(json,"isOpenOneButtoonAlarm");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try block, so the response is cached even when it is not
				// valid JSON, and uploadIndex then keeps its previous value.
				PrefsHelper.putString(MyRemoteService.this, "kclist", response);//缓存课程数据
			}

			@Override
			public void a() {
				super.a();
				// The intent targets OneKeyAppWidget explicitly with the refresh action. It is
				// sent from both callbacks, so the widget is notified whichever one runs.
				Intent intent = new Intent(MyRemoteService.this, OneKeyAppWidget.class);
				intent.setAction("com.valnorix.cplusschool.appwidget.action.refresh");
				context.sendBroadcast(intent);
			}

			@Override
			public void a(int statusCode, String content, Throwable throwable) {
				// Unlike the no-argument callback, this one broadcasts without calling super
				// first.
				Intent intent = new Intent(MyRemoteService.this, OneKeyAppWidget.class);
				intent.setAction("com.valnorix.cplusschool.appwidget.action.refresh");
				context.sendBroadcast(intent);
			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if("1".equals(releaseType)||"7".equals(releaseType)){
			loadCourseTable();
		}
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new CourseWidgetFactory(this, intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start that also creates the service runs loadCourseTable from onCreate and again here.
		if("1".equals(releaseType)||"7".equals(releaseType)){
			loadCourseTable();
		}
		return super.onStartCommand(intent, flags, startId);
	}



}
