/*
 * Shows every vote the user takes part in as a paged, pull-to-refresh list, and a tap opens the
 * answer or the result screen depending on vote state and time. voteList is one list shared with
 * VoteListAdapter: each response is written into it and the adapter is told to redraw, so the list
 * must exist before loadVotes runs. The page field drives paging: pull-down and the empty-screen
 * icon reset it to 1, pull-up increments it, and page 1 replaces the list while later pages
 * append. The answer screen returns with request code 17, which opens the results and reloads page
 * 1.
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
 * @desction: 所有的vote fragment
 */

public class AllVoteFragment extends Fragment {

    private ListView listView;
    private RelativeLayout emptyLayout;
    private AbPullToRefreshView refreshView;
    private Activity activity;
    /**
     * The same instance the adapter draws from; change its contents, not the reference, or the
     * adapter stops seeing updates.
     */
    private List<VoteListBean.DataBean> voteList;
    private VoteListAdapter voteAdapter;
    private String currentTime;//投票列表返回的当前系统时间
    /**
     * 1-based page index sent with each request and read again in the response handler to decide
     * between replacing and appending.
     */
    private int page = 1;
    private int pageCount = 10;//每页请求的个数
    private ImageView emptyIcon;
    /**
     * Copied from the user-visible hint and handed to each request handler when it is built.
     */
    protected boolean isVisibleToUser;

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code the item click uses for the answer screen; data is read directly
        // here, so the reply must carry the answered vote's viId.
        if (resultCode == Activity.RESULT_OK && requestCode == 17) {
            String viId = data.getStringExtra("viId");
            //启动投票结果页
            Intent intent = new Intent(activity, VoteResultListActivity.class);
            intent.putExtra("viId", viId);
            startActivity(intent);
            // Reloads from page 1 so the answered vote shows its new state.
            page = 1;
            loadVotes();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for the adapter, requests and intents; onAttach runs before
        // onCreateView, so it is set by then.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vote_can, container, false);
        refreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView);
        listView = (ListView) view.findViewById(R.id.lv_votes);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        emptyIcon = (ImageView)view.findViewById(R.id.iv_dis);
        // The list and adapter are created before the first load because the response handler
        // writes into both.
        voteList = new ArrayList<>();
        voteAdapter = new VoteListAdapter(activity, voteList);
        listView.setAdapter(voteAdapter);
        page = 1;
        loadVotes();
        setListeners();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            this.isVisibleToUser = true;
        } else {
            this.isVisibleToUser = false;
        }
    }

    private void loadVotes() {
        String getVotesUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showVotePartInByUserid");
        params.put("state", 0);//0查询所有的投票
        params.put("page", page);
        params.put("pageCount", pageCount);
        e.a(activity).a(getVotesUrl, params, new BaseJsonHandler(activity, isVisibleToUser, params) {
            @Override
            public void handleData(String responseInfo) {
                // Clearing only on page 1 makes a refresh replace the list while footer loads
                // append to it; the handler reads page when the response arrives, not when the
                // request was sent.
                if (page == 1) voteList.clear();//总数据集清空
                VoteListBean bean = JsonParser.fromJson(responseInfo, VoteListBean.class);
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {//解析出数据
                    // currentTime and the adapter's copy change only when a response has votes, so
                    // an empty page keeps the previous server time.
                    currentTime = bean.getCurrenttime();
                    voteList.addAll(bean.getData());
                    voteAdapter.setCurrentTime(currentTime);
                }
                // Redraws even when nothing was added; the list stays shown while it holds any
                // vote, e.g. an empty page 2 after ten page-1 votes still leaves those ten
                // visible.
                voteAdapter.notifyDataSetChanged();
                //判断数据长度是否大于0
                if (voteList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    refreshView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showToast(String result) {
                super.showToast(result);
                // An error message switches to the empty screen in place of the list, whatever was
                // loaded before.
                refreshView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // A failed request switches to the empty screen in the same way.
                refreshView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // 关闭加载状态
                if (refreshView.c()) {
                    refreshView.e();
                }
                if (refreshView.b()) {
                    refreshView.d();
                }
            }
        });

    }

    private void setListeners() {
        // Position i indexes voteList directly, because the adapter's getItem returns null.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转前，判断一下投票状态，不同状态跳转不同的页面
                String voteStatus = voteList.get(i).getVr_votestate();
                // Only a vote not yet answered is checked against time; any other state opens the
                // results.
                if ("f".equals(voteStatus)){//未投票
                    String startTime = DateUtils.formatDateTimeString(voteList.get(i).getVi_starttime(),"yyyy-MM-dd HH:mm");
                    String endTime = DateUtils.formatDateTimeString(voteList.get(i).getVi_endtime(),"yyyy-MM-dd HH:mm");
                    Date start = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm");
                    Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm");
                    // Uses the time from the last non-empty response, so a tap relies on a
                    // successful load having set currentTime.
                    Date currendDate = DateUtils.toDate(currentTime);
                    //判断时间大小
                    int viState = 0;//能投票
                    // Bounds are inclusive: with a start of 09:00 and an end of 17:00, a current
                    // time of 08:30 gives viState 1, while 09:00 or 17:00 keep 0.
                    if (currendDate.before(start) || currendDate.after(end)) {
                        viState = 1;//未开始或已结束，不能投票
                    }

                    // After the end the results open instead, so a viState of 1 that reaches the
                    // answer screen always means the vote has not started.
                    if (currendDate.after(end)){//已结束，不能投票，可以看投票结果
                        Intent intent = new Intent(activity, VoteResultListActivity.class);
                        intent.putExtra("vTitle", voteList.get(i).getVi_title());//标题
                        intent.putExtra("viId", voteList.get(i).getVi_id());//id
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(activity, AnswerListActivity.class);
                        intent.putExtra("vTitle", voteList.get(i).getVi_title());//标题
                        intent.putExtra("voteType", voteList.get(i).getVi_type());//vote type
                        intent.putExtra("viId", voteList.get(i).getVi_id());//id
                        intent.putExtra("viContent",voteList.get(i).getVi_content());//content
                        intent.putExtra("viState",viState);//viState
                        intent.putExtra("min_num", voteList.get(i).getMin_num());//min_num
                        intent.putExtra("max_num", voteList.get(i).getMax_num());//max_num
                        // Started for a result so that onActivityResult can show the results and
                        // reload after an answer.
                        startActivityForResult(intent, 17);
                    }

                }else{//已投票
                    Intent intent = new Intent(activity, VoteResultListActivity.class);
                    intent.putExtra("vTitle", voteList.get(i).getVi_title());//标题
                    intent.putExtra("viId", voteList.get(i).getVi_id());//id
                    startActivity(intent);
                }
            }
        });

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Pull-down starts over at page 1, replacing the list.
                page = 1;
                loadVotes();
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Pull-up asks for the next page, which the handler appends.
                page++;
                loadVotes();
            }
        });

        emptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-screen icon retries from page 1.
                page = 1;
                loadVotes();
            }
        });
    }
}
