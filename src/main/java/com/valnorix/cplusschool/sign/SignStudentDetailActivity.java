/*
 * Shows one student's sign-in summary and history to a teacher. onCreate runs init, then getData,
 * then setListener, and getData needs the prefs object that init creates. getData sends the
 * intent's "stuId" extra and the stored ROLE_ID with the "showStuInfoByTeacherNo" request to
 * AppConfig.secondaryApiUrl. Its BaseJsonHandler parses the reply into a StudentSignInfoBean. The
 * first UserBean fills the header views, and the SignBean list is rendered by the inner
 * SignHistoryAdapter. The back icon finishes the activity.
 */
package com.valnorix.cplusschool.sign;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.SignBean;
import com.valnorix.cplusschool.sign.bean.StudentSignInfoBean;
import com.valnorix.cplusschool.sign.bean.UserBean;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.chat.DateFormatter;

import app.util.json.JsonParser;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class SignStudentDetailActivity extends ImmersiveBaseActivity{

    private TextView titleView;
    private ImageView backView;

    private TextView studentNumView;
    private TextView nameView;
    private TextView classView;
    private TextView courseView;
    private TextView attendanceCountView;
    private TextView absenceCountView;
    private TextView makeupCountView;
    private ListView historyList;

    /**
     * Holds the list from the latest response; the adapter is given this same reference.
     */
    private List<SignBean> signList;

    /**
     * Created in init and read in getData, so init must run first.
     */
    private SharePreferenceUtils prefs;

    @Override
    protected void getData() {
        super.getData();
        // Null when the launching intent has no "stuId" extra; it is still sent as is.
        String stuId = getIntent().getStringExtra("stuId");
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showStuInfoByTeacherNo");
        params.a("stuId", stuId);
        // Falls back to an empty teacher id when no ROLE_ID was stored.
        params.a("teacherId", prefs.getString("ROLE_ID", ""));
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                StudentSignInfoBean bean = JsonParser.fromJson(data, StudentSignInfoBean.class);
                // A null parse result leaves every view unchanged.
                if(bean != null) {
                    // Only the first UserBean is read; a missing or empty info list leaves the
                    // header texts as the layout defines them.
                    if (bean.getInfo() != null && bean.getInfo().size() > 0) {
                        UserBean userBean = bean.getInfo().get(0);
                        studentNumView.setText(userBean.getYhbh());
                        nameView.setText(userBean.getXm());
                        classView.setText(userBean.getBjm());
                        courseView.setText(userBean.getKcmc());
                        // Each count follows its label in parentheses, so an ok_count of 5 shows
                        // the label followed by "(5)".
                        attendanceCountView.setText("出勤(" + userBean.getOk_count() + ")");
                        absenceCountView.setText("缺勤(" + userBean.getNo_count() + ")");
                        makeupCountView.setText("补签(" + userBean.getBq_count() + ")");
                    }
                    // A non-null list replaces any earlier adapter, so the adapter never receives
                    // a null list.
                    if(bean.getData() != null) {
                        signList = bean.getData();
                        historyList.setAdapter(new SignHistoryAdapter(signList));
                    }
                }
            }
        });
    }

    /**
     * getData reads prefs and writes the views, so init must come before it; setListener only
     * needs backView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_student_detail);
        init();
        getData();
        setListener();
    }

    /**
     * Binds the header and list views and creates prefs before any request is made.
     */
    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("签到详情");
        studentNumView = (TextView) findViewById(R.id.tv_num);
        nameView = (TextView) findViewById(R.id.tv_name);
        classView = (TextView) findViewById(R.id.tv_class);
        courseView = (TextView) findViewById(R.id.tv_course);
        // tv_qq_num shows the absence count and tv_cq_num shows the attendance count.
        absenceCountView = (TextView) findViewById(R.id.tv_qq_num);
        attendanceCountView = (TextView) findViewById(R.id.tv_cq_num);
        makeupCountView = (TextView) findViewById(R.id.tv_bq_num);
        historyList = (ListView) findViewById(R.id.lv_sign_in_history);
    }

    @Override
    protected void setListener() {
        super.setListener();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Renders one row per SignBean, with its time and a state label.
     */
    class SignHistoryAdapter extends BaseAdapter {

        private List<SignBean> signs;
        public  SignHistoryAdapter(List<SignBean> signs){
            this.signs = signs;
        }
        @Override
        public int getCount() {
            return signs.size();
        }

        @Override
        public Object getItem(int position) {
            return signs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        /**
         * Inflates a new row on every call and tags it with a fresh holder; countView is bound but
         * never written here.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder = new HistoryViewHolder();
            View view = View.inflate(SignStudentDetailActivity.this, R.layout.sign_student_detail_item, null);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.countView = (TextView) view.findViewById(R.id.tv_count);
            holder.stateView = (TextView) view.findViewById(R.id.tv_state);
            view.setTag(holder);
            String aci_state = signs.get(position).getAci_state();
            String aci_state_ad = signs.get(position).getAci_state_ad();
            // && binds tighter than ||, so a row counts as present when aci_state is "3" whatever
            // aci_state_ad is, or when aci_state is "2" or "4" and aci_state_ad is "2". For
            // example, state "4" with ad "2" is present, state "2" with ad "1" is absent, and null
            // values fall to absent because equals is called on the literal.
            if (("2".equals(aci_state)||"4".equals(aci_state))&&"2".equals(aci_state_ad)||("3".equals(aci_state))) {
                holder.stateView.setText("出勤");
                holder.stateView.setTextColor(getResources().getColor(R.color.gray333));
            }else{
                holder.stateView.setText("缺勤");
                holder.stateView.setTextColor(getResources().getColor(R.color.logo_color));
            }
            // Formats aci_creattime to minute precision with the "yyyy-MM-dd HH:mm" pattern.
            holder.timeView.setText(DateFormatter.formatDate(signs.get(position).getAci_creattime(),"yyyy-MM-dd HH:mm"));
            return view;
        }

        class HistoryViewHolder {
            private TextView timeView;
            private TextView countView;
            private TextView stateView;
        }
        
    }

}
