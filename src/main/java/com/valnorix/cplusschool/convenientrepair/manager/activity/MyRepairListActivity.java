/*
 * Shows a repair worker's history screen: six order counts, an average score with stars, and a
 * paged, filterable list of comments from the repair service. Both loaders build the same signed
 * request from beginNum, pageSize, scoreFilter and the stored raid and schoolCode, so those three
 * fields are shared state that each listener sets before calling a loader. fetchRepairComments
 * runs at start and on pull-to-refresh and also fills the counts and score.
 * fetchMoreRepairComments serves load-more and filter changes and drives the adapter's load-more
 * state. Both write into the one commentList the adapter was built with.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairDetailEvaluateListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.CommentBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：我的维修列表页
 */
public class MyRepairListActivity extends ImmersiveBaseActivity {

    private ImageView backIcon;// 返回按钮
    private TextView titleText;//头部标题

    /**
     * The six count views are filled in order from count1 to count6 of the response's count
     * object. Only fetchRepairComments sets them, so load-more and filter changes leave them as
     * they were.
     */
    private TextView followingCountText;
    private TextView completedCountText;
    private TextView urgentCountText;
    private TextView monthlyFollowingCountText;
    private TextView monthlyCompletedCountText;
    private TextView monthlyUrgentCountText;
    private TextView scoreText;//当前评分
    private RatingBar ratingBar;//评分星级
    private RadioGroup evaluateRadioGroup;//评论筛选过滤

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RepairDetailEvaluateListAdapter adapter;
    private List<CommentBean> commentList;//评论列表数据集合

    /**
     * Sent as begin_num, with 0 meaning the first page; a success handler that sees 0 clears
     * commentList before adding rows.
     */
    private int beginNum = 0;//起始位置
    private int pageSize = 10;//每页加载个数
    /**
     * Sent as the score parameter. The radio group changes it, and it stays in force for later
     * refreshes and load-more calls, so a pull-to-refresh after picking a filter fetches the
     * filtered first page.
     */
    private int scoreFilter = 3;//默认所有评论 1不满意 2 满意 3所有评论

    /**
     * Binds the views and sets up the pull-down header with the refresh layout's own load-more
     * turned off; more rows come through the adapter's load-more listener in setListener instead.
     * commentList is created here and handed to the adapter, so later clear and add calls on it
     * change what the adapter shows.
     */
    @Override
    protected void init() {
        super.init();
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("历史维修");
        followingCountText = (TextView) findViewById(R.id.tv_gjdsl);
        completedCountText = (TextView) findViewById(R.id.tv_cgjdsl);
        urgentCountText = (TextView) findViewById(R.id.tv_zdsl);
        monthlyFollowingCountText = (TextView) findViewById(R.id.tv_byjdsl);
        monthlyCompletedCountText = (TextView) findViewById(R.id.tv_bycgjdsl);
        monthlyUrgentCountText = (TextView) findViewById(R.id.tv_byzdsl);
        ratingBar = (RatingBar) findViewById(R.id.rb_repair_evaluate_star);
        scoreText = (TextView) findViewById(R.id.tv_score);
        evaluateRadioGroup = (RadioGroup) findViewById(R.id.rg_evaluate);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_replay_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,1,10,getResources().getColor(R.color.color_F0)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);

