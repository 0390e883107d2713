/*
 * Hosts three video tabs on one screen, each backed by a fragment shown in a shared container. The
 * launching intent's "index" extra picks the starting tab. init finds the views, builds or
 * recovers the fragments and wires the listeners, then simulates a click on the chosen tab, so the
 * header, tab colours, underline and visible fragment all update through one path. Switching tabs
 * hides the current fragment and shows the target instead of replacing it, so each fragment keeps
 * its state. currentTab records which fragment is visible and must match what the fragment manager
 * shows.
 */
package com.valnorix.cplusschool.video;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.video.frament.VideoCollectManagerFragment;
import com.valnorix.cplusschool.video.frament.VideoTypeListFragment;
import com.valnorix.cplusschool.video.frament.VideoViewedManagerFragment;

import edu.cn.sdcetCSchool.R;

public class VideoManagerActivity extends ImmersiveBaseActivity{
    private ImageView returnButton ;
    private TextView titleView,tab1View,tab2View,tab3View;
    private View line1View,line2View,line3View;
    /**
     * currentTab starts at 0 because initFragments always leaves the tab-0 fragment shown, and
     * containerId is the layout slot that switchTab adds fragments to.
     */
    private int currentTab = 0, containerId;
    /**
     * Indexed by tab number 0 to 2, so "tab" + index is the tag used to find each fragment again
     * after the activity is recreated.
     */
    private Fragment[] fragments;
    private VideoTypeListFragment videoTypeFragment;
    private VideoCollectManagerFragment collectFragment;
    private VideoViewedManagerFragment viewedFragment;

    @Override
    protected void init() {
        super.init();
        // Values other than 0, 1 or 2 match no branch below, so no click is simulated and the
        // screen keeps the tab-0 fragment with the layout's initial header and tab styling.
        int index = getIntent().getIntExtra("index",0);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        tab1View = (TextView) findViewById(R.id.tv_tab1);
        tab2View = (TextView) findViewById(R.id.tv_tab2);
        tab3View = (TextView) findViewById(R.id.tv_tab3);
        line1View = (View) findViewById(R.id.v_line1);
        line2View = (View) findViewById(R.id.v_line2);
        line3View = (View) findViewById(R.id.v_line3);
        containerId = R.id.fl_my_mobile_office_tab;
        // Must run before the simulated clicks, because every tab listener calls switchTab, which
        // reads the fragments array.
        initFragments();
        setListener() ;
        // For index 0 the click still sets the title and tab styling, but switchTab(0) returns at
        // once because currentTab is already 0.
        if(index == 0){
            tab1View.performClick();
        }else if(index == 1){
            tab2View.performClick();
        }else if(index == 2){
            tab3View.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_manager);
        init() ;
    }

    @Override
    protected void setListener() {
        super.setListener();
        tab1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab listener sets the header text, gives its own label logo_color, greys
                // the other two, shows only its own underline and then switches the fragment.
                titleView.setText("全部视频");
                tab1View.setTextColor(getResources().getColor(R.color.logo_color));
                tab2View.setTextColor(getResources().getColor(R.color.gray333));
                tab3View.setTextColor(getResources().getColor(R.color.gray333));
                line1View.setVisibility(View.VISIBLE);
                line2View.setVisibility(View.INVISIBLE);
                line3View.setVisibility(View.INVISIBLE);
                switchTab(0);
            }
        });

        tab2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText("我的收藏");
                tab1View.setTextColor(getResources().getColor(R.color.gray333));
                tab2View.setTextColor(getResources().getColor(R.color.logo_color));
                tab3View.setTextColor(getResources().getColor(R.color.gray333));
                line1View.setVisibility(View.INVISIBLE);
                line2View.setVisibility(View.VISIBLE);
                line3View.setVisibility(View.INVISIBLE);
                switchTab(1);
            }
        });

        tab3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText("观看记录");
                tab1View.setTextColor(getResources().getColor(R.color.gray333));
                tab2View.setTextColor(getResources().getColor(R.color.gray333));
                tab3View.setTextColor(getResources().getColor(R.color.logo_color));
                line1View.setVisibility(View.INVISIBLE);
                line2View.setVisibility(View.INVISIBLE);
                line3View.setVisibility(View.VISIBLE);
                switchTab(2);
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFragments(){
        // Fragments restored by the fragment manager are reused, and tab 0 is made the visible one.
        FragmentManager fm = getFragmentManager();
        videoTypeFragment = (VideoTypeListFragment) fm.findFragmentByTag("tab0");
        collectFragment = (VideoCollectManagerFragment) fm.findFragmentByTag("tab1");
        viewedFragment = (VideoViewedManagerFragment) fm.findFragmentByTag("tab2");
        if(videoTypeFragment == null){
            videoTypeFragment = new VideoTypeListFragment();
        }
        if(collectFragment == null){
            collectFragment = new VideoCollectManagerFragment();
        }
        if(viewedFragment == null){
            viewedFragment = new VideoViewedManagerFragment();
        }
        fragments = new Fragment[]{videoTypeFragment, collectFragment, viewedFragment};
        FragmentTransaction ft = fm.beginTransaction();
        // Adding only when not yet added avoids attaching a restored fragment twice; on a fresh
        // start the other two fragments are not added here but are attached by switchTab on first
        // visit.
        if(!videoTypeFragment.isAdded()){
            ft.add(R.id.fl_my_mobile_office_tab, videoTypeFragment, "tab0");
        }
        ft.show(videoTypeFragment);
        // Restored fragments for tabs 1 and 2 are hidden so only tab 0 shows, matching currentTab,
        // which starts again at 0.
        if(collectFragment.isAdded()){
            ft.hide(collectFragment);
        }
        if(viewedFragment.isAdded()){
            ft.hide(viewedFragment);
        }
        ft.commit();
    }


    /**
     * Example: going from tab 0 to tab 2 for the first time hides fragments[0], adds fragments[2]
     * to the container under tag "tab2" and shows it; returning to tab 0 later only hides 2 and
     * shows 0, since fragment 0 is already added.
     */
    private void switchTab(int to){
        // Choosing the tab already shown does nothing, so no transaction hides and re-shows the
        // same fragment.
        if(currentTab == to){
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.hide(fragments[currentTab]);
        if(!fragments[to].isAdded()){
            ft.add(containerId, fragments[to], "tab" + to)
                .show(fragments[to]);
        }else{
            ft.show(fragments[to]);
        }
        ft.commit();
        // Recorded after the commit so the next call knows which fragment to hide.
        currentTab = to;
    }
}
