/*
 * Shows one student's details and their recent at-school or away records, using the StudentBean
 * passed in the "stuBean" intent extra. onCreate sets the layout, then init binds the views, fills
 * the header and calls loadLeaveRecords, and setListener wires the call, refresh and back buttons.
 * loadLeaveRecords sends a request to the secondary API. Its handler turns the "data" array into
 * BackBean records, reverses their order and gives them to BackHistoryAdapter. On empty or
 * unparsable data it shows the no-data layout instead. Each load builds a fresh list and adapter,
 * so a refresh replaces the rows rather than adding to them.
 */
package com.valnorix.cplusschool.leaveSchool.teacher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.ab.http.RequestParams;
import com.ab.http.ResponseListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.leaveSchool.bean.BackBean;
import com.valnorix.cplusschool.leaveSchool.bean.StudentBean;
import com.valnorix.cplusschool.widget.GlideCircleTransform;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveSchoolTeacherStudentDetailActivity extends ImmersiveBaseActivity {
    private ImageView iv_back, iv_dis;
    private TextView tv_title, tv_studentName, tv_phone;
    private ImageView iv_headIcon, iv_stuCall;
    private ListView lv_history;
    /**
     * Replaced by a new list on every successful load, so it always holds the records of the
     * latest response only.
     */
    private List<BackBean> backs;
    /**
     * Null when the "stuBean" extra is absent; in that case no header is filled, nothing is loaded
     * and the refresh button does nothing.
     */
    private StudentBean student;
    private RelativeLayout rl_nodata;
    @Override
    protected void init() {
        super.init();
        iv_back = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_headIcon = (ImageView) findViewById(R.id.iv_student_head_icon);
        tv_studentName = (TextView) findViewById(R.id.tv_student_name);
        tv_phone = (TextView) findViewById(R.id.tv_student_phone);
        iv_stuCall = (ImageView) findViewById(R.id.iv_student_call);
        lv_history = (ListView) findViewById(R.id.lv_sleeping_history);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        iv_dis = (ImageView)findViewById(R.id.iv_dis);
        // getSerializableExtra returns null when the extra is missing, which the check below
        // relies on.
        student = (StudentBean) getIntent().getSerializableExtra("stuBean");
        if (student!=null){
            // The avatar is loaded from the URL in getTxdz; the placeholder icon shows while the
            // request runs, and GlideCircleTransform crops the image to a circle.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(student.getTxdz());
            requestBuilder.apply(new RequestOptions()
                    .placeholder(R.mipmap.iv_sleeping_head_icon)
                    .transform(new GlideCircleTransform(this)));
            requestBuilder.into(iv_headIcon);
            // Name and user number share one line, separated by four spaces.
            tv_studentName.setText(student.getXm()+"    "+student.getYhbh());
            tv_phone.setText(student.getSj());
            // The first load and the refresh button both pass the name (getXm) as the "username"
            // parameter.
            loadLeaveRecords(student.getXm());
        }
        // append keeps any text the layout already put in the title and adds this label after it.
        tv_title.append("学生30天内在离校情况");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById in init needs the
        // inflated views.
        setContentView(R.layout.sleeping_teacher_student_detail);
        init();
        // Runs after init because the listeners are attached to views that init assigns; called
        // earlier, those fields would still be null.
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        //设置拨打电话
        iv_stuCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the TextView, so the call uses exactly what init
                // displayed.
                final String phoneNum = tv_phone.getText().toString().trim();
                if(!TextUtils.isEmpty(phoneNum)) {
                    CallUtil.call(LeaveSchoolTeacherStudentDetailActivity.this, phoneNum);
                } else {
                    MessageUtils.getInstance().showToastWithContext(LeaveSchoolTeacherStudentDetailActivity.this,"暂无手机号码");
                }
            }
        });

        //刷新
        iv_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (student!=null){
                    // Refresh sends the name as "username", the same as the first load.
                    loadLeaveRecords(student.getXm());
                }
            }
        });
        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadLeaveRecords(String xm) {
        String serverUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getLeaveListByUserid");
        SharePreferenceUtils util = new SharePreferenceUtils(this);
        // userid comes from the "ROLE_ID" preference and falls back to an empty string when it was
        // never stored.
        params.put("userid", util.getString("ROLE_ID", ""));
        params.put("username", xm);
        params.put("state", -1);
        // BaseJsonHandler is given this activity, true and the same params; its handleData
        // override receives the response body as a string.
        HttpClient2.getInstance(this).request(serverUrl, (RequestParams)params, (ResponseListener)new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    String data = Function.getInstance().getString(obj, "data");
                    // Both a missing or empty "data" value and the literal text "[]" count as no
                    // records and lead to the else branch.
                    if (!TextUtils.isEmpty(data)&&!"[]".equals(data)) {
                        lv_history.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                        backs = new ArrayList();
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            BackBean bean = new BackBean();
                            bean.setSleepingTime(Function.getInstance().getString(object,"ymd"));
                            // The "isback" integer is read here; the adapter later treats 1 as at
                            // school and any other value as away.
                            bean.setSleepingState(Function.getInstance().getInteger(object,"isback"));
                            backs.add(bean);
                        }
                        // Reverses the server's order, so records arriving as d1, d2, d3 are
                        // listed as d3, d2, d1.
                        Collections.reverse(backs);//反转显示
                        lv_history.setAdapter(new BackHistoryAdapter(backs));
                    }else{
                        lv_history.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    lv_history.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Keeps a reference to the list it is given, not a copy, and shows one row per BackBean.
     */
    private class BackHistoryAdapter extends BaseAdapter {
        private List<BackBean> backs;
        public BackHistoryAdapter(List<BackBean> history) {
            this.backs = history;
        }

        @Override
        public int getCount() {
            return backs.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Rows are recycled: a new row is inflated only when convertView is null, and its two
            // TextViews are cached in the tag so a reused row skips findViewById.
            HistoryViewHolder holder = null;
            if (convertView == null) {
                holder = new HistoryViewHolder();
                convertView = View.inflate(LeaveSchoolTeacherStudentDetailActivity.this,
                        R.layout.sleeping_teacher_student_detail_item, null);
                holder.tv_sleepingTime = (TextView) convertView.findViewById(R.id.tv_sleeping_time);
                holder.tv_sleepingState = (TextView) convertView.findViewById(R.id.tv_sleeping_isback);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            holder.tv_sleepingTime.setText(backs.get(i).getSleepingTime());
            // A state of 1 shows the at-school text in gray; every other value shows the
            // left-school text in red.
            if (backs.get(i).getSleepingState()==1){
                holder.tv_sleepingState.setText("在校");
                holder.tv_sleepingState.setTextColor(getResources().getColor(R.color.gray333));
            }else{
                holder.tv_sleepingState.setText("离校");
                holder.tv_sleepingState.setTextColor(getResources().getColor(R.color.red));
            }
            return convertView;
        }

        private class HistoryViewHolder {
            private TextView tv_sleepingTime;
            private TextView tv_sleepingState;
        }
    }
}