        refreshLayout.setEnableLoadmore(false);

        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);

        commentList = new ArrayList<>();
        adapter = new RepairDetailEvaluateListAdapter(commentList);
        adapter.setUserRole(3);

        recyclerView.setAdapter(adapter);
        // The first load uses beginNum 0 and scoreFilter 3, so it asks for the first page of all
        // comments and fills the counts and score.
        fetchRepairComments();
    }

    /**
     * init calls findViewById, so setContentView must come first. setListener runs last because it
     * registers on refreshLayout, adapter and backIcon, which init binds or creates; called
     * earlier it would hit null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmy_repair_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Pull-to-refresh goes back to page 0 and reloads through fetchRepairComments, which
        // replaces the list and also updates the counts and score.
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                beginNum = 0;
                fetchRepairComments();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page step and request are posted to the RecyclerView with a 500 ms delay
                // instead of running inside the adapter's callback.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // beginNum counts pages, not rows: it goes up by one per load-more while
                        // pageSize stays 10, so the third load sends begin_num 3 with num 10. It
                        // is raised before the request is sent, and a failed load has it
                        // stepped back by the failure handlers.
                        beginNum++;
                        // 获取评论
                        fetchMoreRepairComments();
                    }
                }, 500);//延迟加载
            }
        }, recyclerView);

        evaluateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // beginNum is reset before the switch, so an id that matches no case still leaves
                // it at 0 but loads nothing. Each matched case loads page 0 through
                // fetchMoreRepairComments, whose success handler clears the old rows because
                // beginNum is 0.
                beginNum = 0;
                switch (checkedId) {
                    case R.id.rbt_all://全部
                        scoreFilter=3;
                        fetchMoreRepairComments();
                        break;
                    case R.id.rbt_satisfy://满意
                        scoreFilter=2;
                        fetchMoreRepairComments();
                        break;
                    case R.id.rbt_unsatisfy://不满意
                        scoreFilter=1;
                        fetchMoreRepairComments();
                        break;
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /***********************************************获取评论列表数据***********************************************/
    private void fetchRepairComments() {
        // An empty stored raid is sent as "0", and a missing schoolCode as an empty string. The
        // name list given to RequestSigner.sign matches the five keys put into params, in the same
        // order.
        SharePreferenceUtils util=new SharePreferenceUtils(this);
        String raid = util.getString("raid", "");
        String url = AppConfig.repairServiceUrl + ApiPaths.repairCommentList;
        f params = new f();
        params.a("begin_num", beginNum);
        params.a("num", pageSize);
        params.a("score", scoreFilter);
        params.a("raid", TextUtils.isEmpty(raid) ? "0" : raid);
        params.a("scode", util.getString("schoolCode",""));
        RequestSigner.sign(params, "begin_num,num,score,raid,scode");
        // The content, count and list strings are each parsed again as JSON. If count is missing
        // or invalid, the JSONException is caught and printed after the score has already been
        // updated, so the counts and the list stay as they were.
        e.a(this).a(url, false, params, new ResponseCallback(MyRepairListActivity.this,true){
            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String content = Function.getInstance().getString(jsonObject, "content");
                    JSONObject contentObjt =new JSONObject(content);
                    // The score goes to both views unchanged; for example 4.5 shows as "4.5分" and
                    // is passed to ratingBar as 4.5.
                    float score=Function.getInstance().getFloat(contentObjt,"score");
                    scoreText.setText(score+"分");
                    ratingBar.setRating(score);
                    String list = Function.getInstance().getString(contentObjt, "list");
                    String count =Function.getInstance().getString(contentObjt,"count");
                    JSONObject countObjt =new JSONObject(count);
                    int count1=Function.getInstance().getInteger(countObjt,"count1");
                    int count2=Function.getInstance().getInteger(countObjt,"count2");
                    int count3=Function.getInstance().getInteger(countObjt,"count3");
                    int count4=Function.getInstance().getInteger(countObjt,"count4");
                    int count5=Function.getInstance().getInteger(countObjt,"count5");
                    int count6=Function.getInstance().getInteger(countObjt,"count6");

                    followingCountText.setText(""+count1);
                    completedCountText.setText(""+count2);
                    urgentCountText.setText(""+count3);
                    monthlyFollowingCountText.setText(""+count4);
                    monthlyCompletedCountText.setText(""+count5);
                    monthlyUrgentCountText.setText(""+count6);
                    //评论列表
                    if (beginNum == 0) {
                        commentList.clear();
                    }
                    // Only the exact text "[]" is skipped here; an empty string goes on to new
                    // JSONArray, which throws JSONException into the catch below.
                    if(!"[]".equals(list)){
                        JSONArray jsonArray = new JSONArray(list);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            int re_id = Function.getInstance().getInteger(json, "re_id");
                            String ri_id = Function.getInstance().getString(json, "ri_id");
                            long create_time = Function.getInstance().getLong(json, "create_time");
                            String xm = Function.getInstance().getString(json, "xm");
                            String re_content = Function.getInstance().getString(json, "re_content");
                            String sds_code = Function.getInstance().getString(json, "sds_code");
                            float re_score = Function.getInstance().getFloat(json, "re_score");
                            String yhbh = Function.getInstance().getString(json, "yhbh");

                            CommentBean bean = new CommentBean();
                            bean.setRe_id(re_id);
                            bean.setRi_id(ri_id);
                            bean.setCreate_time(create_time);
                            bean.setXm(xm);
                            bean.setRe_content(re_content);
                            bean.setSds_code(sds_code);
                            bean.setRe_score(re_score);
                            bean.setYhbh(yhbh);

                            commentList.add(bean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***********************************************加载更多评论数据***********************************************/
    private void fetchMoreRepairComments() {
        // Sends the same request as fetchRepairComments from the current beginNum and scoreFilter.
        // Only the list is read from the response, not the counts or score.
        SharePreferenceUtils util=new SharePreferenceUtils(this);
        String raid = util.getString("raid", "");
        String url = AppConfig.repairServiceUrl + ApiPaths.repairCommentList;
        f params = new f();
        params.a("begin_num", beginNum);
        params.a("num", pageSize);
        params.a("score", scoreFilter);
        params.a("raid", TextUtils.isEmpty(raid) ? "0" : raid);
        params.a("scode", util.getString("schoolCode",""));
        RequestSigner.sign(params, "begin_num,num,score,raid,scode");
        e.a(MyRepairListActivity.this).a(url, false, params, new ResponseCallback(MyRepairListActivity.this,false){

            // Undoing the page step keeps the next load-more on the same page, and loadMoreFail
            // marks the adapter's load-more as failed.
            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                super.onFailure(statusCode, content, throwable);
                beginNum--;
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(String response) {
                // The list is cleared before parsing, so on page 0 a response that then fails to
                // parse leaves the list empty.
                if (beginNum == 0) {
                    commentList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String content = Function.getInstance().getString(jsonObject, "content");
                    JSONObject contentObjt =new JSONObject(content);
                    String list = Function.getInstance().getString(contentObjt, "list");
                    // Both an empty string and "[]" mark paging as finished and add no rows.
                    if (TextUtils.isEmpty(list) || "[]".equals(list)) {
                        adapter.loadMoreEnd();
                    }else{
                        JSONArray jsonArray = new JSONArray(list);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            int re_id = Function.getInstance().getInteger(json, "re_id");
                            String ri_id = Function.getInstance().getString(json, "ri_id");
                            long create_time = Function.getInstance().getLong(json, "create_time");
                            String xm = Function.getInstance().getString(json, "xm");
                            String re_content = Function.getInstance().getString(json, "re_content");
                            String sds_code = Function.getInstance().getString(json, "sds_code");
                            float re_score = Function.getInstance().getFloat(json, "re_score");
                            String yhbh = Function.getInstance().getString(json, "yhbh");

                            CommentBean bean = new CommentBean();
                            bean.setRe_id(re_id);
                            bean.setRi_id(ri_id);
                            bean.setCreate_time(create_time);
                            bean.setXm(xm);
                            bean.setRe_content(re_content);
                            bean.setSds_code(sds_code);
                            bean.setRe_score(re_score);
                            bean.setYhbh(yhbh);

                            commentList.add(bean);
                        }
                        // setNewData is given the same list object the adapter already holds, with
                        // the new rows appended in place.
                        adapter.setNewData(commentList);
                        // A short page ends paging. With pageSize 10, a page of 7 rows calls
                        // loadMoreEnd, while exactly 10 calls loadMoreComplete so another
                        // load-more can fire, even if that next page turns out empty.
                        if (jsonArray.length()< pageSize) {
                            adapter.loadMoreEnd();
                        }else{
                            adapter.loadMoreComplete();
                        }

                    }
                } catch (JSONException e) {
                    // A parse error is handled like a failed request: the page step is undone and
                    // load-more is marked failed.
                    e.printStackTrace();
                    beginNum--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                adapter.notifyDataSetChanged();
            }
        });
    }

}
