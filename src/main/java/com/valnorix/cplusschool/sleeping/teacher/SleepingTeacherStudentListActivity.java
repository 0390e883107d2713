/*
 * Lists the students of one class for a teacher and opens SleepingTeacherStudentDetailActivity for
 * a tapped row. init reads the class name from the launching intent and calls loadStudents.
 * loadStudents passes the action getSleepListBySearchNoGroup, the stored ROLE_ID, sex and state
 * values of "0" and the intent's classId to e.a(this).a. Its handler parses the response with
 * JsonParser into a StudentListBean. The activity's students list is shared by reference with
 * MyAdapter, so the item click index points at the same bean the tapped row shows.
 */
package com.valnorix.cplusschool.sleeping.teacher;

import app.util.json.JsonParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sleeping.bean.StudentBean;
import com.valnorix.cplusschool.sleeping.bean.StudentListBean;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SleepingTeacherStudentListActivity extends ImmersiveBaseActivity {

    /**
     * Created in init before loadStudents, which reads ROLE_ID from it, so that order must be
     * kept.
     */
    private SharePreferenceUtils preferences;

    private ImageView backButton;
    private TextView titleView;
    private ListView listView;

    /**
     * Cleared and filled in place and never replaced, so the adapter and the item click handler
     * always see the same list instance.
     */
    private List<StudentBean> students;

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        // A missing className extra gives null, which the TextView shows as empty text.
        titleView.setText(getIntent().getStringExtra("className"));
        listView = (ListView) findViewById(R.id.lv_sleeping_teacher_student_list);

        students = new ArrayList<>();
        loadStudents();
    }

    private void loadStudents() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getSleepListBySearchNoGroup");
        // ROLE_ID defaults to an empty string when nothing was stored, and that value is put into
        // the params unchanged.
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("sex", "0");
        params.put("state", "0");
        // classId is read from the intent on every call, since it is not kept in a field.
        params.put("classid", getIntent().getStringExtra("classId"));
        e.a(this).a(url, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String response) {
                        // Clearing first means a null, empty or data-less response leaves an empty
                        // list, and the new adapter then shows zero rows in place of the old ones.
                        students.clear();
                        StudentListBean res = JsonParser.fromJson(response, StudentListBean.class);
                        if (res != null && res.getData() != null && res.getData().size() > 0) {
                            students.addAll(res.getData());
                        }
                        // A new adapter is set each time rather than notifying the old one, and
                        // both wrap the same students list.
                        listView.setAdapter(
                                new MyAdapter(SleepingTeacherStudentListActivity.this, students));
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleeping_teacher_student_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SleepingTeacherStudentListActivity.this,
                        SleepingTeacherStudentDetailActivity.class);
                // Position i indexes the shared list directly because MyAdapter's getItem returns
                // null. The cast needs StudentBean to be Serializable, and the detail screen reads
                // the bean back under the same "stuBean" key.
                intent.putExtra("stuBean", (Serializable) students.get(i));
                startActivity(intent);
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
     * Rows follow list order. getItem and getItemId return null and 0, so a bean cannot be fetched
     * through the adapter.
     */
    private class MyAdapter extends BaseAdapter {

        private Context context;
        private List<StudentBean> students;

        public MyAdapter(Context context, List<StudentBean> students) {
            this.context = context;
            this.students = students;
        }

        @Override
        public int getCount() {
            return students.size();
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
            StudentViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is offered. Otherwise the holder in the
            // tag is reused, and all four fields are rebound below.
            if (convertView == null) {
                viewHolder = new StudentViewHolder();
                convertView = View.inflate(context, R.layout.sleeping_teacher_student_list_item,
                        null);
                viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_isback);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.dormitoryView = (TextView) convertView.findViewById(R.id.tv_dormitory);
                viewHolder.callButton = (ImageView) convertView.findViewById(R.id.iv_student_call);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StudentViewHolder) convertView.getTag();
            }
            // Puts getXm() and getRoom() with seven spaces between them into the name view, while
            // getYhbh() goes into the view with id tv_dormitory.
            viewHolder.nameView.setText(
                    students.get(position).getXm() + "       " + students.get(position).getRoom());
            viewHolder.dormitoryView.setText(students.get(position).getYhbh());
            // An isback of 1 loads the sleeping_gui mipmap and any other value loads sleeping_chu.
            // Glide is given the resource id boxed as an Integer.
            if (students.get(position).getIsback() == 1) {
                Glide.with(context).load(Integer.valueOf(R.mipmap.sleeping_gui))
                        .into(viewHolder.statusIcon);
            } else {
                Glide.with(context).load(Integer.valueOf(R.mipmap.sleeping_chu))
                        .into(viewHolder.statusIcon);
            }
            // The listener is set on every bind and replaces the one left from a recycled row, so
            // a tap uses the position captured here.
            viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read and trimmed at tap time, so a blank value shows the toast
                    // rather than dialling.
                    String phone = students.get(position).getSj().trim();
                    if (!TextUtils.isEmpty(phone)) {
                        CallUtil.callPhone(context, phone);
                    } else {
                        MessageUtils.getInstance().showToastWithContext(context, "暂无手机号码");
                    }
                }
            });

            return convertView;
        }

        private class StudentViewHolder {
            private ImageView statusIcon;
            private TextView nameView;
            private TextView dormitoryView;
            private ImageView callButton;
        }
    }
}
