/*
 * Displays the Rule entries passed in the "rules" extra and opens one in CommonWebViewActivity
 * when tapped, with its fc_content as "data" and its fc_name as "title". Nothing in this screen
 * adds to the list and load-more is switched off, so the list stays fixed and the click position
 * indexes rules directly.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeRuleListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MobileOfficeRuleListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;

    private MobileOfficeRuleListAdapter adapter;
    private List<ReleaseListBean.Rule> rules;
    private RecyclerView ruleRecyclerView;

    @Override
    protected void init() {
        super.init();
        backButton= (ImageView) findViewById(R.id.iv_return);
        titleView= (TextView) findViewById(R.id.tv_title);
        titleView.setText("流程发布规范责任书");
        ruleRecyclerView= (RecyclerView) findViewById(R.id.rlv_rule_list);
        ruleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ruleRecyclerView.addItemDecoration(new com.valnorix.cplusschool.widget.DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, 1,getResources().getColor(R.color.color_F0)));

        // A missing extra becomes an empty list, so the adapter and the click lookup never receive
        // null.
        rules = (List<ReleaseListBean.Rule>) getIntent().getSerializableExtra("rules");
        if (rules==null)
            rules = new ArrayList<>();
        adapter = new MobileOfficeRuleListAdapter(rules);
        // Load-more is off because the whole list arrives in the extra and no further pages are
        // fetched.
        adapter.setEnableLoadMore(false);
        ruleRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init looks up views, and setListener runs after init because it
        // uses the adapter that init creates.
        setContentView(R.layout.mobile_office_rule_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was built from rules, so its click position matches the index in
                // this list.
                ReleaseListBean.Rule rule = rules.get(position);

                Intent intent = new Intent(MobileOfficeRuleListActivity.this, CommonWebViewActivity.class);
                intent.putExtra("data",rule.getFc_content());
                intent.putExtra("title",rule.getFc_name());
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
