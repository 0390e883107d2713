/*
 * Shows one student's details and dormitory return history for a teacher. The StudentBean comes
 * from the launching intent under "stuBean". init binds the views, fills the header from that bean
 * and calls loadHistory with the bean's getYhbh() value. loadHistory passes a ServerRequestParams
 * and a BaseJsonHandler to e.a(this).a. The handler's handleData parses the "data" array into
 * BackBean rows, reverses them and shows them through HistoryAdapter, or shows the no-data layout
 * when the array is empty or cannot be parsed. The dismiss button repeats loadHistory for the same
 * student, and the call button dials whatever number the phone view shows.
 */
package com.valnorix.cplusschool.sleeping.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sleeping.bean.BackBean;
import com.valnorix.cplusschool.sleeping.bean.StudentBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepingTeacherStudentDetailActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView headIcon;
    private TextView nameView;
    private TextView phoneView;
    private ImageView callButton;
    private ListView historyList;
    private RelativeLayout noDataLayout;
    private ImageView dismissButton;

    /**
     * Rebuilt from scratch by each successful history parse, and HistoryAdapter receives this same
     * list instance.
     */
    private List<BackBean> historyBeans;
    /**
     * Read once in init from the intent. If the extra is absent it stays null, the header keeps
     * its layout defaults and no history is ever requested, not even from the dismiss button.
     */
    private StudentBean student;

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        headIcon = (ImageView) findViewById(R.id.iv_student_head_icon);
        nameView = (TextView) findViewById(R.id.tv_student_name);
        phoneView = (TextView) findViewById(R.id.tv_student_phone);
        callButton = (ImageView) findViewById(R.id.iv_student_call);
        historyList = (ListView) findViewById(R.id.lv_sleeping_history);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        dismissButton = (ImageView) findViewById(R.id.iv_dis);

        Intent intent = getIntent();
        // The key must match the one SleepingTeacherStudentListActivity uses when it starts this
        // screen, and the cast assumes the extra holds a StudentBean.
        student = (StudentBean) intent.getSerializableExtra("stuBean");
        initViewData();
        // append, unlike setText, keeps any text the layout already put in the title and adds this
        // suffix after it.
        titleView.append("学生30天内归寝情况");
    }

    private void initViewData() {
        if (student != null) {
            // Loads the image at getTxdz() into the head icon, with the rentou mipmap as the
            // placeholder.
            GlideManager.getInstance()
                    .loadImageWithPlaceholder(this, student.getTxdz(), headIcon, R.mipmap.rentou);
            // Joins getXm() and getYhbh() with four spaces, so values A and 1001 show as "A
            // 1001".
            nameView.setText(student.getXm() + "    " + student.getYhbh());
            // The call button later reads this text back, so this view is where the dialled number
            // comes from.
            phoneView.setText(student.getSj());
            loadHistory(student.getYhbh());
        }
    }

    /**
     * Each call builds a new request with the action getLastHistoryByStudent, the given id as
     * userid and a fixed cycle of 2, and its response replaces whatever list was shown before.
     */
    private void loadHistory(String stuId) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getLastHistoryByStudent");
        params.put("userid", stuId);
        params.put("cycle", 2);
        e.a(this).a(url, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String dataStr = Function.getInstance().getString(jsonObject, "data");
                            // An empty value and the literal text "[]" both count as no history,
                            // so the list is hidden and the no-data layout shown before any
                            // JSONArray is built.
                            if (TextUtils.isEmpty(dataStr) || "[]".equals(dataStr)) {
                                historyList.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            // Visibility is reset on every non-empty response, which clears a
                            // no-data state left by an earlier call.
                            historyList.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            // A fresh list rather than a cleared one, so an adapter built by an
                            // earlier call keeps its own list until setAdapter replaces it.
                            historyBeans = new ArrayList<>();
                            JSONArray dataArray = new JSONArray(dataStr);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject backObject = dataArray.getJSONObject(i);
                                BackBean backBean = new BackBean();
                                // Each array entry maps "ymd" to the row's time text and "isback"
                                // to its state, and entry i becomes element i before the reversal.
                                backBean.setSleepingTime(
                                        Function.getInstance().getString(backObject, "ymd"));
                                backBean.setSleepingState(
                                        Function.getInstance().getInteger(backObject, "isback"));
                                historyBeans.add(backBean);
                            }
                            // 反转列表顺序
                            Collections.reverse(historyBeans);
                            // Reversal runs only after the whole array is read, so entries [d1,
                            // d2, d3] show d3 first and d1 last.
                            historyList.setAdapter(new HistoryAdapter(historyBeans));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed array or entry lands here and shows the no-data layout.
                            // Rows parsed before the failure are dropped because setAdapter is
                            // never reached.
                            historyList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before init, since init looks up every view by id and would get
        // null otherwise. setListener comes after init because it uses the fields init assigns.
        setContentView(R.layout.sleeping_teacher_student_detail);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view text is trimmed, so a blank or whitespace-only number shows the toast
                // instead of dialling.
                String trim = phoneView.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    CallUtil.callPhone(SleepingTeacherStudentDetailActivity.this, trim);
                } else {
                    MessageUtils.getInstance()
                            .showToastWithContext(SleepingTeacherStudentDetailActivity.this,
                                    "暂无手机号码");
                }
            }
        });
        // Requests the history again for the current student, and does nothing when no bean was
        // passed in.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (student != null) {
                    loadHistory(student.getYhbh());
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows the given list in its order, one row per BackBean. getItem and getItemId return null
     * and 0 for every position, so the list must be indexed directly.
     */
    private class HistoryAdapter extends BaseAdapter {

        private List<BackBean> historyBeans;

        public HistoryAdapter(List<BackBean> historyBeans) {
            this.historyBeans = historyBeans;
        }

        @Override
        public int getCount() {
            return historyBeans.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            HistoryViewHolder viewHolder = null;
            // A row is inflated only when ListView offers no recycled view. Recycled rows reuse
            // the holder stored in their tag, so every field below is set on each call to
            // overwrite the old row's values.
            if (convertView == null) {
                viewHolder = new HistoryViewHolder();
                convertView = View.inflate(SleepingTeacherStudentDetailActivity.this,
                        R.layout.sleeping_teacher_student_detail_item, null);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_sleeping_time);
                viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_sleeping_isback);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HistoryViewHolder) convertView.getTag();
            }
            viewHolder.timeView.setText(historyBeans.get(position).getSleepingTime());
            // State 1 shows the first label in gray333, and any other value, including 0, shows
            // the second label in red.
            if (historyBeans.get(position).getSleepingState() == 1) {
                viewHolder.stateView.setText("已归寝");
                viewHolder.stateView.setTextColor(
                        SleepingTeacherStudentDetailActivity.this.getResources()
                                .getColor(R.color.gray333));
            } else {
                viewHolder.stateView.setText("未归寝");
                viewHolder.stateView.setTextColor(
                        SleepingTeacherStudentDetailActivity.this.getResources()
                                .getColor(R.color.red));
            }
            return convertView;
        }

        private class HistoryViewHolder {
            private TextView timeView;
            private TextView stateView;
        }
    }
}
