/*
 * Lets the user pick a scholarship type from a list fetched with getRewardTypeList; each load
 * replaces the whole list, with no paging. Tapping a type opens
 * ScholarshipSelectApproverListActivity for request 100, passing the type's id and name. When that
 * screen returns RESULT_OK, this one also sets RESULT_OK and finishes, so the success travels back
 * to the screen that opened it. ScholarshipListActivity starts it with request 200 and reloads on
 * that result.
 */
package com.valnorix.cplusschool.rewards;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.rewards.adapter.ScholarshipTypeListAdapter;
import com.valnorix.cplusschool.rewards.bean.RewardTypeBean;
import com.valnorix.cplusschool.rewards.bean.RewardTypeListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择奖学金类型
 */

public class RewardsSelectTypeActivity extends ImmersiveBaseActivity {

    private ImageView backButton, reloadButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ScholarshipTypeListAdapter adapter;
    private List<RewardTypeBean> rewardTypes;
    private RelativeLayout noDataLayout;

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is fixed text here, unlike the sibling screens, which read the functionName
        // extra.
        titleView.setText("选择奖学金类型");
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadButton = (ImageView) findViewById(R.id.iv_dis);

        recyclerView = (RecyclerView) findViewById(R.id.rlv_reward_type_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(this, 1),
                getResources().getColor(R.color.gray)));
        rewardTypes = new ArrayList<>();
        // The adapter is built over rewardTypes, and handleData refills this same list before
        // passing it back through setNewData.
        adapter = new ScholarshipTypeListAdapter(rewardTypes);
        recyclerView.setAdapter(adapter);
        loadRewardTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: 100 matches the request made on item tap. A cancelled or other
        // result leaves this screen open so another type can be picked.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // The result must be set before finish so the caller receives RESULT_OK;
            // ScholarshipListActivity uses it to reload its applications.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_select_type_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, ScholarshipSelectApproverListActivity.class);
                // position indexes rewardTypes directly; this works because that list is the
                // adapter's own data, so adapter positions and list indexes line up.
                intent.putExtra("rewardTypeId", rewardTypes.get(position).getRs_id());
                intent.putExtra("rewardTypeName", rewardTypes.get(position).getRs_name());
                startActivityForResult(intent, 100);
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-requests the full type list; there is no page to reset.
                loadRewardTypes();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadRewardTypes() {
        ServerRequestParams params = new ServerRequestParams("getRewardTypeList");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void a() {
                // After the super call, any types show the list, and none show noDataLayout.
                super.a();
                if (rewardTypes.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleData(String result) {
                // Clearing before parsing means a null bean or empty data leaves the list empty,
                // rather than showing stale types from an earlier load.
                rewardTypes.clear();
                RewardTypeListBean bean = JsonParser.parse(result, RewardTypeListBean.class);
                if (null != bean) {
                    if (bean.getData().size() > 0) {
                        rewardTypes.addAll(bean.getData());
                    }
                }
                // Hands the adapter the same list reference it was built with, now refilled.
                adapter.setNewData(rewardTypes);
            }
        });
    }
}
