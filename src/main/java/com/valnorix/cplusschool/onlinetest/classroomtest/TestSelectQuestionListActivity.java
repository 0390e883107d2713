/*
 * Lets the user pick one knowledge point of a course in two steps before entering a question
 * count. init wires a grid of top-level points and a list of child points, then loadCourseTypes
 * fetches the top level; when that finishes, the first point is selected and loadTestTypes fetches
 * its children. Tapping a top-level chip moves the selection and reloads the children. Tapping a
 * child opens ClassTestQuestionInputNumActivity with request code 101, and an OK result from it is
 * handed back to this screen's caller and this screen closes. The no-data image retries the child
 * load if a parent point is set, otherwise the top-level load.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassTestCourseTypeListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassTestTypeListAdapter;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.GridSpacingItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSelectQuestionListActivity extends ImmersiveBaseActivity {

    /**
     * Read from the "ciId" extra; sent as ci_id in both requests and forwarded unchanged to the
     * next screen.
     */
    private String courseId;
    /**
     * Id of the selected top-level point, sent as parent_kp_id by loadTestTypes. It stays null
     * until a top-level load returns items, and the retry image branches on that.
     */
    private String parentPointId;
    private ImageView returnImage;
    private TextView titleView;

    /**
     * Children of the selected point. This same list is the typeAdapter's data, so click positions
     * index it directly. loadTestTypes only appends to it, so it must be cleared before a new
     * parent is loaded.
     */
    private List<CommonBean> typeItems;
    /**
     * Top-level points, shared as the courseTypeAdapter's data; loadCourseTypes clears and refills
     * it.
     */
    private List<CommonBean> courseItems;
    private RecyclerView testTypeList;
    private RecyclerView courseTypeList;
    private ClassTestTypeListAdapter typeAdapter;
    private ClassTestCourseTypeListAdapter courseTypeAdapter;
    private ImageView noDataImage;

    @Override
    protected void init() {
        super.init();
        courseId = getIntent().getStringExtra("ciId");
        returnImage = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择题目");
        courseTypeList = (RecyclerView) findViewById(R.id.tv_test_course_type_list);
        courseTypeList.setLayoutManager(new GridLayoutManager(this, 3));
        courseTypeList.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dip2px(this, 10), false));
        RelativeLayout noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        noDataImage = (ImageView) findViewById(R.id.iv_dis);

        testTypeList = (RecyclerView) findViewById(R.id.rv_test_type_list);
        testTypeList.setLayoutManager(new MyLinearLayoutManager(this));
        testTypeList.addItemDecoration(new DividerItemDecoration(this, 1, DensityUtils.dip2px(this, 1), getResources().getColor(R.color.gray)));

        // Each adapter receives the same list instance the load handlers fill, so refilling the
        // list and calling setNewData with it keeps the two in step.
        courseItems = new ArrayList<>();
        courseTypeAdapter = new ClassTestCourseTypeListAdapter(courseItems);
        courseTypeList.setAdapter(courseTypeAdapter);

        typeItems = new ArrayList<>();
        typeAdapter = new ClassTestTypeListAdapter(typeItems);
        testTypeList.setAdapter(typeAdapter);
        // The whole child list arrives in one response, so there is no further page to load.
        typeAdapter.setEnableLoadMore(false);
        // Starts the chain; the child list stays empty until this load finishes and picks a
        // parent.
        loadCourseTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used when a child point is opened. Only an OK result is
        // passed on and closes this screen; a cancel leaves the user here to pick again.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_select_question_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String pointId = typeItems.get(position).getId();
                Intent intent = new Intent(activity, ClassTestQuestionInputNumActivity.class);
                intent.putExtra("ciId", courseId);
                intent.putExtra("kpId", pointId);
                startActivityForResult(intent, 101);
            }
        });
        courseTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves before the request is sent. The list is cleared first
                // because loadTestTypes appends, so without the clear the old parent's children
                // would stay above the new ones.
                courseTypeAdapter.setSelectedPosition(position);
                parentPointId = courseItems.get(position).getId();
                typeItems.clear();
                loadTestTypes();
            }
        });
        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty also covers null, so before any top-level point has loaded,
                // the retry refetches the top level instead of asking for children of nothing.
                if (!TextUtils.isEmpty(parentPointId)) {
                    loadTestTypes();
                } else {
                    loadCourseTypes();
                }
            }
        });
        returnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadCourseTypes() {
        final String url = AppConfig.secondaryApiUrl;
        // Both loads use the same action; only parent_kp_id differs, and "0" asks for the top
        // level.
        final ServerRequestParams params = new ServerRequestParams("getTestKnowledgePointList");
        params.put("ci_id", courseId);
        params.put("parent_kp_id", "0");
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    // Cleared at the start so a retry replaces the chips instead of duplicating
                    // them.
                    courseItems.clear();
                    JSONObject jo = new JSONObject(content);
                    String jsonData = Function.getInstance().getString(jo, "data");
                    // A missing, empty or "[]" data field leaves the list empty, and onFinish then
                    // shows the no-data state.
                    if (!TextUtils.isEmpty(jsonData) && !"[]".equals(jsonData)) {
                        JSONArray jsonArray = new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String kpId = Function.getInstance().getString(jsonObject, "kp_id");
                            String kpName = Function.getInstance().getString(jsonObject, "kp_name");
                            CommonBean typeBean = new CommonBean(kpId, kpName);
                            courseItems.add(typeBean);
                        }
                    }
                    courseTypeAdapter.setNewData(courseItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // With items [A, B], parentPointId becomes A's id, chip 0 is highlighted and A's
                // children are requested. With no items, both lists are hidden behind the no-data
                // view.
                if (courseItems.size() > 0) {
                    parentPointId = courseItems.get(0).getId();
                    courseTypeList.setVisibility(View.VISIBLE);
                    courseTypeAdapter.setSelectedPosition(0);
                    loadTestTypes();
                } else {
                    showNoData();
                    testTypeList.setVisibility(View.GONE);
                    courseTypeList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests the children of whatever parentPointId holds at call time and appends them to
     * typeItems without clearing it.
     */
    private void loadTestTypes() {
        final String url = AppConfig.secondaryApiUrl;
        final ServerRequestParams params = new ServerRequestParams("getTestKnowledgePointList");
        params.put("ci_id", courseId);
        params.put("parent_kp_id", parentPointId);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jo = new JSONObject(content);
                    String jsonData = Function.getInstance().getString(jo, "data");
                    if (!TextUtils.isEmpty(jsonData) && !"[]".equals(jsonData)) {
                        JSONArray jsonArray = new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String kpId = Function.getInstance().getString(jsonObject, "kp_id");
                            String kpName = Function.getInstance().getString(jsonObject, "kp_name");
                            CommonBean typeBean = new CommonBean(kpId, kpName);
                            typeItems.add(typeBean);
                        }
                    }
                    typeAdapter.setNewData(typeItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Shows the list or the no-data view based on the count after parsing, whether the
                // response was empty or failed to parse.
                if (typeItems.size() > 0) {
                    hideNoData();
                    testTypeList.setVisibility(View.VISIBLE);
                } else {
                    showNoData();
                    testTypeList.setVisibility(View.GONE);
                }
            }
        });
    }
}
