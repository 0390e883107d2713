/*
 * Hosts the repair detail screen as two tabs, a detail fragment and a timeline fragment, which
 * share one container. init looks up the views and calls initFragments, which reuses fragments
 * found by tag or creates them. Only the detail fragment is added at once; the timeline one is
 * added the first time switchTab selects it. switchTab hides the current fragment, shows the
 * target and records it in currentTab. Each tab's click listener also recolours the two labels and
 * swaps which underline is visible.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.convenientrepair.manager.fragment.RepairDetailFragment;
import com.valnorix.cplusschool.convenientrepair.manager.fragment.RepairTimeLineFragment;

import edu.cn.sdcetCSchool.R;

public class RepairDetailMainActivity extends ImmersiveBaseActivity{
    private ImageView returnButton;// 返回按钮
    private TextView titleView;// 标题
    private TextView detailTab;// 维修详情按钮
    private TextView flowTab;// 维修流程按钮
    private View line1View;// 分隔线
    private View line2View;// 分割线
    private RepairDetailFragment detailFragment;// 维修详情碎片
    private RepairTimeLineFragment timeLineFragment;// 维修流程碎片

    private Fragment[] fragments; // 所有的碎片
    /**
     * Index into fragments: 0 is detail and 1 is timeline. It starts at 0, so the first
     * switchTab(currentTab) call in initFragments returns without doing anything.
     */
    private int currentTab = 0;// 默认显示第一个碎片
    private static final String DETAIL_TAG = "repair_detail";// 维修详情碎片标签
    private static final String TIME_LINE_TAG = "repair_time_line";// 维修流程碎片标签

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("维修详情");
        detailTab = (TextView) findViewById(R.id.tv_detail);
        flowTab = (TextView) findViewById(R.id.tv_total_flow);
        line1View = findViewById(R.id.v_line1);
        line2View = findViewById(R.id.v_line2);
        initFragments();// 初始化碎片
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrepair_detail_main);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 维修详情
        detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchTab returns early when this tab is already current, but the colours and
                // underlines are still set again here.
                switchTab(0);
                detailTab.setTextColor(getResources().getColor(R.color.logo_color));
                flowTab.setTextColor(getResources().getColor(R.color.text_color_555));
                line1View.setVisibility(View.VISIBLE);
                line2View.setVisibility(View.INVISIBLE);
            }
        });
        // 维修流程
        flowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
                detailTab.setTextColor(getResources().getColor(R.color.text_color_555));
                flowTab.setTextColor(getResources().getColor(R.color.logo_color));
                line1View.setVisibility(View.INVISIBLE);
                line2View.setVisibility(View.VISIBLE);
            }
        });
        // 关闭页面
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化碎片
     */
    private void initFragments() {
        // Looking up by tag finds fragments the FragmentManager already holds, for example after
        // the activity is recreated, so they are not added a second time.
        detailFragment = (RepairDetailFragment) getFragmentManager().findFragmentByTag(DETAIL_TAG);
        timeLineFragment = (RepairTimeLineFragment) getFragmentManager().findFragmentByTag(TIME_LINE_TAG);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (detailFragment == null) {
            detailFragment = new RepairDetailFragment();
            transaction.add(R.id.fl_mobile_office_tab, detailFragment, DETAIL_TAG);
        } else {
            transaction.show(detailFragment);
        }
        if (timeLineFragment == null) {
            // A newly created timeline fragment is not added here; switchTab adds it under
            // TIME_LINE_TAG the first time it is selected.
            timeLineFragment = new RepairTimeLineFragment();
        } else {
            // A timeline fragment that already exists is hidden, because the screen always starts
            // on the detail tab.
            transaction.hide(timeLineFragment);
        }
        transaction.commit();
        // The order must match the indices the click listeners pass: 0 for detail, 1 for timeline.
        fragments = new Fragment[]{detailFragment, timeLineFragment};
        switchTab(currentTab);
    }

    /**
     * 切换碎片
     * @param index 要切换的碎片索引
     */
    private void switchTab(int index) {
        // 如果当前碎片已经选中/或者与要切换的碎片一致,直接返回
        if (currentTab == index) {
            return;
        }

        // 开启事务
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // 隐藏当前碎片
        fragmentTransaction.hide(fragments[currentTab]);
        // 判断要显示的碎片是否已经被添加,如果没有则添加,并显示
        if(!fragments[index].isAdded()) {
            // The tag given here must match the one initFragments looks up, so that a recreated
            // activity finds this fragment again.
            fragmentTransaction.add(R.id.fl_mobile_office_tab,fragments[index], index == 0 ? DETAIL_TAG : TIME_LINE_TAG).show(fragments[index]);
        } else {
            fragmentTransaction.show(fragments[index]);
        }
        // 提交事务
        fragmentTransaction.commit();
        // 标记当前选中碎片
        currentTab = index;
    }
}
