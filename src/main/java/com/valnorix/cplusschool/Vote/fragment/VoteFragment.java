/*
 * Shows a paged list of votes fetched from the secondary API with state 2, and opens either an
 * answer screen or a results screen when an item is tapped. onCreateView builds the adapter over
 * the shared votes list and makes the first request. Pull-down, a tap on the retry image and
 * becoming visible each reset page to 1 and reload, while pull-up increments page so the next
 * response is appended. The request handler clears votes only for page 1, appends parsed items,
 * keeps the server's current time for the click logic, and switches between the list and the empty
 * layout. Returning OK from the answer screen opens the results for the returned viId and reloads
 * the first page.
 */
package com.valnorix.cplusschool.Vote.fragment;

import app.common.util.DateUtil;
import app.util.json.JsonParser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Vote.AnswerListActivity;
import com.valnorix.cplusschool.Vote.VoteResultListActivity;
import com.valnorix.cplusschool.Vote.adapter.VoteListAdapter;
import com.valnorix.cplusschool.Vote.bean.VoteListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class VoteFragment extends Fragment {

    private AbPullToRefreshView refreshView;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView disImage;
    private Activity activity;

    /**
     * The same list instance is handed to the adapter, and handleData changes it in place before
     * notifying, so it must not be reassigned after onCreateView.
     */
    private List<VoteListBean.DataBean> votes;
    private VoteListAdapter adapter;
    /**
     * Server time from the last non-empty response; the click handler compares vote start and end
     * times against this value, not against the device clock.
     */
    private String currentTime;

    /**
     * Passed to each BaseJsonHandler when the request is built, so it reflects visibility at
     * request time.
     */
    protected boolean userVisible;

    /**
     * Tags the only startActivityForResult call, to AnswerListActivity, so that onActivityResult
     * can recognise its reply.
     */
    private static int requestCode = 0x000012;
    /**
     * 1-based page sent to the server; page 1 replaces the list, and any higher page appends to
     * it.
     */
    private int page = 1;
    private int pageCount = 10;

    //onActivityResult 传值 刷新列表 viId(String)为参数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and data is read only after RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == VoteFragment.requestCode) {
            final String viId = data.getStringExtra("viId");
            Intent intent = new Intent(activity, VoteResultListActivity.class);
            intent.putExtra("viId", viId);
            startActivity(intent);
            // After the results screen is opened, the first page is reloaded so this list reflects
            // the new vote state.
            page = 1;
            loadVotes();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter, the Intents and the request handler, and set before onCreateView
        // runs.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vote_can, container, false);
        refreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView);
        listView = (ListView) view.findViewById(R.id.lv_votes);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        disImage = (ImageView) view.findViewById(R.id.iv_dis);

        votes = new ArrayList<>();
        adapter = new VoteListAdapter(activity, votes);
        listView.setAdapter(adapter);

        page = 1;
        loadVotes();

        setListeners();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (this.getUserVisibleHint()) {
            userVisible = true;

            // 初始化页码
            page = 1;
            // This hint can arrive before onCreateView; a null adapter means the views are not
            // built yet, so the load is skipped and onCreateView makes it instead.
            if (adapter != null) {
                loadVotes();
            }
        } else {
            userVisible = false;
        }
    }

    /**
     * 发起请求数据
     */

    private void loadVotes() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showVotePartInByUserid");
        // The same endpoint serves both vote lists, and state 2 selects this one.
        params.put("state", 2);
        params.put("page", page);
        params.put("pageCount", pageCount);
        e.a(activity).a(url, params, new BaseJsonHandler(activity, userVisible, params) {
            @Override
            public void handleData(String content) {
                // Clearing inside the callback keeps the old rows on screen until the response
                // arrives; with pageCount 10, page 1 gives 10 rows and page 2 grows them to 20.
                if (page == 1) votes.clear();
                VoteListBean voteListBean = JsonParser.fromJson(content, VoteListBean.class);
                if (voteListBean != null) {
                    if (voteListBean.getData() != null && voteListBean.getData().size() > 0) {
                        // currentTime changes only when the response has items, so an empty page
                        // keeps the earlier server time.
                        currentTime = voteListBean.getCurrenttime();
                        votes.addAll(voteListBean.getData());
                        adapter.setCurrentTime(currentTime);
                    }
                }
                adapter.notifyDataSetChanged();
                // The check uses the accumulated list, so an empty later page still leaves earlier
                // rows visible.
                if (votes.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showToast(String msg) {
                super.showToast(msg);
                // A toast or a failure shows the empty layout even when rows from earlier pages
                // exist.
                refreshView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                super.onFailure(statusCode, error_msg, t);
                refreshView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (refreshView.c()) {
                    refreshView.e();
                }
                if (refreshView.b()) {
                    refreshView.d();
                }
            }
        });
    }

    //设置监听器
    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //投票状态为 f 时按时间判断进入投票页面或结果页面，否则进入结果页面
                if ("f".equals(votes.get(i).getVr_votestate())) {
                    // Both times are reformatted to minute precision and then parsed, so seconds
                    // are dropped before the comparison.
                    final String viStartTime = DateUtils.formatDateTimeString(votes.get(i).getVi_starttime(), "yyyy-MM-dd HH:mm");
                    final String viEndTime = DateUtils.formatDateTimeString(votes.get(i).getVi_endtime(), "yyyy-MM-dd HH:mm");
                    Date stateTime = DateUtil.parse(viStartTime, "yyyy-MM-dd HH:mm");
                    Date endTime = DateUtil.parse(viEndTime, "yyyy-MM-dd HH:mm");
                    Date nowTime = DateUtils.toDate(currentTime);
                    // viState is 0 inside the window and 1 outside it; with start 09:00, end 17:00
                    // and now 08:30 it is 1, and the answer screen opens; with now 12:00 it is 0.
                    int viState = 0;
                    //判断投票状态 未开始 正在进行 已结束 已结束直接进结果展示页面 未开始和进行中的进入投票页面
                    if (nowTime.before(stateTime)) {
                        viState = 1;
                    } else if (nowTime.after(endTime)) {
                        viState = 1;
                    }
                    // After the end time the results screen opens, so only a not-yet-started vote
                    // reaches the answer screen with viState 1.
                    if (nowTime.after(endTime)) {
                        Intent intent = new Intent(activity, VoteResultListActivity.class);
                        intent.putExtra("vTitle", votes.get(i).getVi_title());
                        intent.putExtra("viId", votes.get(i).getVi_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, AnswerListActivity.class);
                        intent.putExtra("vTitle", votes.get(i).getVi_title());
                        intent.putExtra("voteType", votes.get(i).getVi_type());
                        intent.putExtra("viId", votes.get(i).getVi_id());
                        intent.putExtra("viContent", votes.get(i).getVi_content());
                        intent.putExtra("viState", viState);
                        intent.putExtra("min_num", votes.get(i).getMin_num());
                        intent.putExtra("max_num", votes.get(i).getMax_num());
                        // This is the only launch that reports back, through requestCode, to
                        // onActivityResult.
                        startActivityForResult(intent, requestCode);
                    }
                } else {
                    Intent intent = new Intent(activity, VoteResultListActivity.class);
                    intent.putExtra("vTitle", votes.get(i).getVi_title());
                    intent.putExtra("viId", votes.get(i).getVi_id());
                    startActivity(intent);
                }
            }
        });


        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView mabPullToRefreshView) {
                // A pull-down restarts at page 1, so handleData replaces the list.
                page = 1;
                loadVotes();
            }
        });
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView mabPullToRefreshView) {
                // A pull-up asks for the next page, and handleData appends it without clearing.
                page++;
                loadVotes();
            }
        });
        disImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on this image retries from the first page.
                page = 1;
                loadVotes();
            }
        });
    }
}
