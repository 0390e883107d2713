/*
 * Shows three workflow lists (initiated, approved, managed) as tabs over one fragment container,
 * starting on the tab named by the intent extra "index". init finds the views and runs
 * initFragments, which reuses or creates the three fragments and shows only the first. It then
 * attaches listeners and simulates a click on the starting tab. Each tab click updates the title,
 * the tab colors and the underlines, then calls switchTab, which hides the current fragment and
 * shows the target one. switchTab adds the target fragment under its class-name tag the first time
 * it is needed.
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
import com.valnorix.cplusschool.mobileoa.fragment.MyFQMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MyGLMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MySPMobileOfficeFragment;

import edu.cn.sdcetCSchool.R;

/**
 * 我的工作流工作界面
 */

public class MyMobileOfficeActivity extends ImmersiveBaseActivity {

    private ImageView backImage;
    private TextView titleText;

    private TextView initiatedTab;    //我发起的流程
    private TextView approvedTab;     //我审批的流程
    private TextView managedTab;      //我管理的流程

    /**
     * Underlines under the three tabs; each click handler makes exactly one of them visible.
     */
    private View firstLine;
    private View secondLine;
    private View thirdLine;

    /**
     * Array order fixes the tab positions: 0 initiated, 1 approved, 2 managed. switchTab indexes
     * this array.
     */
    private Fragment[] fragments;   //存储三个fragment
    /**
     * View id of the container that all three fragments are added to.
     */
    private int containerId;   //fragment布局
    private MyFQMobileOfficeFragment fqFragment;
    private MySPMobileOfficeFragment spFragment;
    private MyGLMobileOfficeFragment glFragment;
    /**
     * Position of the fragment now shown; it starts at 0 because initFragments shows the first
     * fragment.
     */
    private int currentIndex = 0;

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        // A value outside 0–2 clicks no tab, so the first fragment is shown but the title, tab
        // colors and underlines keep the layout's defaults.
        int index = intent.getIntExtra("index",0);

        backImage = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);

        initiatedTab = (TextView) findViewById(R.id.tv_tab1);
        approvedTab = (TextView) findViewById(R.id.tv_tab2);
        managedTab = (TextView) findViewById(R.id.tv_tab3);

        firstLine = findViewById(R.id.v_line1);
        secondLine = findViewById(R.id.v_line2);
        thirdLine = findViewById(R.id.v_line3);

        containerId = R.id.fl_my_mobile_office_tab;

        // Must run before the clicks below, because switchTab reads the fragments array.
        initFragments();

        // Listeners are attached here, not in onCreate, so that performClick below has handlers to
        // run.
        setListener();

        if(index == 0){
            // For index 0, switchTab(0) returns at once because currentIndex is already 0; the
            // click still sets the title, colors and underline.
            initiatedTab.performClick();
        }else if(index == 1){
            approvedTab.performClick();
        }else if(index == 2){
            managedTab.performClick();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_mine_main);

        init();
    }


    @Override
    protected void setListener() {
        super.setListener();
        initiatedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText("我发起的流程");
                initiatedTab.setTextColor(getResources().getColor(R.color.logo_color));
                approvedTab.setTextColor(getResources().getColor(R.color.gray333));
                managedTab.setTextColor(getResources().getColor(R.color.gray333));

                firstLine.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.INVISIBLE);
                thirdLine.setVisibility(View.INVISIBLE);

                switchTab(0);
            }
        });
        approvedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText("我审批的流程");
                initiatedTab.setTextColor(getResources().getColor(R.color.gray333));
                approvedTab.setTextColor(getResources().getColor(R.color.logo_color));
                managedTab.setTextColor(getResources().getColor(R.color.gray333));

                firstLine.setVisibility(View.INVISIBLE);
                secondLine.setVisibility(View.VISIBLE);
                thirdLine.setVisibility(View.INVISIBLE);

                switchTab(1);
            }
        });
        managedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText("我管理的流程");
                initiatedTab.setTextColor(getResources().getColor(R.color.gray333));
                approvedTab.setTextColor(getResources().getColor(R.color.gray333));
                managedTab.setTextColor(getResources().getColor(R.color.logo_color));

                firstLine.setVisibility(View.INVISIBLE);
                secondLine.setVisibility(View.INVISIBLE);
                thirdLine.setVisibility(View.VISIBLE);

                switchTab(2);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initFragments() {
        FragmentManager fragmentManager = getFragmentManager();
        // Lookup uses the same class-name tags used when adding, so fragments the FragmentManager
        // already holds are reused instead of added twice.
        fqFragment = (MyFQMobileOfficeFragment) fragmentManager.findFragmentByTag(MyFQMobileOfficeFragment.class.getName());
        spFragment = (MySPMobileOfficeFragment) fragmentManager.findFragmentByTag(MySPMobileOfficeFragment.class.getName());
        glFragment = (MyGLMobileOfficeFragment) fragmentManager.findFragmentByTag(MyGLMobileOfficeFragment.class.getName());
        if (fqFragment == null) {
            fqFragment = new MyFQMobileOfficeFragment();
        }
        if (spFragment == null) {
            spFragment = new MySPMobileOfficeFragment();
        }
        if (glFragment == null) {
            glFragment = new MyGLMobileOfficeFragment();
        }
        fragments = new Fragment[]{fqFragment, spFragment, glFragment};

        //只先添加fqFragment一个Fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the first fragment is added now; the other two are added on their first switch, and
        // any that are already present are hidden.
        if (fqFragment.isAdded()) {
            transaction.show(fqFragment);
        } else {
            transaction.add(containerId, fqFragment, MyFQMobileOfficeFragment.class.getName());
        }
        if (spFragment.isAdded()) {
            transaction.hide(spFragment);
        }
        if (glFragment.isAdded()) {
            transaction.hide(glFragment);
        }
        transaction.commit();
    }

    //Tab切换
    private void switchTab(int position) {
        // A repeated tap on the active tab changes no fragment.
        if (currentIndex == position) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.hide(fragments[currentIndex]);
        // Example: the first switch from tab 0 to tab 2 hides fqFragment, adds glFragment under
        // its class-name tag and shows it, then currentIndex becomes 2.
        if (!fragments[position].isAdded()) {
            transaction.add(containerId, fragments[position], fragments[position].getClass().getName())
                    .show(fragments[position]);
        } else {
            transaction.show(fragments[position]);
        }
        transaction.commit();

        // Updated after commit so that the next switch hides this fragment.
        currentIndex = position;
    }

}
