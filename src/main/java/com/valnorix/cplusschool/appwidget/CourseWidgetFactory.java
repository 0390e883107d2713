/*
 * Serves rows to a collection home-screen widget from a course list stored as JSON in preferences
 * under "kclist". onCreate and onDataSetChanged both reparse that string into courseList, and the
 * host then asks getCount and getViewAt for each row. If parsing yields no data, the previous list
 * stays in place.
 */
package com.valnorix.cplusschool.appwidget;

import app.util.json.JsonParser;
import app.core.util.PrefsHelper;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.valnorix.cplusschool.appwidget.bean.KCBean;
import com.valnorix.cplusschool.appwidget.bean.KCListBean;
import com.valnorix.cplusschool.bean.BaseListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class CourseWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    /**
     * Starts empty so getCount returns 0 before any successful parse rather than failing on a null
     * list.
     */
    private List<KCBean> courseList = new ArrayList<>();

    public CourseWidgetFactory(Context context, Intent intent) { this.context = context;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }//该方法返回的int值决定了listview所显示的条目数

    @Override
    public RemoteViews getViewAt(int position) {
        // Out-of-range positions return null instead of letting courseList.get throw.
        if (position<0||position>=courseList.size()){
            return null;
        }
        KCBean bean = courseList.get(position);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        // Joins the two fields with a hyphen, so values 3 and 4 give "3-4".
        remoteView.setTextViewText(R.id.tv_jc, bean.getKSJC()+"-"+bean.getJSJC());
        remoteView.setTextViewText(R.id.tv_kcm, bean.getKCM());
        remoteView.setTextViewText(R.id.tv_zhou, bean.getJSMC());


        return remoteView;
    }
    @Override
    public RemoteViews getLoadingView() { return null;
    }

    @Override
    public int getViewTypeCount() { return 1;
    }

    @Override
    public long getItemId(int position) { return position;
    }

    @Override
    public boolean hasStableIds() { return true;
    }

    @Override
    public void onCreate() {
        String kcJson = PrefsHelper.getString(context,"kclist");
        BaseListBean<KCBean> modelBeanList = JsonParser.fromJson(kcJson,KCListBean.class);
        if(modelBeanList != null && modelBeanList.getData() != null) {
            courseList = modelBeanList.getData();
        }
    }


    @Override
    public void onDataSetChanged() {
        String kcJson = PrefsHelper.getString(context,"kclist");
        // Same reload as onCreate: a null parse or null data leaves the rows from the last
        // successful load.
        BaseListBean<KCBean> modelBeanList = JsonParser.fromJson(kcJson,KCListBean.class);
        if(modelBeanList != null && modelBeanList.getData() != null) {
            courseList = modelBeanList.getData();
        }
    }


    @Override
    public void onDestroy() {
        courseList.clear();
    }

}
