/*
 * Lists the students of one class and can call any of them, with the "className" extra as the
 * screen title. init chooses one of two requests from the "goType" extra: 1 runs searchStudents,
 * and any other value, including the default of -1 when the extra is absent, runs
 * loadClassStudents. Both requests go to the secondary API with the "ROLE_ID" preference as
 * userid. Both add their results to the same students list and set a new MyAdapter over it. Each
 * row shows the name with the room, the user number, a status icon chosen by getLeave, and a call
 * button.
 */
package com.valnorix.cplusschool.leaveSchool.teacher;

import app.util.json.JsonParser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.ab.http.RequestParams;
import com.ab.http.ResponseListener;
import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.leaveSchool.bean.StudentBean;
import com.valnorix.cplusschool.leaveSchool.bean.StudentListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveSchoolTeacherStudentListActivity extends ImmersiveBaseActivity {
    private ImageView iv_return;
    private TextView tv_title;
    private ListView lv_students;
    /**
     * Created in init before either request is sent, because both requests read "ROLE_ID" from it.
     */
    private SharePreferenceUtils spp;

    //班级学生名单
    private List<StudentBean> students;

    /**
     * 获取班级学生名单
     */
    private void loadClassStudents() {
        String universityUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getLeaveListByUserid");
        params.put("userid", spp.getString("ROLE_ID", ""));
        params.put("state", -1);
        // The "classId" extra is sent as the classid parameter; it is null if the extra was not
        // supplied.
        String className = getIntent().getStringExtra("classId");
        params.put("classid", className);
        HttpClient2.getInstance(this)
                .request(universityUrl, (RequestParams)params, (ResponseListener)new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String content) {
                        // JsonParser maps the whole body onto StudentListBean. If the bean or its
                        // data is null or empty, the list stays as it was, but an adapter is still
                        // set, so an empty list is shown.
                        StudentListBean studentlist = JsonParser.parse(content, StudentListBean.class);
                        if (studentlist != null && studentlist.getData() != null && studentlist.getData().size() > 0) {
                            students.addAll(studentlist.getData());
                        }
                        lv_students.setAdapter(new MyAdapter(LeaveSchoolTeacherStudentListActivity.this, students));
                    }
                });
    }

    /**
     * Builds each StudentBean by hand from the fields of every element in the response's "data"
     * array, then shows the list.
     */
    private void searchStudents() {
        String universityUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getStudentsInfoByInput");
        params.put("userid", spp.getString("ROLE_ID", ""));
        params.put("state", -1);
        // Department, grade and class all come from intent extras; sex is sent as "-1".
        params.put("depart", getIntent().getStringExtra("xyId"));
        params.put("nj", getIntent().getStringExtra("nj"));
        params.put("class", getIntent().getStringExtra("classId"));
        params.put("sex", "-1");
        HttpClient2.getInstance(this)
                .request(universityUrl, (RequestParams)params, (ResponseListener)new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String content) {
                        try {
                            JSONObject obj = new JSONObject(content);
                            String data = Function.getInstance().getString(obj, "data");
                            // If "data" is missing or is not a JSON array, a JSONException jumps
                            // to the catch, and no adapter is set for this response.
                            JSONArray array = new JSONArray(data);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                StudentBean bean = new StudentBean();
                                bean.setXm(Function.getInstance().getString(object,"xm"));//姓名
                                bean.setBjm(Function.getInstance().getString(object,"bjm"));//班级名
                                bean.setLeave(Function.getInstance().getInteger(object,"isLeave"));//是否离校
                                bean.setRoom(Function.getInstance().getString(object,"room"));//房间号
                                bean.setSex(Function.getInstance().getString(object,"sex"));//性别
                                bean.setSj(Function.getInstance().getString(object,"phone"));//手机号
                                bean.setSsl(Function.getInstance().getString(object,""));
                                bean.setTxdz(Function.getInstance().getString(object,""));//头像地址
                                bean.setYhbh(Function.getInstance().getString(object,"yhbh"));//用户编号,学号
                                // Each student is added to the shared list, so students parsed
                                // before a failing element stay in it even if the loop later
                                // throws.
                                students.add(bean);
                            }
                            // The adapter is set only once, after the whole array has been parsed.
                            lv_students.setAdapter(new MyAdapter(LeaveSchoolTeacherStudentListActivity.this, students));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void init() {
        super.init();
        spp = new SharePreferenceUtils(this);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("className"));//设置显示班级名称
        lv_students = (ListView) findViewById(R.id.lv_sleeping_teacher_student_list);
        students = new ArrayList<>();
        // goType defaults to -1 when the extra is absent, which selects loadClassStudents.
        int go = getIntent().getIntExtra("goType",-1);
        if (go==1){
            searchStudents();
        }else {
            loadClassStudents();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before init, since init looks up views and starts the request
        // whose handler fills lv_students.
        setContentView(R.layout.sleeping_teacher_student_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        private List<StudentBean> students;
        private Context context;

        /**
         * Stores the caller's list itself, so rows reflect that list as it is when getView runs.
         */
        public MyAdapter(Context context, List<StudentBean> lists) {
            this.context = context;
            this.students = lists;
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            StudentViewHolder holder = null;
            // Rows are recycled: inflation and view lookups happen only for a new row, and the
            // holder in the tag serves reused rows.
            if (convertView == null) {
                holder = new StudentViewHolder();
                convertView = View.inflate(context, R.layout.sleeping_teacher_student_list_item, null);
                holder.iv_isLeave = (ImageView) convertView.findViewById(R.id.iv_isback);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_dormtory = (TextView) convertView.findViewById(R.id.tv_dormitory);
                holder.iv_call = (ImageView) convertView.findViewById(R.id.iv_student_call);

                convertView.setTag(holder);
            } else {
                holder = (StudentViewHolder) convertView.getTag();
            }
            // The name and room share one line with spaces between them; the second TextView shows
            // the user number from getYhbh.
            holder.tv_name.setText(students.get(position).getXm()+"       "+students.get(position).getRoom() );
            holder.tv_dormtory.setText(students.get(position).getYhbh());
            // A getLeave value of 1 selects the sleeping_gui icon; any other value selects
            // sleeping_chu.
            if(students.get(position).getLeave()== 1){
                // The drawable resource ID is passed as an Integer, so Glide loads it from app
                // resources rather than from a URL.
                Glide.with(context).load(Integer.valueOf(R.mipmap.sleeping_gui)).into(holder.iv_isLeave);
            }else{
                Glide.with(context).load(Integer.valueOf(R.mipmap.sleeping_chu)).into(holder.iv_isLeave);
            }
            //电话
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null getSj() is treated as an empty phone number.
                    final String phoneNum = students.get(position).getSj() == null ? "" : students.get(position).getSj().trim();
                    if(!TextUtils.isEmpty(phoneNum)) {
                        CallUtil.call(context, phoneNum);
                    } else {
                        MessageUtils.getInstance().showToastWithContext(context,"暂无手机号码");
                    }
                }
            });

            return convertView;
        }

        private class StudentViewHolder {
            private ImageView iv_isLeave;
            private TextView tv_name;
            private TextView tv_dormtory;
            private ImageView iv_call;
        }
    }
}
