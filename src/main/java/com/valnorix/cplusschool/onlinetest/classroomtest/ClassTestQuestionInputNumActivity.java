/*
 * Lets a teacher enter how many questions of each type to use for a course instance and knowledge
 * point, given as the "ciId" and "kpId" extras. init loads the types and their counts through
 * "getTestQuesTypeAndNum" into questionList, which the adapter shows and where each QuestionBean
 * holds its entered count. The next button encodes the counts into one string and opens class
 * selection for a result. When class selection returns RESULT_OK, this screen passes that result
 * back and finishes.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestSelectQuestionListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.QuestionBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.QuestionListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @func：选择题目的界面 - 输入题目数量
 */
public class ClassTestQuestionInputNumActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    private TextView nextButton;
    private RecyclerView recyclerView;
    private List<QuestionBean> questionList;
    private ClassRoomTestSelectQuestionListAdapter questionAdapter;
    /**
     * Read from the extras, sent with the type request and forwarded unchanged to class selection.
     */
    private String courseInstanceId, knowledgePointId;

    @Override
    protected void init() {
        super.init();
        courseInstanceId = getIntent().getStringExtra("ciId");
        knowledgePointId = getIntent().getStringExtra("kpId");

        backIcon = (ImageView) this.findViewById(R.id.iv_return);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        titleView.setText("输入试题数量");
        nextButton = (TextView) this.findViewById(R.id.tv_next);
        recyclerView = (RecyclerView) findViewById(R.id.rv_test_select_list);
        // 设置列表
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, OrientationHelper.VERTICAL,
                DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        questionList = new ArrayList<>();
        questionAdapter = new ClassRoomTestSelectQuestionListAdapter(questionList);
        recyclerView.setAdapter(questionAdapter);
        // 不显示更多加载
        questionAdapter.setEnableLoadMore(false); // 禁用加载更多
        loadQuestionTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK closes this screen, returning the same result code to
        // its caller.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // 班级选择完成后，直接返回列表
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_question_input_num_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type with a positive count adds "et_id:count;"; for example, type 3 with 5,
                // type 7 with 2 and type 9 with 0 give "3:5;7:2;", in list order.
                StringBuffer buffer = new StringBuffer();
                for (QuestionBean questionBean : questionList) {
                    if (questionBean.getInputNum() > 0) {
                        buffer.append(questionBean.getEt_id());
                        buffer.append(":");
                        buffer.append(questionBean.getInputNum());
                        buffer.append(";");
                    }
                }
                // The string is empty when no count is positive, which includes an empty list, so
                // nothing is opened.
                if (TextUtils.isEmpty(buffer.toString())) {
                    MessageUtils.getInstance().showToast("请填写试题数量");
                    return;
                }
                // 跳转至班级选择界面
                Intent intent = new Intent(activity, TestSelectClassListActivity.class);
                intent.putExtra("ciId", courseInstanceId);
                intent.putExtra("kpId", knowledgePointId);
                // The encoded string travels as "typeNums" together with the two ids.
                intent.putExtra("typeNums", buffer.toString());
                startActivityForResult(intent, 101);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 获取试题类型
    private void loadQuestionTypes() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getTestQuesTypeAndNum");
        // 课程id和知识点id
        params.put("ci_id", courseInstanceId);
        params.put("kp_id", knowledgePointId);
        e httpClients = e.a(this);
        httpClients.a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                // The list is cleared before parsing, so a null or empty response leaves it empty
                // and shows the no-data view.
                questionList.clear();
                QuestionListBean questionListBean = JsonParser.fromJson(data, QuestionListBean.class);
                if (questionListBean != null && questionListBean.getData().size() > 0) {
                    questionList.addAll(questionListBean.getData());
                }
                questionAdapter.setNewData(questionList);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // After the request ends, the list or the no-data view is shown based on the item
                // count.
                if (questionList.size() > 0) {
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
