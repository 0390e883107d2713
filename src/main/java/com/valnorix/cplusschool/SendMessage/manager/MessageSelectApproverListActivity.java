/*
 * Shows a pull-to-refresh list of approvers loaded from the server and returns the rows the user
 * ticks to the calling screen. A prior selection passed under "selectApproveList" is kept in
 * selectedApprovers, and each load marks loaded rows with a matching getYhbh as selected. Tapping
 * a row flips its selected flag. Confirm rebuilds selectedApprovers from those flags and returns
 * it under the same key with RESULT_OK.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.SendMessage.manager.adapter.MessageSelectApproverListAdapter;
import com.valnorix.cplusschool.SendMessage.manager.bean.AppproverListBean;
import com.valnorix.cplusschool.SendMessage.manager.bean.ApproverBean;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择审批人
 */

public class MessageSelectApproverListActivity extends ImmersiveBaseActivity {

    /**
     * Package-private so the binding class in this package can assign them; they are null until
     * ButterKnife.bind runs in onCreate, which is why binding comes before init.
     */
    ImageView ivReturn;
    TextView tvTitle;
    RecyclerView rlvApproveList;
    TwinklingRefreshLayout refreshLayout;
    ImageView ivDis;
    RelativeLayout rlNodata;
    TextView tvConfirm;
    /**
     * Backs the adapter rows; a load replaces it only when the server returns at least one entry,
     * otherwise the previous rows stay.
     */
    private List<ApproverBean> approvers;
    /**
     * Starts as the caller's prior selection and is overwritten with the ticked rows on confirm.
     */
    private List<ApproverBean> selectedApprovers;
    private MessageSelectApproverListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.message_select_approver_list);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_dis:
                loadApprovers();
                break;
            case R.id.tv_confirm:
                // Cleared first so the result holds only rows ticked now, not the list the caller
                // passed in.
                selectedApprovers.clear();
                for (ApproverBean item : approvers) {
                    if (item.isSelected()) {
                        selectedApprovers.add(item);
                    }
                }
                // With nothing ticked, a toast is shown and the screen stays open without setting
                // a result.
                if (selectedApprovers.size() == 0) {
                    showToast("请选择审批人");
                    return;
                }
                Intent iData = new Intent();
                // Uses the key init reads, so the returned list can be passed back in to preselect
                // rows next time.
                iData.putExtra("selectApproveList", (Serializable) selectedApprovers);
                setResult(RESULT_OK, iData);
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("选择审批人");
        // Unchecked cast of the caller's prior selection; it is null when the caller passed none.
        selectedApprovers = (List<ApproverBean>) getIntent().getSerializableExtra("selectApproveList");
        if (selectedApprovers == null) {
            selectedApprovers = new ArrayList<>();
        }
        rlvApproveList.setLayoutManager(new MyLinearLayoutManager(activity));
        rlvApproveList.addItemDecoration(new DividerItemDecoration(activity, 1, 1, getResources().getColor(R.color.line_color)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(120);
        refreshLayout.setMaxHeadHeight(220);
        refreshLayout.setTargetView(rlvApproveList);
        approvers = new ArrayList<>();
        adapter = new MessageSelectApproverListAdapter(approvers);
        adapter.setEnableLoadMore(false);
        rlvApproveList.setAdapter(adapter);
        // Runs after the adapter exists, because the load's handler pushes data into it.
        loadApprovers();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the in-memory flag changes; nothing is returned until confirm.
                approvers.get(position).setSelected(!approvers.get(position).isSelected());
                MessageSelectApproverListActivity.this.adapter.notifyItemChanged(position);
            }
        });
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {//下拉刷新
                super.b(refreshLayout);
                loadApprovers();
            }
        });
    }

    private void loadApprovers() {
        ServerRequestParams params = new ServerRequestParams("getOANextUserForNewMessages");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(MessageSelectApproverListActivity.this, true, params) {
            @Override
            public void handleData(String json) {
                AppproverListBean bean = JsonParser.fromJson(json, AppproverListBean.class);
                // An empty or unparsed response leaves approvers untouched, so a failed reload
                // keeps the old rows.
                if (bean != null && bean.getData().size() > 0) {
                    approvers = bean.getData();
                }
                if (approvers.size() > 0) {
                    // Preselects by matching getYhbh: a prior entry with "1002" ticks every loaded
                    // row whose getYhbh is "1002"; other rows keep the flag from the parsed data.
                    for (ApproverBean item : selectedApprovers) {
                        for (int j = 0; j < approvers.size(); j++) {
                            if (item.getYhbh().equals(approvers.get(j).getYhbh())) {
                                approvers.get(j).setSelected(true);
                            }
                        }
                    }
                }
                adapter.setNewData(approvers);
            }

            @Override
            public void a() {
                super.a();
                // Stops the refresh indicator, then shows the no-data layout instead of the list
                // when approvers is empty.
                refreshLayout.finishRefreshing();
                if (approvers.size() > 0) {
                    rlNodata.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    rlNodata.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }

}
