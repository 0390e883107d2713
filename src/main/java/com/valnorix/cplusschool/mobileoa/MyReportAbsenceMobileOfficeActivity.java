/*
 * Shows the user's leave records in three tabs (未销假, 审核中, 已销假) over one fragment container,
 * starting on the tab named by the intent extra "index". It reuses the layout of the workflow
 * screen, so the tab labels are set in code. initFragments reuses or creates the three fragments
 * and shows only the first, then listeners are attached and the starting tab is clicked. Each
 * click sets the title, the colors and the underline, then calls switchTab, which hides the
 * current fragment and shows the target. Tags are the positions "0", "1" and "2", so each
 * fragment's tag equals its array index.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.MyWXJMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MyXJZMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MyYXJMobileOfficeFragment;

import edu.cn.sdcetCSchool.R;

/**
 * 我的请销假
 */

public class MyReportAbsenceMobileOfficeActivity extends ImmersiveBaseActivity {

    private ImageView backImage;
    private TextView titleText;

    private TextView unsettledTab;    //未销假
    private TextView reviewingTab;     //审核中
    private TextView settledTab;      //已销假

    private View firstLine;
    private View secondLine;
    private View thirdLine;

    /**
     * Order wxj, xjz, yxj matches the tab order and the tags "0", "1" and "2".
     */
    private Fragment[] fragments;
    private int containerId;   //fragment布局
    private MyYXJMobileOfficeFragment yxjFragment;  //已销假
    private MyWXJMobileOfficeFragment wxjFragment;  //未销假
    private MyXJZMobileOfficeFragment xjzFragment;  //销假中
    /**
     * Position of the fragment now shown; starts at 0 to match the fragment initFragments shows.
     */
    private int currentIndex = 0;

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        // Defaults to 0; a value outside 0–2 clicks no tab, so the first fragment shows with the
        // layout's default title and colors.
        int index = intent.getIntExtra("index",0);

        backImage = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);

        unsettledTab = (TextView) findViewById(R.id.tv_tab1);
        reviewingTab = (TextView) findViewById(R.id.tv_tab2);
        settledTab = (TextView) findViewById(R.id.tv_tab3);

        firstLine = findViewById(R.id.v_line1);
        secondLine = findViewById(R.id.v_line2);
        thirdLine = findViewById(R.id.v_line3);

        containerId = R.id.fl_my_mobile_office_tab;

        // Labels are set here because the shared layout mobile_office_mine_main is also used by
        // MyMobileOfficeActivity.
        unsettledTab.setText("未销假");
        reviewingTab.setText("审核中");
        settledTab.setText("已销假");
        // Runs before setListener and performClick, because switchTab reads the fragments array.
        initFragments();

        setListener();

        if(index == 0){
            // For index 0, switchTab(0) returns early since currentIndex is already 0; the click
            // only updates the title, colors and underline.
            unsettledTab.performClick();
        }else if(index == 1){
            reviewingTab.performClick();
        }else if(index == 2){
            settledTab.performClick();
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
        unsettledTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText("未销假");
                unsettledTab.setTextColor(getResources().getColor(R.color.logo_color));
                reviewingTab.setTextColor(getResources().getColor(R.color.gray333));
                settledTab.setTextColor(getResources().getColor(R.color.gray333));

                firstLine.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.INVISIBLE);
                thirdLine.setVisibility(View.INVISIBLE);

                switchTab(0);
            }
        });
        reviewingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText("审核中");
                unsettledTab.setTextColor(getResources().getColor(R.color.gray333));
                reviewingTab.setTextColor(getResources().getColor(R.color.logo_color));
                settledTab.setTextColor(getResources().getColor(R.color.gray333));

                firstLine.setVisibility(View.INVISIBLE);
                secondLine.setVisibility(View.VISIBLE);
                thirdLine.setVisibility(View.INVISIBLE);

                switchTab(1);
            }
        });
        settledTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText("已销假");
                unsettledTab.setTextColor(getResources().getColor(R.color.gray333));
                reviewingTab.setTextColor(getResources().getColor(R.color.gray333));
                settledTab.setTextColor(getResources().getColor(R.color.logo_color));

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
        // Each tag is the fragment's position as a string, the same tag switchTab uses with
        // String.valueOf(position). Fragments the FragmentManager already holds are therefore
        // found again instead of being created twice.
        wxjFragment = (MyWXJMobileOfficeFragment) getFragmentManager().findFragmentByTag("0");
        if (wxjFragment == null) wxjFragment = new MyWXJMobileOfficeFragment();
        xjzFragment = (MyXJZMobileOfficeFragment) getFragmentManager().findFragmentByTag("1");
        if (xjzFragment == null) xjzFragment = new MyXJZMobileOfficeFragment();
        yxjFragment = (MyYXJMobileOfficeFragment) getFragmentManager().findFragmentByTag("2");
        if (yxjFragment == null) yxjFragment = new MyYXJMobileOfficeFragment();
        fragments = new Fragment[]{wxjFragment, xjzFragment,yxjFragment};

        //只先添加wxjFragment一个Fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Only the first fragment is added now, and it is shown whether it was just added or
        // already present. Fragments that already exist for the other tabs are hidden.
        if (!wxjFragment.isAdded()) {
            transaction.add(containerId, wxjFragment, "0");
        }
        transaction.show(wxjFragment);
        if (xjzFragment.isAdded()) transaction.hide(xjzFragment);
        if (yxjFragment.isAdded()) transaction.hide(yxjFragment);
        transaction.commit();
    }

    //Tab切换
    private void switchTab(int position) {
        // A repeated tap on the active tab does nothing.
        if (currentIndex == position) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.hide(fragments[currentIndex]);
        if (!fragments[position].isAdded()) {
            // Example: the first switch from tab 0 to tab 1 hides wxjFragment, adds xjzFragment
            // with tag "1" and shows it.
            transaction.add(containerId, fragments[position], String.valueOf(position))
                    .show(fragments[position]);
        } else {
            transaction.show(fragments[position]);
        }

        transaction.commit();
        // Set after commit so that the next switch hides the fragment shown now.
        currentIndex = position;
    }

}
