/*
 * Shows a paged list of votes fetched from the secondary API with state 1, using the same layout,
 * adapter and paging as VoteFragment. Each tap on an item opens the results screen for that vote.
 * Pull-down and a tap on the retry image reset page to 1, while pull-up increments page so the
 * response is appended. Unlike VoteFragment, becoming visible does not reload, the server time is
 * not kept, and no activity result is handled.
 */
package com.valnorix.cplusschool.Vote.fragment;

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
import com.valnorix.cplusschool.Vote.VoteResultListActivity;
import com.valnorix.cplusschool.Vote.adapter.VoteListAdapter;
import com.valnorix.cplusschool.Vote.bean.VoteListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class VotedFragment extends Fragment {

    private AbPullToRefreshView refreshView;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView disImage;
    private Activity activity;

    /**
     * Shared with the adapter and changed in place by handleData, so it must stay the same
     * instance.
     */
    private List<VoteListBean.DataBean> votes;
    private VoteListAdapter adapter;

    /**
     * Passed to each BaseJsonHandler when a request is built.
     */
    protected boolean userVisible;

    /**
     * 1-based page number; page 1 replaces the list, and any higher page appends to it.
     */
    private int page = 1;
    private int pageCount = 10;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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

        // Visibility is only recorded here; no reload is started, so the list changes only on
        // create, pull or a retry tap.
        if (this.getUserVisibleHint()) {
            userVisible = true;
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
        // State 1 selects this list from the endpoint shared with VoteFragment.
        params.put("state", 1);
        params.put("page", page);
        params.put("pageCount", pageCount);
        e.a(activity).a(url, params, new BaseJsonHandler(activity, userVisible, params) {
            @Override
            public void handleData(String content) {
                // The clear waits for the response, so old rows stay visible while page 1 reloads.
                if (page == 1) votes.clear();
                VoteListBean voteListBean = JsonParser.fromJson(content, VoteListBean.class);
                if (voteListBean != null) {
                    if (voteListBean.getData() != null && voteListBean.getData().size() > 0) {
                        votes.addAll(voteListBean.getData());
                        // The server time goes straight to the adapter and is not stored, because
                        // taps here do not compare times.
                        adapter.setCurrentTime(voteListBean.getCurrenttime());
                    }
                }
                adapter.notifyDataSetChanged();
                // An empty later page keeps the rows already accumulated.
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
                // A toast or a failure shows the empty layout even when earlier rows are loaded.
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
                //跳入到投票结果界面
                Intent intent = new Intent(activity, VoteResultListActivity.class);
                intent.putExtra("vTitle", votes.get(i).getVi_title());
                intent.putExtra("viId", votes.get(i).getVi_id());
                startActivity(intent);
            }
        });


        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView mabPullToRefreshView) {
                // A pull-down restarts at page 1, so the list is replaced.
                page = 1;
                loadVotes();
            }
        });
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView mabPullToRefreshView) {
                // A pull-up requests the next page, which handleData appends.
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
