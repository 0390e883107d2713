/*
 * Loads a fixed query of student rows from AppConfig.secondaryApiUrl and shows them in a ListView.
 * It switches to a no-data layout when the reply is empty or malformed, or when the three-argument
 * callback runs. onCreate sets the layout, then init binds the views, creates the shared students
 * list and calls getData, then setListener wires the row click, refresh and back buttons. The
 * students field is shared: the response handler refills it, the adapter renders it and the row
 * click reads the sno at the tapped position to open ExcellentStudentDetailActivity.
 */
package com.valnorix.cplusschool.excellentStudent;

import android.content.Context;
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
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.excellentStudent.bean.ExcellentStudentBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcellentStudentsListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private List<ExcellentStudentBean> students;
    private RelativeLayout noDataLayout;
    private ImageView refreshButton;

    /**
     * Every call sends the same parameters and takes none from the screen, so a refresh asks for
     * the same rows again (beginnum 1, num 20); the handler then rebuilds the list from the new
     * reply.
     */
    @Override
    protected void getData() {
        super.getData();
        String appUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("countPoorStudent");
        params.a("nj", "");
        params.a("yhbh", "12442");
        params.a("beginnum", 1);
        params.a("num", 20);
        params.a("bjh", "");
        params.a("xm", "");
        params.a("xnxqdm", "2017-2018-01");
        params.a("date", 365);
        params.a("xfbl", "70");
        params.a("cjbl", "20");
        params.a("jybl", "10");
        params.a("count", 20);
        e.a(this).a(appUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String dataArray = Function.getInstance().getString(object, "data");
                    // The reply must be a JSON object whose data entry holds an array; a data
                    // value that is null or exactly the text [] counts as no rows and shows the
                    // empty layout without touching students.
                    if (dataArray != null && !"[]".equals(dataArray)) {
                        JSONArray array = new JSONArray(dataArray);
                        students.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            ExcellentStudentBean bean = new ExcellentStudentBean();
                            bean.setName(Function.getInstance().getString(o, "name"));
                            bean.setProbability(Function.getInstance().getString(o, "probability"));
                            bean.setBjh(Function.getInstance().getString(o, "bjh"));
                            bean.setBjm(Function.getInstance().getString(o, "bjm"));
                            bean.setSex(Function.getInstance().getInteger(o, "sex"));
                            bean.setSno(Function.getInstance().getString(o, "sno"));
                            bean.setYxgl(Function.getInstance().getString(o, "yxgl"));
                            // The field list is cleared before this loop, so it holds only this
                            // response's rows.
                            students.add(bean);
                        }
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // A new adapter is set on each successful reply, wrapping the same
                        // students list, so the row click and the adapter index the same rows.
                        listView.setAdapter(new StudentListAdapter(ExcellentStudentsListActivity.this, students));
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed reply, including one that fails partway through the loop, hides
                    // the list and shows the no-data layout, so rows already added are not
                    // displayed.
                    e.printStackTrace();
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            // This three-argument callback, which also receives a Throwable, keeps the base
            // handling and then shows the no-data layout in place of the list.
            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Renders rows from the list reference handed to its constructor, which is the activity's
     * students field, so getCount reports that field's current size.
     */
    private class StudentListAdapter extends BaseAdapter {

        private Context context;
        private List<ExcellentStudentBean> students;

        public StudentListAdapter(Context context, List<ExcellentStudentBean> students) {
            this.context = context;
            this.students = students;
        }

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are inflated once and reused: a new view stores its five TextViews in a ViewHolder
         * tag, and a recycled convertView gets them back from the tag instead of calling
         * findViewById again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.excellent_students_list_item, null);
                holder.nameView = view.findViewById(R.id.tv_name);
                holder.classView = view.findViewById(R.id.tv_class);
                holder.sexView = view.findViewById(R.id.tv_sex);
                holder.probabilityView = view.findViewById(R.id.tv_fuhe);
                holder.excellentView = view.findViewById(R.id.tv_youxiu);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.nameView.setText(students.get(position).getName());
            holder.classView.setText(students.get(position).getBjm());
            int sex = students.get(position).getSex();
            // Only a sex value of 1 shows the first label; 0 or any other number shows the second.
            holder.sexView.setText(sex == 1? "男" : "女");
            // Both percentages are the server's strings with % appended, so probability 85 shows
            // 85%, and a null string shows null% by Java string concatenation.
            holder.probabilityView.setText(students.get(position).getProbability() + "%");
            holder.excellentView.setText(students.get(position).getYxgl() + "%");

            return view;
        }

        class ViewHolder {

            private TextView nameView;
            private TextView classView;
            private TextView sexView;
            private TextView probabilityView;
            private TextView excellentView;

        }
    }

    /**
     * init must run after setContentView, and it creates students before calling getData so the
     * response handler has a list to clear and fill.
     */
    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("优困生");
        listView = findViewById(R.id.lv_list);
        noDataLayout = findViewById(R.id.rl_nodata);
        refreshButton = findViewById(R.id.iv_dis);
        students = new ArrayList<>();
        getData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The position indexes the activity's students list, the same list the current adapter
        // renders, and that row's sno travels to the detail screen as the stuId extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ExcellentStudentsListActivity.this, ExcellentStudentDetailActivity.class);
                intent.putExtra("stuId", students.get(position).getSno());
                ExcellentStudentsListActivity.this.startActivity(intent);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh calls getData again; the response handler replaces the rows already shown.
                getData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The order matters: the layout must be set before init looks up views, and init must run
     * before setListener, which attaches listeners to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excellent_student_list);
        init();
        setListener();
    }
}
