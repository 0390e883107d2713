/*
 * Shows one bus line in two swipeable tabs, a station list and a line map, and lets the user flip
 * between the line and its opposite direction. init reads the line id from the launching intent,
 * measures the tab cursor and calls getData. Each non-empty getBusStateInfo reply refills the
 * shared sites list, rebuilds both fragments and the pager adapter, and reopens the tab held in
 * selectedTab. The swap button alternates between getData and getOtherData by way of the reversed
 * flag, which each loader sets after a non-empty reply. Tab clicks and page swipes both end in
 * onPageSelected, which moves the cursor and recolours the tab labels.
 */
package com.valnorix.cplusschool.bus;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.AnimationUtils2;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.bean.SiteBusBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时公交主Activity
 */

public class BusMainActivity extends BaseActivity {
    /**
     * Id of the line being loaded. init fills it from the integer "busId" extra as text, so a
     * missing extra gives "0". getOtherData replaces it with the reply's "reverse" value.
     */
    private String busId;
    private String busName;
    /**
     * Stations of the current direction, in reply order. It is created once as an ArrayList in
     * init, and the cast to ArrayList in both loaders relies on that. LineFrament is handed this
     * same object, not a copy, so later clears and additions reach it.
     */
    private List<SiteBusBean> sites;
    private ViewPager viewPager;    //页卡内容
    private TextView tabSiteView, tabLineView, startTimeView, endTimeView, stationNameView;
    private ImageView cursorView,backButton,huanButton;    //动画图片
    private List<Fragment> fragments; // Tab页面列表
    /**
     * Left margin that centres the cursor image under one tab. init computes it as (tab width −
     * image width) / 2, and it is negative if the image is wider than a tab.
     */
    private int cursorOffset = 0;  //偏移量
    private int cursorWidth;
    /**
     * Page the cursor currently sits under. It lives on the activity, so the fresh listener made
     * on each reload still animates from the right place.
     */
    private int currentPage = 0;   //默认当前页
    private LineFrament lineFragment;
    private SiteFrament siteFragment;
    private int tabCount = 2;  //页卡总数
    /**
     * Read from the "reverse" field of a getData reply and sent as the line id by getOtherData.
     */
    private String reverseId = "";  //反向路线的ID
    private int selectedColor, unselectedColor;
    /**
     * Reset to zero before each refill; a value that fails to parse adds nothing. The total is
     * handed to LineFrament for the map.
     */
    private float totalAway = 0.0F;    //各站间距之和
    /**
     * True after a getData reply and false after a getOtherData reply, so the swap button always
     * loads the direction not shown last.
     */
    private boolean reversed = false;   //是否逆向
    /**
     * Kept across reloads, so switching direction stays on the same tab. Both tab clicks and page
     * changes update it.
     */
    private int selectedTab = 0;    //1为选中线路图

