/*
 * Shows a teacher the sign-in result for one session: a per-student list plus expected, present,
 * on-leave and absent head counts. getData runs once from onCreate and again on each pull-down
 * refresh. It posts the request "showSignDetForTeacherNo" with the id taken from the "tls_id"
 * extra. The same JSON string is parsed twice: once into SignListBean to fill the list, and once
 * by hand to read the "info" counts. Tapping a row opens SignStudentDetailActivity for that
 * student.
 */
package com.valnorix.cplusschool.sign;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.SignBean;
import com.valnorix.cplusschool.sign.bean.SignListBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignListTeacherActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView courseView;//课程
    private TextView yesCountView;//应到
    private TextView signedCountView;//实到
    private TextView leaveCountView;//请假
    private TextView absentCountView;//未到
    private AbPullToRefreshView refreshView;//下拉刷新
    private ListView listView;
    /**
     * Holds the list most recently given to the adapter, so a row position in the click listener
     * indexes the same entries the adapter shows. It stays null until the first load returns
     * usable data.
     */
    private List<SignBean> signList;
    /**
     * Read from the "tls_id" extra in init and sent as the "id" parameter, so init must run before
     * getData.
     */
    private String teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_list_teacher);
        // init has to run first, because setListener and the response handler both use the views
        // it looks up.
        init();
        setListener();
        getData();
    }


    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showSignDetForTeacherNo");
        params.a("id", teacherId);
        e.a(this).a(url, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String data) {
                        // When the bean or its data list is null, the adapter is left unchanged,
                        // so a failed parse keeps the rows from the last load.
                        SignListBean bean = JsonParser.fromJson(data, SignListBean.class);
                        if (bean != null && bean.getData() != null) {
                            signList = bean.getData();
                            listView.setAdapter(new ListAdapter(signList));
                        }
                        try {
                            // The counts sit in the first object of the "info" array; when the
                            // array is empty nothing is updated and the labels keep their earlier
                            // values.
                            JSONObject json = new JSONObject(data);
                            String array = Function.getInstance().getString(json, "info");
                            if (array != "" && !"[]".equals(array)) {
                                JSONArray countArray = new JSONArray(array);
                                if (countArray.length() > 0) {
                                    JSONObject object = countArray.getJSONObject(0);
                                    // Each count gets the suffix "人"; for example, a yd_count of
                                    // 42 shows as "42人".
                                    yesCountView.setText(Function.getInstance().getInteger(object, "yd_count")+"人");
                                    signedCountView.setText(Function.getInstance().getInteger(object, "sd_count")+"人");
                                    leaveCountView.setText(Function.getInstance().getInteger(object, "qj_count")+"人");
                                    absentCountView.setText(Function.getInstance().getInteger(object, "wd_count")+"人");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both parses, so a refresh started from the pull-down header
                        // is closed even when no list or count data came back.
                        if (refreshView.c()) {
                            refreshView.e();
                        }
                    }
                });
    }

    @Override
    protected void init() {
        super.init();
        // The "tls_kcmc" extra read at the end of init fills the course label, so no request is
        // needed for it.
        teacherId = getIntent().getStringExtra("tls_id");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("签到结果");
        courseView = (TextView) findViewById(R.id.tv_yd_kcmc);
        yesCountView = (TextView) findViewById(R.id.tv_yd_num);
        signedCountView = (TextView) findViewById(R.id.tv_sd_num);
        leaveCountView = (TextView) findViewById(R.id.tv_qj_num);
        absentCountView = (TextView) findViewById(R.id.tv_qq_num);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh_view);//刷新
        refreshView.setLoadMoreEnable(false);
        listView = (ListView) findViewById(R.id.lv_sign_history);
        courseView.setText(getIntent().getStringExtra("tls_kcmc"));
    }


    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SignListTeacherActivity.this, SignStudentDetailActivity.class);
                // If the bean has no yhbh value, the detail screen receives a null "stuId".
                intent.putExtra("stuId",signList.get(i).getYhbh());
                startActivity(intent);
            }
        });
        // Pulling down reloads both the list and the counts, and the adapter is rebuilt from the
        // new data.
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b_2() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                getData();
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
     * Wraps the list it is given without copying it, and each row's values come straight from that
     * list.
     */
    class ListAdapter extends BaseAdapter {

        private List<SignBean> items;

        public ListAdapter(List<SignBean> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A fresh row layout is inflated on every call and convertView is not reused, so the
            // holder tagged on the row is never read back.
            convertView = View.inflate(SignListTeacherActivity.this, R.layout.sign_list_item_teacher, null);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.courseView = (TextView) convertView.findViewById(R.id.tv_course);
            holder.signStateView = (TextView) convertView.findViewById(R.id.tv_sign_in);//签到情况
            holder.locationView = (TextView) convertView.findViewById(R.id.tv_ap_location);//位置状态
            convertView.setTag(holder);

            holder.numView.setText(items.get(position).getYhbh());
            holder.nameView.setText(items.get(position).getXm());
            holder.courseView.setText(items.get(position).getKcmc());
            // aci_state values "2", "3" and "4" all show as signed and "5" as a make-up request in
            // progress. Any other value, null included, shows as not signed.
            String signState = items.get(position).getAci_state();
            //已签到的处理方式
            if ("2".equals(signState) || "3".equals(signState) || "4".equals(signState)) {
                holder.signStateView.setText("已签");
                holder.signStateView.setTextColor(getResources().getColor(R.color.gray333));
            } else if ("5".equals(signState)){
                //补签中状态
                holder.signStateView.setText("补签中");
                holder.signStateView.setTextColor(getResources().getColor(R.color.red));
            }else {
                holder.signStateView.setText("未签");
                holder.signStateView.setTextColor(getResources().getColor(R.color.logo_color));
            }

            //位置状态：2正常，其他异常
            if ("2".equals(items.get(position).getAci_state_ad())){
                // Only an aci_state_ad of exactly "2" counts as a normal location; null or any
                // other value shows as abnormal.
                holder.locationView.setText("正常");
                holder.locationView.setTextColor(getResources().getColor(R.color.gray333));
            }else{
                holder.locationView.setText("异常");
                holder.locationView.setTextColor(getResources().getColor(R.color.logo_color));
            }
            return convertView;
        }

        class ViewHolder {
            private TextView numView;
            private TextView nameView;
            private TextView courseView;
            private TextView signStateView;
            private TextView locationView;
        }
    }

}
