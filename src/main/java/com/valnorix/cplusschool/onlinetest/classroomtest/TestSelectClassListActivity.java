/*
 * Lets a teacher pick a class and publish a classroom test to it. The course, the knowledge point
 * and the question counts per type arrive as the ciId, kpId and typeNums extras and are held
 * unchanged. loadClasses fetches the course's classes with getTestClassList into classList.
 * Tapping a row sends createClassTest with those three values plus the tapped class's type, skbj
 * and gp_id. When handleData runs for the publish request, the screen returns RESULT_OK and
 * closes. Loading the list clears it on each response and shows the no-data view when it ends up
 * empty.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestSelectClassListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @func：选择班级发布测试（课程 ciId、知识点 kpId、各题型数量 typeNums 由前一步带来）
 */
public class TestSelectClassListActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    private RecyclerView recyclerView;
    private List<ClassBean> classList;
    private ClassRoomTestSelectClassListAdapter classAdapter;
    /**
     * Taken from the intent in init and only read after that. typeNums is forwarded exactly as the
     * string it arrived as.
     */
    private String courseInstanceId, knowledgePointId, typeNums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_select_class_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        courseInstanceId = getIntent().getStringExtra("ciId");
        knowledgePointId = getIntent().getStringExtra("kpId");
        typeNums = getIntent().getStringExtra("typeNums");
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择班级");
        recyclerView = (RecyclerView) findViewById(R.id.rv_test_select_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, OrientationHelper.VERTICAL,
                DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        classList = new ArrayList<>();
        classAdapter = new ClassRoomTestSelectClassListAdapter(classList);
        recyclerView.setAdapter(classAdapter);
        // setListener runs after init in onCreate and attaches the item listener to classAdapter,
        // so init must create the adapter first.
        loadClasses();
    }

    @Override
    protected void setListener() {
        super.setListener();
        classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes classList, which the adapter also displays, so the tapped row
                // and the bean match because handleData always updates this same list.
                publishTest(classList.get(position));
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 获取教师可发布的班级
    private void loadClasses() {
        ServerRequestParams params = new ServerRequestParams("getTestClassList");
        params.put("ci_id", courseInstanceId);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                // Clearing before parsing means a response without data leaves no stale classes
                // that could be tapped and published to.
                classList.clear();
                ClassListBean listBean = JsonParser.fromJson(data, ClassListBean.class);
                if (listBean != null && listBean.getData() != null) {
                    classList.addAll(listBean.getData());
                }
                classAdapter.setNewData(classList);
            }

            // Visibility depends only on classList. An empty list hides the RecyclerView and shows
            // the no-data view, so there is then no row to tap.
            @Override
            public void onFinish() {
                super.onFinish();
                if (classList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    hideNoData();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    showNoData();
                }
            }
        });
    }

    // 向所选班级发布测试
    private void publishTest(ClassBean classBean) {
        // The class is identified by three values taken together from the tapped ClassBean: type,
        // skbj and gp_id. The test content comes from the three intent extras.
        ServerRequestParams params = new ServerRequestParams("createClassTest");
        params.put("ci_id", courseInstanceId);
        params.put("kp_id", knowledgePointId);
        params.put("typeNums", typeNums);
        params.put("type", classBean.getType());
        params.put("skbj", classBean.getSkbj());
        params.put("gp_id", classBean.getGp_id());
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                MessageUtils.getInstance().showToast("发布成功");
                // RESULT_OK tells a screen that started this one for a result that a test was
                // created.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
