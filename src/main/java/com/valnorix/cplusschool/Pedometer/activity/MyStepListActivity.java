/*
 * Shows the signed-in user's daily step history with ranks, calories and who praised each day,
 * loaded from the secondary API by getData into the shared zanUsers list and shown through
 * MyAdapter. On opening, init clears stored push records and broadcasts a refresh, makes sure
 * StepService is started, and checks the clock. Before 22:00 it uploads today's stored step count
 * first, and the upload handler then calls getData. From 22:00 on it calls getData directly. Each
 * pull-down refresh moves dayOffset two days back and prepends the rows that come back. The
 * startTime and endTime fields set in init are read again by MyAdapter when it picks each row's
 * message.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import app.util.json.JsonParser;
import app.base.util.LoadingDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.valnorix.cplusschool.Pedometer.bean.ZanUserBean;
import com.valnorix.cplusschool.Pedometer.bean.ZanUserListBean;
import com.valnorix.cplusschool.Pedometer.pojo.StepData;
import com.valnorix.cplusschool.Pedometer.service.StepService;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.PermissionUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import app.analytics.DbHelper;
import app.analytics.StepUploader;

import edu.cn.sdcetCSchool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 个人数据
 */
public class MyStepListActivity extends BaseActivity implements AbPullToRefreshView.b_2 {
    private ImageView backButton; // 返回键
    private ImageView myDetailButton; // 个人详情
    private ListView stepListView; // 步数列表
    private LinearLayout rankLayout; // 今日排行
    private TextView openPermissionText; // 开启权限
    private AbPullToRefreshView refreshView = null; // 刷新
    /**
     * Collects rows from every getData response, with each newly fetched batch placed ahead of the
     * rows already loaded; each MyAdapter is built over this same list.
     */
    private List<ZanUserBean> zanUsers = new ArrayList<> ();
    private Calendar calendar = Calendar.getInstance ();
    private SharePreferenceUtils sharePrefs;
    /**
     * Keeps only hours and minutes, so times parsed with this format share one base day and
     * compare by clock time alone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat ("HH:mm");
    /**
     * Shifts the requested date window; it starts at 0 and drops by 2 on each pull-down refresh.
     */
    private int dayOffset = 0;
    /**
     * Set once in init and read again by MyAdapter.getView to choose the message wording for
     * today's row.
     */
    Date startTime = null;
    Date endTime = null;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.pedo_step_my_list);
        init ();
        setListener ();
    }

    @Override
    protected void init () {
        super.init ();
        // 删除本功能的推送消息记录
        WhereBuilder sWhereBuilder = new WhereBuilder (JpushBean.class).equals ("fId", "42");
        DbHelper.deleteWhere (sWhereBuilder);

        // 发送刷新广播
        Intent intent = new Intent (AppConfig.refreshFunctionAction);
        // Sends refreshFunctionAction through the local broadcast manager with isRefresh set to
        // true, so receivers registered for that action can react.
        intent.putExtra ("isRefresh", true);
        LocalBroadcastManager.getInstance (activity).sendBroadcast (intent);

        backButton = (ImageView) findViewById (R.id.iv_pedo_step_my_return);
        myDetailButton = (ImageView) findViewById (R.id.iv_pedo_step_my);
        stepListView = (ListView) findViewById (R.id.lv_pedo_step_my_list);
        rankLayout = (LinearLayout) findViewById (R.id.ll_pedo_step_now_rank);
        openPermissionText = (TextView) findViewById (R.id.tv_kaiqi);
        refreshView = (AbPullToRefreshView) findViewById (R.id.mPullRefreshView);
        refreshView.setOnHeaderRefreshListener (this);
        // Only the header pull is used; with the footer turned off, older days arrive only through
        // onHeaderRefresh.
        refreshView.setLoadMoreEnable (false);
        //设置进度条的样式
        refreshView.getHeaderView ().setHeaderProgressBarDrawable (getResources ().getDrawable (R.drawable.progress_circular));

        sharePrefs = new SharePreferenceUtils (this);

        // 启动服务
        if (!ActivityUtils.isServiceRunning (this, "com.valnorix.cplusschool.Pedometer.service.StepService")) {
            Intent stepService = new Intent (this, StepService.class);
            this.startService (stepService);
        }
        try {
            // Formatting the current time as HH:mm and parsing it back drops the date, so
            // startTime gets the same base day as the parsed 22:00 and the two compare by clock
            // time only.
            startTime = timeFormat.parse (timeFormat.format (new Date ()));
            calendar.setTime (timeFormat.parse ("22:00"));
        } catch (ParseException e) {
            e.printStackTrace ();
        }
        endTime = calendar.getTime ();
        LogUtils.logError ("nowTime", timeFormat.format (startTime));
        LogUtils.logError ("endTime", timeFormat.format (endTime));
        // Before 22:00, for example at 21:30, the stored step count is uploaded and the list loads
        // after that. At 22:00, which equals endTime, or later, such as 23:10, the list is fetched
        // directly.
        if (!startTime.equals (endTime) && !startTime.after (endTime)) {
            int step = 0;
            DbHelper.openDatabase (this, "step_db");
            // Reads today's record from the local step_db by equality on the yyyy-MM-dd string
            // from getToday; only the first match is used, and its step text is parsed as an int.
            List<StepData> list = DbHelper.queryByField (StepData.class, "today", getToday ());
            LogUtils.logError ("list.size()---->", list.size () + "");
            if (list != null && list.size () > 0) {
                StepData stepData = list.get (0);
                if (stepData != null) {
                    step = Integer.parseInt (stepData.getStep ());
                }
            }
            if (step >= 0) {
                LogUtils.logError ("uploadDataTimeTask", "开始上传...");
                // uploadSteps calls getData from its request handler, so the list still loads on
                // this path.
                uploadSteps (step);
            } else {
                getData ();
            }
        } else {
            // 获取数据
            getData ();
        }
    }

    // 获取步数数据
    @Override
    protected void getData () {
        super.getData ();
        String url = AppConfig.secondaryApiUrl;
        // Requests the person's step rows with praise data for the user stored under ROLE_ID; both
        // date parameters come from the current date shifted by dayOffset and are sent as
        // yyyy-MM-dd.
        ServerRequestParams params = new ServerRequestParams ("getPersonStepNumWithWonPraise", sharePrefs);
        params.put ("userid", sharePrefs.getString ("ROLE_ID", ""));
        params.put ("time", DateUtils.formatDateWithPattern (DateUtils.addDaysOffset (new Date (), dayOffset), "yyyy-MM-dd"));
        params.put ("endtime", DateUtils.formatDateWithPattern (DateUtils.addDays (new Date (), dayOffset), "yyyy-MM-dd"));
        com.ab.http.e client = com.ab.http.e.a (MyStepListActivity.this);
        client.a (url, params, new BaseJsonHandler (MyStepListActivity.this, true, params) {
            @Override
            public void a () {
                super.a ();
                LoadingDialog.dismiss (MyStepListActivity.this);
                refreshView.e ();
            }

            @Override
            public void handleData (String result) {
                ZanUserListBean stepListBean = JsonParser.parse (result, ZanUserListBean.class);
                // A response that is null, has no data or has an empty list leaves zanUsers and
                // the current adapter untouched.
                if (null != stepListBean && null != stepListBean.getData () && stepListBean.getData ().size () > 0) {
                    // Reversing and then inserting each row at index 0 places the new rows ahead
                    // of the old ones in their server order. For example, [A,B,C] becomes [C,B,A],
                    // and the inserts build [C], then [B,C], then [A,B,C], followed by the rows
                    // loaded before.
                    Collections.reverse (stepListBean.getData ());
                    for (ZanUserBean persons : stepListBean.getData ()) {
                        zanUsers.add (0, persons);
                    }
                    // A new adapter over the same shared list is set each time rows arrive.
                    stepListView.setAdapter (new MyAdapter (MyStepListActivity.this, zanUsers));
                }
            }

            @Override
            public void a (int statusCode, String content, Throwable error) {
                super.a (statusCode, content, error);
                refreshView.e ();
            }
        });
    }

    @Override
    public void onHeaderRefresh (AbPullToRefreshView view) {
        // Each pull moves the window two days further back, giving offsets 0, -2, -4 and so on;
        // getData's handler prepends whatever comes back.
        dayOffset -= 2;
        getData ();
    }

    @Override
    protected void setListener () {
        super.setListener ();
        // 点击今日排行
        rankLayout.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Intent intent = new Intent (MyStepListActivity.this, StepRankActivity.class);
                startActivity (intent);
            }
        });
        // 查看个人详情
        myDetailButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Intent intent = new Intent (MyStepListActivity.this, MyStepDetailActivity.class);
                intent.putExtra ("userId", sharePrefs.getString ("ROLE_ID", ""));
                startActivity (intent);
            }
        });
        // 开启权限
        openPermissionText.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                showPermissionDialog ();
            }
        });
        // 返回
        backButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                finish ();
            }
        });
    }

    // 获取当前日期
    private String getToday () {
        // The query in init matches on this exact string, so a step record for today stored in any
        // other format would not be found.
        Date d = new Date (System.currentTimeMillis ());
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        return sdf.format (d);
    }

    // 开启权限
    private void showPermissionDialog () {
        // The dialog closes only through its buttons; the positive one hands off to
        // PermissionUtils to open the permission settings. Any exception thrown while building or
        // showing it is caught and ignored, so nothing is shown in that case.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder (this);
            builder.setTitle ("开启菁彩运动自启动权限");
            builder.setMessage (R.string.step_start);
            builder.setPositiveButton ("去开启", new DialogInterface.OnClickListener () {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    PermissionUtils.openPermissionSetting (MyStepListActivity.this);
                }
            });
            builder.setNegativeButton ("知道了", new DialogInterface.OnClickListener () {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    dialog.dismiss ();
                }
            });
            builder.setCancelable (false);
            builder.create ().show ();
        } catch (Exception e) {

        }
    }

    //  上传步数到服务器
    private void uploadSteps (int newsteps) {
        // Calories are computed from the step count by StepUploader and sent as text alongside the
        // raw count for the user stored under ROLE_ID.
        String calorie = "" + StepUploader.calculateCalorie (newsteps);
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams ("uploadStepNumWithCalorie", sharePrefs);
        params.put ("userid", sharePrefs.getString ("ROLE_ID", ""));
        params.put ("step", newsteps);
        params.put ("calorie", calorie);
        com.ab.http.e client = com.ab.http.e.a (this);
        client.a (url, params, new BaseJsonHandler (this, true, params) {
            @Override
            public void handleData (String result) {

            }

            @Override
            public void a () {
                super.a ();
                // Starts the list request from this upload handler, so the list is requested only
                // after the upload handler has run.
                getData ();
            }
        });
    }

    /**
     * 适配器
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Holds the list that was passed in, which is the activity's zanUsers itself rather than a
         * copy.
         */
        private List<ZanUserBean> stepItems;
        private Context context;
        private Calendar calendar;
        private SimpleDateFormat dateFormat;

        public MyAdapter (Context context, List<ZanUserBean> stepItems) {
            this.context = context;
            this.stepItems = stepItems;
            // Captured when the adapter is built, so "today" in getView is the date of the last
            // data load, not the date at drawing time.
            calendar = Calendar.getInstance ();
            dateFormat = new SimpleDateFormat ("yyyy-MM-dd");
        }

        @Override
        public int getCount () {
            return stepItems.size ();
        }

        @Override
        public Object getItem (int position) {
            return stepItems.get (position);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // Row views are reused through the MyAdapterHolder stored as the view's tag, so each
            // branch below resets the fields it may have set for another row.
            MyAdapterHolder holder = null;
            final ZanUserBean zanUserBean = stepItems.get (position);
            if (convertView == null) {
                holder = new MyAdapterHolder ();
                convertView = View.inflate (context, R.layout.pedo_step_my_list_item, null);
                holder.rankText = (TextView) convertView.findViewById (R.id.tv_my_list_mignci); // 排名
                holder.stepCountText = (TextView) convertView.findViewById (R.id.tv_my_list_step_count); // 步数
                holder.calorieText = (TextView) convertView.findViewById (R.id.tv_my_list_kaluli); // 卡路里
                holder.headImage = (ImageView) convertView.findViewById (R.id.iv_my_list_head); // 头像
                holder.messageText = (TextView) convertView.findViewById (R.id.tv_my_list_message); // 恭喜消息
                holder.dateText = (TextView) convertView.findViewById (R.id.tv_my_list_date); // 日期
                holder.schoolText = (TextView) convertView.findViewById (R.id.tv_my_list_school); // 学校名
                holder.zanPersonText = (TextView) convertView.findViewById (R.id.tv_my_list_zan_person); // 赞的人
                holder.zanCountText = (TextView) convertView.findViewById (R.id.tv_my_list_zan_person_count); // 赞的人数
                holder.zanLayout = (LinearLayout) convertView.findViewById (R.id.ll_my_list_zan); // 赞的部分
                convertView.setTag (holder);
            } else {
                holder = (MyAdapterHolder) convertView.getTag ();
            }
            holder.rankText.setText (zanUserBean.getPM () + "名");
            holder.stepCountText.setText (zanUserBean.getUMISTEPNUMBER () + "步");
            holder.calorieText.setText (zanUserBean.getUMICAL () + "千卡");
            if (!TextUtils.isEmpty (zanUserBean.getTXDZ ())) {
                // Removing "thumb/" from the avatar address requests the full image; for example,
                // ".../thumb/a.jpg" becomes ".../a.jpg". Rows with an empty address skip the load.
                String url = zanUserBean.getTXDZ ().replace ("thumb/", "");
                // 加载图片
                RequestBuilder<Drawable> load = Glide.with (context).load (url);
                RequestOptions options = new RequestOptions ().error (R.mipmap.img_loading).placeholder (R.mipmap.zhanwei);
                load.apply (options);
                load.into (holder.headImage);
            }
            Date dateToday = null;
            Date dateMyList = null;
            try {
                // Both dates go through yyyy-MM-dd, so the comparison below ignores the time of
                // day.
                dateMyList = dateFormat.parse (zanUserBean.getUMIDATE ());
                dateToday = dateFormat.parse (dateFormat.format (calendar.getTime ()));
            } catch (ParseException e) {
                e.printStackTrace ();
            }
            String xm = "";
            // Shows getXM when it is present and otherwise falls back to getNC.
            if (!TextUtils.isEmpty (zanUserBean.getXM ())) {
                xm = zanUserBean.getXM ();
            } else {
                xm = zanUserBean.getNC ();
            }
            // A row dated today gets the current-rank message if the time was before 22:00, using
            // the startTime and endTime computed in init. Past days, and today from 22:00 on, get
            // the day's-winner message.
            if (dateToday.equals (dateMyList)) {
                if (!startTime.equals (endTime) && !startTime.after (endTime)) {
                    holder.messageText.setText (xm + "目前排名第" + zanUserBean.getPM ());
                } else {
                    holder.messageText.setText (xm + "今日夺冠");
                }
            } else {
                holder.messageText.setText (xm + "今日夺冠");
            }
            holder.dateText.setText (zanUserBean.getUMIDATE ());
            holder.schoolText.setText (zanUserBean.getSDSNAME ());
            // Names from getOUT_NAME are joined with "、" and the trailing separator is removed;
            // for example, [X, Y] gives "X、Y". The count text uses the list size.
            if (null != zanUserBean.getOUT_NAME () && zanUserBean.getOUT_NAME ().size () > 0) {
                StringBuilder stringBuilder = new StringBuilder ();
                for (String out_name : zanUserBean.getOUT_NAME ()) {
                    stringBuilder.append (out_name).append ("、");
                }
                final int zanPersonCount = zanUserBean.getOUT_NAME ().size ();
                final String createTime = zanUserBean.getUMIDATE ();
                // The click passes the praise count and the row's date to ZanListActivity, which
                // queries the praise list by that date.
                holder.zanLayout.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        Intent intent = new Intent (context, ZanListActivity.class);
                        intent.putExtra ("zanPersonCount", zanPersonCount);
                        intent.putExtra ("createTime", createTime);
                        startActivity (intent);
                    }
                });
                holder.zanLayout.setVisibility (View.VISIBLE);
                holder.zanPersonText.setVisibility (View.VISIBLE);
                stringBuilder.deleteCharAt (stringBuilder.length () - 1);
                holder.zanPersonText.setText (stringBuilder.toString ());
                holder.zanCountText.setText ("等" + zanUserBean.getOUT_NAME ().size () + "人赞了你");
            } else {
                // Clears the listener and hides the praise area so that a reused row from a
                // praised day does not keep them.
                holder.zanLayout.setOnClickListener (null);
                holder.zanLayout.setVisibility (View.GONE);
                holder.zanPersonText.setText ("");
                holder.zanCountText.setText ("等0人赞了你");
            }
            return convertView;
        }

        /**
         * Caches each row's child views so that findViewById runs only when a row is first
         * inflated.
         */
        private class MyAdapterHolder {
            private TextView rankText; // 排名
            private TextView stepCountText; // 步数
            private TextView calorieText; // 卡路里
            private ImageView headImage; // 头像
            private TextView messageText; // 恭喜消息
            private TextView dateText; // 日期
            private TextView schoolText; // 学校名
            private TextView zanPersonText; // 赞的人
            private TextView zanCountText; // 赞的人数
            private LinearLayout zanLayout; // 赞的部分
        }
    }
}
