/*
 * Shows the students of one classroom test, picked by the stId extra. The four counters come
 * straight from intent extras supplied by the starting screen, while the list itself is fetched
 * with queryTestStudentList. handleData refills the shared studentList and hands it to the
 * adapter. onFinish then switches between the list and the no-data view based on that same list.
 * loadStudents is called at the end of init because its handlers use the views and adapter that
 * init creates.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestStudentListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassStudentBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassStudentListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @func：随堂测试的学生及其答题状态（人数由发布结果页带来）
 */
public class ClassTestStudentListActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    /**
     * The four counters are set once from intent extras and are not updated by the list request.
     */
    private TextView totalView, codeView, testingView, submittedView;
    private RecyclerView recyclerView;
    private List<ClassStudentBean> studentList;
    private ClassRoomTestStudentListAdapter studentAdapter;
    private String stId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_test_student_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Read once in init, and every request below sends it as st_id.
        stId = getIntent().getStringExtra("stId");
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("考试学生");
        totalView = (TextView) findViewById(R.id.tv_total_num);
        codeView = (TextView) findViewById(R.id.tv_code_num);
        testingView = (TextView) findViewById(R.id.tv_testing_num);
        submittedView = (TextView) findViewById(R.id.tv_submitted_num);
        // A missing extra shows 0. The testing counter is read under the key "tesingNum", so the
        // starting screen must use exactly that key.
        totalView.setText(String.valueOf(getIntent().getIntExtra("totalNum", 0)));
        codeView.setText(String.valueOf(getIntent().getIntExtra("codeNum", 0)));
        testingView.setText(String.valueOf(getIntent().getIntExtra("tesingNum", 0)));
        submittedView.setText(String.valueOf(getIntent().getIntExtra("submittedNum", 0)));
        recyclerView = (RecyclerView) findViewById(R.id.rv_student_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, OrientationHelper.VERTICAL,
                DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        // The adapter is built around this same list instance, and handleData changes it in place
        // rather than replacing it.
        studentList = new ArrayList<>();
        studentAdapter = new ClassRoomTestStudentListAdapter(studentList);
        recyclerView.setAdapter(studentAdapter);
        loadStudents();
    }

    @Override
    protected void setListener() {
        super.setListener();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadStudents() {
        ServerRequestParams params = new ServerRequestParams("queryTestStudentList");
        params.put("st_id", stId);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                // Clearing first means a response that does not parse, or that has no data, leaves
                // an empty list instead of stale rows, and onFinish then shows the no-data view.
                studentList.clear();
                ClassStudentListBean listBean = JsonParser.fromJson(data, ClassStudentListBean.class);
                if (listBean != null && listBean.getData() != null) {
                    studentList.addAll(listBean.getData());
                }
                // The same list object is passed back to the adapter after being refilled, so the
                // adapter and this activity always share one list.
                studentAdapter.setNewData(studentList);
            }

            // Visibility is decided from studentList alone. If handleData did not run, the list
            // keeps whatever it held before, which is empty on the first load.
            @Override
            public void onFinish() {
                super.onFinish();
                if (studentList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    hideNoData();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    showNoData();
                }
            }
        });
    }
}