    /**
     * 获取数据
     */
    @Override
    protected void getData() {
        // Requests the stations of the line in busId from the secondary API. The views and lists
        // change only inside handleData, when the reply is handled.
        ServerRequestParams serverRequestParams = new ServerRequestParams("getBusStateInfo");   // 获取jsonData
        serverRequestParams.a("schoolCode", "sdmu");
        serverRequestParams.a("devicegroupId", busId);

        String url = AppConfig.secondaryApiUrl;
        abHttpUtil.a(url, serverRequestParams, new BaseJsonHandler(this, true, serverRequestParams) {
            @Override
            public void handleData(String jsonData) {
                try {
                    JSONObject object = new JSONObject(jsonData);
                    // Taken before the station array is checked, so it updates even when that
                    // array turns out empty.
                    reverseId = Function.getInstance().getString(object, "reverse");
                    JSONObject infoJson = new JSONObject(Function.getInstance().getString(object, "info"));
                    startTimeView.setText(Function.getInstance().getString(infoJson, "first"));  //首班车
                    endTimeView.setText(Function.getInstance().getString(infoJson, "end"));  //末班车
                    stationNameView.setText(Function.getInstance().getString(infoJson, "lineName"));

                    // A missing "data" key throws JSONException and skips the rest, leaving the
                    // header views already set above.
                    String data = object.getString("data");
                    JSONArray dataArray = new JSONArray(data);
                    // An empty array leaves the old stations, fragments and adapter in place, so
                    // the previous stations stay under the new header text.
                    if (dataArray.length() > 0) {
                        sites.clear();
                        fragments.clear();
                        totalAway  =0;

                        // Each element becomes one SiteBusBean, with its fields copied as strings.
                        // For example, stationAway values "1.5", "2" and "x" give totalAway 3.5,
                        // and all three stations are still listed.
                        for (int i = 0; i < dataArray.length(); i++) {
                            object = dataArray.getJSONObject(i);
                            SiteBusBean siteBean = new SiteBusBean();
                            siteBean.setId(Function.getInstance().getString(object, "id"));
                            siteBean.setGroupId(Function.getInstance().getString(object, "groupId"));
                            siteBean.setLongitude(Function.getInstance().getString(object, "longitude"));
                            siteBean.setLatitude(Function.getInstance().getString(object, "latitude"));
                            siteBean.setSitename(Function.getInstance().getString(object, "sitename"));
                            siteBean.setSortNum(Function.getInstance().getString(object, "sortNum"));
                            siteBean.setDisEndLength(Function.getInstance().getString(object, "disEndLength"));
                            siteBean.setIsStart(Function.getInstance().getString(object, "isStart"));
                            siteBean.setIsEnd(Function.getInstance().getString(object, "isEnd"));
                            siteBean.setStationAway(Function.getInstance().getString(object, "stationAway"));
                            // Float.parseFloat throws NumberFormatException, not JSONException, so
                            // a missing or non-numeric stationAway is caught here and not summed.
                            try {
                                totalAway = totalAway + Float.parseFloat(siteBean.getStationAway());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            sites.add(siteBean);
                        }
                        fragments.clear();
                        // Both fragments are built anew for each reply and get busId as their line
                        // id. A new adapter is set because the fragment list was cleared and
                        // refilled.
                        lineFragment = new LineFrament((ArrayList<SiteBusBean>) sites, busId, totalAway);
                        siteFragment = new SiteFrament(sites, busId);
                        fragments.add(siteFragment);
                        fragments.add(lineFragment);
                        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments));
                        // Reopens the tab that was showing before the reload.
                        viewPager.setCurrentItem(selectedTab);
                        MyOnPageChangeListener onPageChangeListener = new MyOnPageChangeListener();
                        viewPager.setOnPageChangeListener(onPageChangeListener);
                        // Marks the forward direction as shown, so the next swap-button press
                        // calls getOtherData.
                        reversed = true;
                        if(selectedTab == 0){
                            tabSiteView.performLongClick();
                        }else {
                            tabLineView.performLongClick();
                        }
                        // setCurrentItem ran before this listener was attached, so this direct
                        // call is what places the cursor and colours the labels for selectedTab.
                        onPageChangeListener.onPageSelected(selectedTab);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取逆向的数据
     */
    protected void getOtherData() {
        // Mirror of getData for the opposite direction. It sends reverseId instead of busId, and
        // the fragments get reverseId as their line id.
        ServerRequestParams serverRequestParams = new ServerRequestParams("getBusStateInfo");   // 获取jsonData
        serverRequestParams.a("schoolCode", "sdmu");
        serverRequestParams.a("devicegroupId", reverseId);

        String url = AppConfig.secondaryApiUrl;
        abHttpUtil.a(url, serverRequestParams, new BaseJsonHandler(this, true, serverRequestParams) {
            @Override
            public void handleData(String jsonData) {
                try {
                    JSONObject object = new JSONObject(jsonData);
                    // The opposite direction's own "reverse" field becomes busId, so the next
                    // getData call loads that line.
                    busId = Function.getInstance().getString(object, "reverse");
                    JSONObject infoJson = new JSONObject(Function.getInstance().getString(object, "info"));
                    startTimeView.setText(Function.getInstance().getString(infoJson, "first"));  //首班车
                    endTimeView.setText(Function.getInstance().getString(infoJson, "end"));  //末班车
                    stationNameView.setText(Function.getInstance().getString(infoJson, "lineName"));

                    String data = object.getString("data");
                    JSONArray dataArray = new JSONArray(data);
                    if (dataArray.length() > 0) {
                        sites.clear();
                        fragments.clear();
                        totalAway  =0;

                        for (int i = 0; i < dataArray.length(); i++) {
                            object = dataArray.getJSONObject(i);
                            SiteBusBean siteBean = new SiteBusBean();
                            siteBean.setId(Function.getInstance().getString(object, "id"));
                            siteBean.setGroupId(Function.getInstance().getString(object, "groupId"));
                            siteBean.setLongitude(Function.getInstance().getString(object, "longitude"));
                            siteBean.setLatitude(Function.getInstance().getString(object, "latitude"));
                            siteBean.setSitename(Function.getInstance().getString(object, "sitename"));
                            siteBean.setSortNum(Function.getInstance().getString(object, "sortNum"));
                            siteBean.setDisEndLength(Function.getInstance().getString(object, "disEndLength"));
                            siteBean.setIsStart(Function.getInstance().getString(object, "isStart"));
                            siteBean.setIsEnd(Function.getInstance().getString(object, "isEnd"));
                            siteBean.setStationAway(Function.getInstance().getString(object, "stationAway"));
                            try {
                                totalAway = totalAway + Float.parseFloat(siteBean.getStationAway());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            sites.add(siteBean);
                        }
                        fragments.clear();
                        lineFragment = new LineFrament((ArrayList<SiteBusBean>) sites, reverseId, totalAway);
                        siteFragment = new SiteFrament(sites, reverseId);
                        fragments.add(siteFragment);
                        fragments.add(lineFragment);
                        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments));
                        viewPager.setCurrentItem(selectedTab);
                        MyOnPageChangeListener onPageChangeListener = new MyOnPageChangeListener();
                        viewPager.setOnPageChangeListener(onPageChangeListener);
                        // Marks the opposite direction as shown, so the next swap-button press
                        // calls getData.
                        reversed = false;
                        if(selectedTab == 0){
                            tabSiteView.performLongClick();
                        }else {
                            tabLineView.performLongClick();
                        }
                        onPageChangeListener.onPageSelected(selectedTab);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the views, sizes the tab cursor and starts the first load. It depends on the layout
     * that onCreate sets just before calling it.
     */
    @Override
    protected void init() {
        super.init();
        AnimationUtils2.logDisplayDensity(this);
        // The int extra is turned into text for the request parameter; with no extra it becomes
        // "0".
        busId = getIntent().getIntExtra("busId", 0) + "";
        busName = getIntent().getStringExtra("busName");
        huanButton = (ImageView) findViewById(R.id.huhuan);
        TextView titleView = (TextView) findViewById(R.id.newtitle);
        backButton = (ImageView) findViewById(R.id.back);
        startTimeView = (TextView) findViewById(R.id.shoutime);
        endTimeView = (TextView) findViewById(R.id.motime);
        stationNameView = (TextView) findViewById(R.id.statename);
        stationNameView.setText(busName);
        sites = new ArrayList<>();
        selectedColor = getResources().getColor(R.color.logo_color);
        unselectedColor = getResources().getColor(R.color.yuanshicolor);
        cursorView = (ImageView) findViewById(R.id.cursor);
        // Width in pixels of the cursor image, decoded from the resource once to size the cursor
        // step.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080-pixel-wide screen gives tabs 540 wide, so a 200-pixel image gets an
        // offset of (540 − 200) / 2 = 170.
        cursorOffset = (dm.widthPixels / tabCount - cursorWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // Shifts the image right by the offset, so the cursor starts centred under the first tab.
        matrix.postTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);// 设置动画初始位置
        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments = new ArrayList<>();
        tabSiteView = (TextView) findViewById(R.id.tab_1);
        tabLineView = (TextView) findViewById(R.id.tab_2);
        tabSiteView.setText("站列表");
        tabLineView.setText("线路图");
        // Called after every view and list that the reply handler touches has been assigned, so
        // none of them is null when the handler runs.
        getData();
        tabSiteView.setOnClickListener(new MyOnClickListener(0));
        tabLineView.setOnClickListener(new MyOnClickListener(1));
        // The station tab starts highlighted to match selectedTab's initial 0, before any reply
        // arrives.
        tabSiteView.setTextColor(selectedColor);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Before the first reply, reversed is false, so a press reloads the current line. After
        // that each press loads the direction not shown last.
        huanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reversed){
                    getOtherData();
                }else {
                    getData();
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busmain);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 透明化
        // init must run after setContentView, because it looks up views in that layout.
        init();
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Tab this listener stands for, set once by the constructor: 0 is the station list and 1
         * is the line map.
         */
        private int tabIndex = 0;

        public MyOnClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View arg0) {
            // Colours and selectedTab change here at once. setCurrentItem then lets the pager's
            // listener, once attached, move the cursor as well.
            switch (tabIndex) {
                case 0:
                    tabSiteView.setTextColor(selectedColor);
                    tabLineView.setTextColor(unselectedColor);
                    selectedTab = 0;
                    break;
                case 1:
                    tabLineView.setTextColor(selectedColor);
                    tabSiteView.setTextColor(unselectedColor);
                    selectedTab = 1;
                    break;
                case 2:
                    tabSiteView.setTextColor(unselectedColor);
                    tabLineView.setTextColor(unselectedColor);
                    break;
            }
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Width of one tab in pixels: the image width plus a margin on each side, for example 200
         * + 2 × 170 = 540. It is captured when the listener is created, after init has computed
         * both values.
         */
        int step = cursorWidth + cursorOffset * 2;
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Slides the cursor from currentPage's x to the new position's x, for example from 0
            // to 540 when going from page 0 to page 1.
            Animation animation = new TranslateAnimation(
                    step * currentPage,
                    step * position, 0, 0);
            // Updated before the animation runs, so the next selection starts from this page.
            currentPage = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(100);
            cursorView.startAnimation(animation);
            // Repeats MyOnClickListener's colouring, so swipes, which bypass the click listener,
            // also update the labels and selectedTab.
            switch (position) {
                case 0:
                    tabSiteView.setTextColor(selectedColor);
                    tabLineView.setTextColor(unselectedColor);
                    selectedTab = 0;
                    break;
                case 1:
                    tabLineView.setTextColor(selectedColor);
                    tabSiteView.setTextColor(unselectedColor);
                    selectedTab = 1;
                    break;
                case 2:
                    tabSiteView.setTextColor(unselectedColor);
                    tabLineView.setTextColor(unselectedColor);
                    break;
            }
        }
    }

    /**
     * Pager adapter over a fixed fragment list. The loaders make a new one on each reload instead
     * of notifying an existing one.
     */
    class PageAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public PageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            return (fragments == null) ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            // Gives null for an empty list; getCount reports zero pages then.
            return (fragments == null || fragments.size() == 0) ? null
                    : fragments.get(arg0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
