/*
 * Shows one student's profile and counts, fetched by the id in the "stuId" extra, and offers
 * contact actions chosen by the "gqState" extra. onCreate sets the layout. Then init binds the
 * views, reveals the actions for that state and starts the getNotBackStudentInfo request, and
 * setListener wires the clicks. The call, SMS and number-tap actions all read the number back from
 * phoneView, which the info response fills in. The roommate action first fetches getRoommateInfo
 * into the students field, then lists those roommates in a menu whose entries pass the chosen
 * roommate's number to CallUtil.call.
 */
package com.valnorix.cplusschool.safecampus;

import app.util.json.JsonParser;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.hjq.base.BaseDialog;
import com.hjq.dialog.MenuDialog;
import com.hjq.dialog.d;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.BaseBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.safecampus.bean.StudentBean;
import com.valnorix.cplusschool.safecampus.bean.StudentInfoBean;
import com.valnorix.cplusschool.safecampus.bean.StudentInfoDetailBean;
import com.valnorix.cplusschool.safecampus.bean.StudentListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 离校未归学生详情
 */
public class SafeCampusStudentDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;//返回按钮
    private TextView titleView;//标题

    private ImageView headImage;//头像
    private TextView nameView , numberView , sexView ,
            collegeView,dormitoryView,phoneView,classView;//姓名 ，学号 ，性别 ，学院，宿舍楼号，联系方式,班级

    /**
     * These four views are filled from getWhs, getWg, getWsj and getLxwh of the info response, in
     * that order.
     */
    private TextView violationCountView, absenceCountView ,unsignedDaysView ,continuousUnsignedDaysView;
    private TextView callRoommateView;//联系舍友下拉。
    private TextView lateReminderView;//晚归下拉

    private TextView sendMsgView;//发送短信下拉。
    private TextView callView;//联系学生

    /**
     * Holds the roommates from the last getRoommateInfo response. It is null until a response
     * first parses and keeps the previous list when a later response fails to parse.
     */
    private List<StudentBean> students;

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("个人资料");

        headImage = (ImageView) findViewById(R.id.iv_stu_head);
        nameView = (TextView) findViewById(R.id.tv_stu_name);
        numberView = (TextView) findViewById(R.id.tv_stu_num);
        sexView = (TextView) findViewById(R.id.tv_stu_sex);
        collegeView = (TextView) findViewById(R.id.tv_stu_college);
        dormitoryView = (TextView) findViewById(R.id.tv_stu_dormitory);
        phoneView = (TextView) findViewById(R.id.tv_stu_phone);
        classView = (TextView) findViewById(R.id.tv_stu_class);

        violationCountView = (TextView) findViewById(R.id.tv_stu_wgcs);
        absenceCountView = (TextView) findViewById(R.id.tv_stu_wangcs);
        unsignedDaysView = (TextView) findViewById(R.id.tv_stu_wsjts);
        continuousUnsignedDaysView = (TextView) findViewById(R.id.tv_stu_lxwsjts);

        callRoommateView = (TextView) findViewById(R.id.tv_call_roommate);
        lateReminderView = (TextView) findViewById(R.id.tv_late_reminder);
        sendMsgView = (TextView) findViewById(R.id.tv_send_msg);
        callView = (TextView) findViewById(R.id.tv_call);

        // -1 marks a missing extra. Cases 0 and 10 show the call and roommate actions, 1 shows SMS
        // and call, and 2 shows the late reminder and call. Any other value, -1 included, leaves
        // all four views as the layout set them.
        int state = getIntent().getIntExtra("gqState",-1);
        switch (state){
            case 0:
                callView.setVisibility(View.VISIBLE);
                callRoommateView.setVisibility(View.VISIBLE);
                break;
            case 1:
                sendMsgView.setVisibility(View.VISIBLE);
                callView.setVisibility(View.VISIBLE);
                break;
            case 2:
                lateReminderView.setVisibility(View.VISIBLE);
                callView.setVisibility(View.VISIBLE);
                break;
            case 10:
                callView.setVisibility(View.VISIBLE);
                callRoommateView.setVisibility(View.VISIBLE);
        }

        // This call comes after every findViewById above because its response handler writes into
        // these views.
        loadStudentInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before init, or its findViewById calls find nothing;
        // setListener runs last because it attaches to views that init bound.
        setContentView(R.layout.safe_campus_student_detail);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        callRoommateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The roommate list is fetched again on every tap, and the menu opens from the
                // request handler rather than here.
                loadRoommates();
            }
        });

        lateReminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from phoneView, so it is whatever loadStudentInfo set
                // from getSj(); until that response arrives, the view holds only what the layout
                // gave it.
                String phone = phoneView.getText().toString();
                if(!TextUtils.isEmpty(phone)) {
                    CallUtil.call(activity,phone);
                }else{
                    showToast("暂无手机号");
                }
            }
        });
        sendMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneView.getText().toString().trim();
                if(!TextUtils.isEmpty(phone)){
                    // Opens SMS with an empty body; the trimmed text decides whether a number
                    // exists.
                    CallUtil.sendSms(activity,phone,"");
                }else{
                    showToast("暂无手机号");
                }
            }
        });


        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneView.getText().toString().trim();
                if(!TextUtils.isEmpty(phone)){
                    CallUtil.call(activity,phone);
                }else{
                    showToast("暂无手机号");
                }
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
     * 查看学生详情
     */
    private void loadStudentInfo(){
        // The id comes from the "stuId" extra, which the list screen fills with the chosen
        // student's getYhbh().
        ServerRequestParams params = new ServerRequestParams("getNotBackStudentInfo");
        params.put("studentid",getIntent().getStringExtra("stuId"));
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true,params) {
                    @Override
                    public void handleData(String response) {
                        // Parsed as StudentInfoDetailBean, then read through BaseBean.
                        BaseBean<StudentInfoBean> bean = JsonParser.parseObject(response, StudentInfoDetailBean.class);
                        // Nothing changes when the response does not parse or carries no data, so
                        // the views keep their previous text.
                        if(bean != null && bean.getData() != null){
                            StudentInfoBean infoBean = bean.getData();
                            nameView.setText(infoBean.getXm());
                            numberView.setText(infoBean.getYhbh());
                            // Only a value of 1 shows 男; 0, 2 or any other value shows 女.
                            sexView.setText(infoBean.getXbm()==1?"男":"女");
                            collegeView.setText(infoBean.getXymc());
                            classView.setText(infoBean.getBjmc());
                            dormitoryView.setText(infoBean.getFjname());
                            phoneView.setText(infoBean.getSj());

                            // Prefixing "" turns each value into a String, so setText receives
                            // text even when a getter returns a number, instead of treating that
                            // number as a resource id.
                            violationCountView.setText(""+infoBean.getWhs());
                            absenceCountView.setText(""+infoBean.getWg());
                            unsignedDaysView.setText(""+infoBean.getWsj());
                            continuousUnsignedDaysView.setText(""+infoBean.getLxwh());

                            GlideManager.getInstance().loadImageWithDefaults(
                                    activity,infoBean.getTxdz(),headImage);

                        }
                    }
                });
    }

    private void showRoommateMenu(){
        // This covers both a first request that did not parse, which leaves students null, and an
        // empty response.
        if(students == null || students.size() == 0){
            showToast("暂无舍友信息");
            return;
        }

        // The labels are built in the same order as students, so menu position i refers to
        // students.get(i); each label joins the name and number with three spaces.
        List<String> list = new ArrayList<>();
        for(int i=0 ; i< students.size() ; i++){
            list.add(students.get(i).getXm() + "   " + students.get(i).getSj());
        }

        new MenuDialog.Builder(this)
                .a((CharSequence) null)
                .a(list)
                .a(new d() {
                    @Override
                    public void a(Dialog dialog ,int position, String text) {
                        // The number is taken from the bean, not parsed back out of the label
                        // text.
                        String phone = students.get(position).getSj();
                        if(!TextUtils.isEmpty(phone)){
                            CallUtil.call(activity,phone);
                        }else{
                            showToast("未查到该室友手机号信息");
                        }
                    }

                    @Override
                    public void a(Dialog dialog) { }
                })
                .g(Gravity.CENTER)
                .e(BaseDialog.b_2.b)
                .i();
    }

    /**
     * 查看学生的舍友信息
     */
    private void loadRoommates(){
        // Uses the same "stuId" extra as loadStudentInfo, sent as studentid.
        ServerRequestParams params = new ServerRequestParams("getRoommateInfo");
        params.put("studentid",getIntent().getStringExtra("stuId"));
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true,params) {
                    @Override
                    public void handleData(String response) {
                        StudentListBean bean = JsonParser.parseObject(response, StudentListBean.class);
                        // Only a parsed response replaces students; showRoommateMenu then checks
                        // for null or empty.
                        if(bean != null){
                            students = bean.getData();
                        }
                    }

                    @Override
                    public void a() {
                        super.a();
                        showRoommateMenu();
                    }
                });
    }
}
