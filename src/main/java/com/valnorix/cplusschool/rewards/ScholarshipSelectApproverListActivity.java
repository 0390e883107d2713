/*
 * Lets the user pick one or more approvers for a scholarship application and submit them. init
 * builds the views and an adapter over the shared approvers list, then loadApprovers fills that
 * list from the server. setListener wires row taps to tick or untick entries in selectedApprovers,
 * whose size drives the confirm button's label and enabled state. submitSelection joins the
 * selected ids with the reward type from the launching Intent and, when the reply parses as a JSON
 * object, returns RESULT_OK and closes.
 */
package com.valnorix.cplusschool.rewards;

import app.util.json.JsonParser;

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
import com.valnorix.cplusschool.bean.BaseListBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.rewards.adapter.ScholarshipApproverListAdapter;
import com.valnorix.cplusschool.rewards.bean.ApproverBean;
import com.valnorix.cplusschool.rewards.bean.ApproverListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScholarshipSelectApproverListActivity extends ImmersiveBaseActivity {

    private ImageView returnIcon;
    private TextView titleView;
    private RecyclerView approverList;
    private ScholarshipApproverListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so a tapped position indexes straight into
     * this list and loadApprovers can refill it in place.
     */
    private List<ApproverBean> approvers;
    private RelativeLayout noDataLayout;
    private ImageView emptyImage;
    private TextView confirmButton;
    /**
     * Ticked approvers keyed by getYhbh, changed only by the row click handler; two rows with the
     * same id share one key, so tapping the second while the first is ticked unticks it instead.
     */
    private Map<String, ApproverBean> selectedApprovers;

    @Override
    protected void init() {
        super.init();
        returnIcon = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("选择审批人");
        noDataLayout = findViewById(R.id.rl_nodata);
        emptyImage = findViewById(R.id.iv_dis);
        confirmButton = findViewById(R.id.tv_confirm);
        approverList = findViewById(R.id.rlv_reward_approver_list);
        approverList.setLayoutManager(new MyLinearLayoutManager(this));
        approverList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.toPx(this, 1), getResources().getColor(R.color.gray)));
        approvers = new ArrayList<>();
        adapter = new ScholarshipApproverListAdapter(approvers);
        approverList.setAdapter(adapter);

        selectedApprovers = new HashMap<>();

        // Called last because its callbacks use the list, adapter and views created above.
        loadApprovers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, whose findViewById calls need it, and init must run
        // before setListener, which attaches listeners to the adapter and views that init creates.
        setContentView(R.layout.reward_select_approver_list);

        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A present key means the row is ticked, so the tap unticks and removes it;
                // otherwise it ticks and stores the bean.
                if (selectedApprovers.containsKey(approvers.get(position).getYhbh())) {
                    approvers.get(position).setSelected(false);
                    selectedApprovers.remove(approvers.get(position).getYhbh());
                } else {
                    approvers.get(position).setSelected(true);
                    selectedApprovers.put(approvers.get(position).getYhbh(), approvers.get(position));
                }
                // Only the tapped row rebinds, and the adapter's convert copies the new selected
                // flag into its checkbox.
                ScholarshipSelectApproverListActivity.this.adapter.notifyItemChanged(position);
                // The label carries the count: two ticked approvers give "选好了,提交(2)" with the
                // button enabled, while zero gives "选择审批人(0)" with it disabled.
                if (selectedApprovers.size() > 0) {
                    confirmButton.setText("选好了,提交(" + selectedApprovers.size() + ")");
                    confirmButton.setEnabled(true);
                } else {
                    selectedApprovers.clear();
                    confirmButton.setText("选择审批人(0)");
                    confirmButton.setEnabled(false);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state image retries the load.
                loadApprovers();
            }
        });
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests the approver list with the "getRewardApprovers" action. handleData clears the list
     * first, so a retry replaces rows rather than appending; a null parse result leaves the list
     * empty.
     */
    private void loadApprovers() {
        final ServerRequestParams params = new ServerRequestParams("getRewardApprovers");

        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                approvers.clear();
                BaseListBean bean = JsonParser.parse(content, ApproverListBean.class);
                if (bean != null) {
                    if (bean.getData().size() > 0) {
                        approvers.addAll(bean.getData());
                    }
                }
                adapter.setNewData(approvers);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish picks the visible state from the list size: rows plus confirm button
                // when non-empty, otherwise only the no-data layout.
                if (approvers.size() > 0) {
                    approverList.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    approverList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void submitSelection() {
        // Builds a comma-separated id string and then drops the trailing comma, so ids "a1" and
        // "b2" become "a1,b2". The order follows HashMap iteration, not tap order.
        StringBuilder sb = new StringBuilder();
        for (String id : selectedApprovers.keySet()) {
            sb.append(selectedApprovers.get(id).getYhbh());
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        final ServerRequestParams params = new ServerRequestParams("scholarshipSubmit");
        // The reward type id and name come from the launching Intent's "rewardTypeId" and
        // "rewardTypeName" extras.
        params.put("rs_id", getIntent().getStringExtra("rewardTypeId"));
        params.put("sqjx", getIntent().getStringExtra("rewardTypeName"));
        params.put("sprs", sb.toString());

        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    // The reply is only checked to be a JSON object. On success the caller
                    // receives RESULT_OK and the screen closes; a parse failure prints the stack
                    // trace and leaves the screen open.
                    new JSONObject(content);
                    ScholarshipSelectApproverListActivity.this.setResult(RESULT_OK);
                    ScholarshipSelectApproverListActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
