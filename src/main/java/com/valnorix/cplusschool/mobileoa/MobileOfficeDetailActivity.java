/*
 * Shows one workflow item in two tabs inside the fl_mobile_office_tab container, a detail fragment
 * and a total-flow fragment, plus a button that opens its attachment list. After recreation,
 * setupFragments reuses fragments it finds by tag and creates any that are missing, then shows the
 * detail tab first. switchTab hides the current fragment and adds or shows the chosen one, so each
 * fragment is added at most once and is hidden rather than removed. The oi_id, type and sp_state
 * extras from the launching intent are read only when the attachment button is tapped.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.MobileOfficeDetailFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MobileOfficeTotalFlowFragment;

import edu.cn.sdcetCSchool.R;

public class MobileOfficeDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView filesButton;
    private TextView detailTab, flowTab;
    private View detailLine, flowLine;
    /**
     * Index into tabFragments and TAB_TAGS of the fragment now shown; it starts at 0 to match the
     * detail fragment that setupFragments shows.
     */
    private int currentTab = 0;

    /**
     * Index 0 is the detail fragment and index 1 the total-flow fragment, the same positions the
     * tab listeners pass to switchTab.
     */
    private Fragment[] tabFragments;
    /**
     * Fragment tags, in the same order as tabFragments.
     */
    private static final String[] TAB_TAGS = {"detail", "total_flow"};
    private MobileOfficeDetailFragment detailFragment;
    private MobileOfficeTotalFlowFragment totalFlowFragment;

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_mobile_office_return);
        filesButton = (TextView) findViewById(R.id.iv_mobile_office_files);
        detailTab = (TextView) findViewById(R.id.tv_detail);
        flowTab = (TextView) findViewById(R.id.tv_total_flow);
        detailLine = findViewById(R.id.v_line1);
        flowLine = findViewById(R.id.v_line2);

        setupFragments();
        // setListener is called from here, not from onCreate, so the listeners are set right after
        // the fragments exist.
        setListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_detail);
        init();
    }

    @Override
    protected void setListener() {
        super.setListener();

        //附件
        filesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileOfficeDetailActivity.this, MobileOfficeFilesListActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("oi_id", getIntent().getStringExtra("oi_id"));

                // Both extras default to -1 when absent, which fails the check below, so isEdit is
                // sent only when the caller passed type 2 and sp_state 1, as
                // MobileOfficeBatchActivity does.
                int type = getIntent().getIntExtra("type", -1);
                int spstate = getIntent().getIntExtra("sp_state", -1);
                //type 为 2 且 sp_state 为 1 时可编辑
                if (type == 2 && spstate == 1) {
                    intent.putExtra("isEdit", true);
                }

                startActivity(intent);
            }
        });
        //流程详情
        detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);

                // The active tab gets logo_color and a visible underline; the other gets gray333
                // and an INVISIBLE underline, which keeps its layout space.
                detailTab.setTextColor(getResources().getColor(R.color.logo_color));
                flowTab.setTextColor(getResources().getColor(R.color.gray333));
                detailLine.setVisibility(View.VISIBLE);
                flowLine.setVisibility(View.INVISIBLE);
            }
        });

        //总流程
        flowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);

                detailTab.setTextColor(getResources().getColor(R.color.gray333));
                flowTab.setTextColor(getResources().getColor(R.color.logo_color));
                detailLine.setVisibility(View.INVISIBLE);
                flowLine.setVisibility(View.VISIBLE);

            }
        });
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置FRAGMENT
     */
    private void setupFragments() {
        FragmentManager fragmentManager = getFragmentManager();
        // Fragments restored after the activity is recreated are reused rather than added again.
        detailFragment = (MobileOfficeDetailFragment) fragmentManager.findFragmentByTag(TAB_TAGS[0]);
        if (detailFragment == null) {
            detailFragment = new MobileOfficeDetailFragment();
        }
        totalFlowFragment = (MobileOfficeTotalFlowFragment) fragmentManager.findFragmentByTag(TAB_TAGS[1]);
        if (totalFlowFragment == null) {
            totalFlowFragment = new MobileOfficeTotalFlowFragment();
        }
        tabFragments = new Fragment[]{detailFragment, totalFlowFragment};

        // The detail fragment is shown directly because currentTab starts at 0. The following
        // switchTab(0) therefore returns without doing anything.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A restored total-flow fragment is hidden so that the screen after recreation matches
        // currentTab 0.
        if (totalFlowFragment.isAdded()) {
            transaction.hide(totalFlowFragment);
        }
        if (detailFragment.isAdded()) {
            transaction.show(detailFragment);
        } else {
            transaction.add(R.id.fl_mobile_office_tab, detailFragment, TAB_TAGS[0]);
        }
        transaction.commit();
        switchTab(currentTab);
    }


    /**
     * tab切换
     *
     * @param position
     */
    private void switchTab(int position) {
        if (currentTab == position) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Hiding first keeps only one fragment visible in the container.
        transaction.hide(tabFragments[currentTab]);
        if (!tabFragments[position].isAdded()) {
            // The first visit to a tab adds its fragment under its tag so setupFragments can find
            // it after recreation; e.g. the first tap on the total-flow tab adds it as
            // "total_flow".
            transaction.add(R.id.fl_mobile_office_tab, tabFragments[position], TAB_TAGS[position]).show(tabFragments[position]);
        } else {
            transaction.show(tabFragments[position]);
        }
        transaction.commit();
        // Set after the commit so the next call hides this fragment.
        currentTab = position;
    }
}
