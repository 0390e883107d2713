/*
 * A picker that returns one ClassBean to its caller, with the mode set by the "flag" intent extra.
 * Mode 1 lists classes using showCourseByUserid. Mode 2 lists the courses of the class named by
 * the "classId" extra using showCourseByClass. Both loads send ROLE_ID from shared preferences as
 * userid, replace classBeans with the response, and set a new ClassAdapter; the mode also decides
 * how rows are labelled. init starts the first load and the refresh icon repeats the load for the
 * current mode, while any other flag value loads nothing. Picking a row returns it as the
 * "classBean" extra with RESULT_OK.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.ClassBean;
import com.valnorix.cplusschool.sign.bean.ClassListBean;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.List;

public class SignSelectListActivity extends ImmersiveBaseActivity {

    private ImageView ivReturn;
    private TextView tvTitle;
    private ListView lvList;

    private List<ClassBean> classBeans;

    private RelativeLayout rlNoData;
    private ImageView ivRefresh;

    /**
     * Read by both loaders for the ROLE_ID value, so it must exist before a load starts.
     */
    private SharePreferenceUtils prefs;

    // 1: select a class, 2: select a course
    private int mode = 0;

    @Override
    protected void init() {
        super.init();
        // It is created before the mode switch below, because loadClasses and loadCourses read it
        // straight away.
        prefs = new SharePreferenceUtils(this);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_nodata);
        ivRefresh = (ImageView) findViewById(R.id.iv_dis);
        lvList = (ListView) findViewById(R.id.lv_sign_select_list);

        // If "flag" is missing it defaults to 0. The title is then left as it is and nothing is
        // loaded.
        mode = getIntent().getIntExtra("flag", 0);
        if(mode == 1){
            tvTitle.setText("选择班级");
            loadClasses();
        } else if(mode == 2){
            tvTitle.setText("选择课程");
            loadCourses();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_select_list);

        init();
        getData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh icon reruns only the loader for the current mode. With mode 0 it
                // does nothing.
                if(mode == 1){
                    loadClasses();
                } else if(mode == 2){
                    loadCourses();
                }
            }
        });

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // classBeans is set only by a load that returned at least one entry. A row can
                // only be clicked after that load has given the list its adapter.
                intent.putExtra("classBean", (Serializable) classBeans.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadClasses(){
        ServerRequestParams srp = new ServerRequestParams("showCourseByUserid");
        // A missing ROLE_ID is sent as an empty string, not left out.
        srp.put("userid", prefs.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, srp, new BaseJsonHandler(this, true, srp) {
            @Override
            public void handleData(String response) {
                ClassListBean bean = JsonParser.fromJson(response, ClassListBean.class);
                // The parser returning null, null data and an empty data list all show the no-data
                // view instead of the list.
                if(bean == null || bean.getData() == null || bean.getData().size() <= 0){
                    rlNoData.setVisibility(View.VISIBLE);
                    lvList.setVisibility(View.GONE);
                } else {
                    rlNoData.setVisibility(View.GONE);
                    lvList.setVisibility(View.VISIBLE);
                    // The result replaces the earlier list, not added to it. A new adapter is
                    // built around it.
                    classBeans = bean.getData();
                    lvList.setAdapter(new ClassAdapter(classBeans));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                // On failure the no-data view is shown. classBeans keeps whatever an earlier load
                // stored.
                super.onFailure(statusCode, error_msg, throwable);
                rlNoData.setVisibility(View.VISIBLE);
                lvList.setVisibility(View.GONE);
            }
        });
    }

    private void loadCourses() {
        // Read again on each load, so a refresh uses the same class id. If the extra is absent it
        // is null.
        String classId = getIntent().getStringExtra("classId");

        ServerRequestParams srp = new ServerRequestParams("showCourseByClass");
        srp.put("userid", prefs.getString("ROLE_ID", ""));
        srp.put("classid", classId);
        e.a(this).a(AppConfig.secondaryApiUrl, srp, new BaseJsonHandler(this, true, srp) {
            @Override
            public void handleData(String response) {
                ClassListBean bean = JsonParser.fromJson(response, ClassListBean.class);
                if(bean == null || bean.getData() == null || bean.getData().size() <= 0){
                    rlNoData.setVisibility(View.VISIBLE);
                    lvList.setVisibility(View.GONE);
                } else {
                    rlNoData.setVisibility(View.GONE);
                    lvList.setVisibility(View.VISIBLE);
                    classBeans = bean.getData();
                    lvList.setAdapter(new ClassAdapter(classBeans));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                super.onFailure(statusCode, error_msg, throwable);
                rlNoData.setVisibility(View.VISIBLE);
                lvList.setVisibility(View.GONE);
            }
        });
    }

    class ClassAdapter extends BaseAdapter{
        private List<ClassBean> items;

        public ClassAdapter(List<ClassBean> items) {
            this.items = items;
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
            ClassViewHolder holder;
            // A row is inflated only when there is no view to recycle. Otherwise the holder comes
            // back from the tag.
            if(convertView == null){
                holder = new ClassViewHolder();
                convertView = View.inflate(SignSelectListActivity.this, R.layout.sign_select_list_item, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }

            // The label depends on the mode. In mode 1, bjm "A" and zymm "B" give "A(B)". In mode
            // 2 only kcmc is shown. For other modes the row keeps whatever text it had.
            if(mode == 1){
                holder.tvTitle.setText(items.get(position).getBjm() + "(" + items.get(position).getZymm() + ")");
            } else if (mode == 2){
                holder.tvTitle.setText(items.get(position).getKcmc());
            }
            return convertView;
        }

        class ClassViewHolder{
            private TextView tvTitle;
        }
    }
}
