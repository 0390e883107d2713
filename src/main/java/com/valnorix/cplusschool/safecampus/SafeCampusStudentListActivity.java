/*
 * Lists the students for one class and one state, both taken from the launching intent, and opens
 * the detail screen for a tapped student. init picks the title from the "gqState" value, sets up
 * the pull-to-refresh list and its adapter, then makes the first getNotBackStudentList request.
 * setListener wires item taps, pull-to-refresh, the refresh icon and back. Each reload hands the
 * students field to the adapter, then switches between the list and the no-data view.
 */
package com.valnorix.cplusschool.safecampus;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.safecampus.adapter.SafeCampusStudentListAdapter;
import com.valnorix.cplusschool.safecampus.bean.StudentBean;
import com.valnorix.cplusschool.safecampus.bean.StudentListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 离校未归学生列表
 */
public class SafeCampusStudentListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;//返回按钮
    private TextView titleView;//标题

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;//未归学生列表
    private ImageView refreshIcon;//点击重新刷新
    private TextView classNameView;

    private SafeCampusStudentListAdapter adapter;

    /**
     * The adapter and the item-click listener share this list. It starts as the empty list given
     * to the adapter and is replaced on each parsed response.
     */
    private List<StudentBean> students;


    /**
     * The "gqState" extra, -1 when absent. It picks the title, is sent as state with each request,
     * and is forwarded to the detail screen.
     */
    private int state;

    @Override
    protected void init() {
        super.init();
        state = getIntent().getIntExtra("gqState",-1);

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        String title ;
        // Values 1, 0, 2 and 10 each get their own title; any other value, including -1 for a
        // missing extra, falls to the default title.
        switch (state){
            case 1:
                title = "当前在寝";
                break;
            case 0:
                title = "当前未归";
                break;
            case 2:
                title = "今日晚归";
                break;
            case 10:
                title = "多日无记录";
                break;
            default:
                title = "全部人员";
                break;
        }
        titleView.setText(title);

        classNameView = (TextView) findViewById(R.id.tv_class_name);
        classNameView.setText(getIntent().getStringExtra("className"));

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.trefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_student_list);
        refreshIcon = (ImageView) findViewById(R.id.iv_dis);


        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.line_color)));
        // Load-more is off and loadStudents sends no page parameter, so each response replaces the
        // whole list.
        refreshLayout.setEnableLoadmore(false);
        ProgressLayout headerView = new ProgressLayout(activity);

        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);

        // The adapter starts with this same empty list, so the field and the adapter agree until
        // the first response.
        students = new ArrayList<>();
        adapter = new SafeCampusStudentListAdapter(students);
        recyclerView.setAdapter(adapter);

        // This call comes after the adapter exists, since the response handler calls
        // adapter.setNewData.
        loadStudents();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first because init looks up views, and setListener attaches to the
        // adapter and views that init created.
        setContentView(R.layout.safe_campus_student_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity,SafeCampusStudentDetailActivity.class);
                // students.get(position) relies on the field holding the list the adapter shows;
                // the student's getYhbh() becomes the "stuId" the detail screen requests with.
                intent.putExtra("stuId",students.get(position).getYhbh());
                // Passing state on lets the detail screen choose which contact actions to show.
                intent.putExtra("gqState",state);
                startActivity(intent);
            }
        });
        // Pull-to-refresh and the refresh icon both rerun the same request.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                loadStudents();
            }
        });

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStudents();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void loadStudents(){
        ServerRequestParams params = new ServerRequestParams("getNotBackStudentList");
        // The classId extra is sent as bjdm and the screen's state as an int.
        params.put("bjdm",getIntent().getStringExtra("classId"));
        params.put("state",state);
        // The signed-in user's id is sent with every list request.
        params.put("userid1",preferenceUtils.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true,params) {
                    @Override
                    public void handleData(String response) {
                        StudentListBean bean = JsonParser.parseObject(response, StudentListBean.class);
                        // A response that does not parse leaves students as it was. Either way,
                        // setNewData receives the current field, so the list the adapter shows
                        // stays the one that item clicks index.
                        if(bean != null){
                            students = bean.getData();
                        }
                        adapter.setNewData(students);
                    }

                    @Override
                    public void a() {
                        super.a();
                        refreshLayout.b();

                        // The list shows only when students holds at least one entry; a null or
                        // empty list hides the RecyclerView and shows the no-data view instead.
                        if(students != null && students.size() >0){
                            hideNoData();
                            recyclerView.setVisibility(View.VISIBLE);
                        }else{
                            showNoData();
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
