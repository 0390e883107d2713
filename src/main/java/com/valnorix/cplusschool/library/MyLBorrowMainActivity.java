/*
 * Shows the signed-in user's borrowing summary above a two-page swipeable view with a sliding
 * cursor under two tabs. onCreate inflates the layout, then init binds views, builds the pager and
 * measures the cursor, then getData sends a "showMyBorrowInfo" request keyed by the stored
 * ROLE_ID. The handler parses the reply and writes four summary lines. Tab clicks switch the pager
 * page. Page changes move the cursor and recolour the tabs, sharing offset, bitmapW and currIndex.
 */
package com.valnorix.cplusschool.library;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.AnimationUtils2;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLBorrowMainActivity extends ImmersiveBaseActivity {
    private ImageView backi;
    private e httpClient;
    private ViewPager viewPager;
    private TextView tab1, tab2;
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bitmapW;// 横线图片宽度
    private int selectColor;
    private int unselectColor;
    /**
     * Number of tabs; the screen width is split by this value to find each tab's width.
     */
    private int num = 2;
    private ImageView cursor;// 动画图片
    /**
     * List order fixes the page indexes: 0 is the not-returned fragment, 1 the returned one,
     * matching tab_1 and tab_2.
     */
    private List<Fragment> pagerList;
    private MyNoReturnedFragment returnedFragment;
    private MyReturnedFragment yesFragment;
    private TextView nearToEnd,noReturn,overdue,overdueMoney;
    private FragmentTabAdapter adapter;

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("showMyBorrowInfo");
        params.put("userid", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        // The handler's handleData receives the reply body as a string and fills the summary views
        // set up in init, so init must run first.
        httpClient.a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    nearToEnd.setText("即将到期图书:" + Function.getInstance().getInteger(object, "nearToEnd") + "本");
                    noReturn.setText("尚未归还图书:" + Function.getInstance().getInteger(object, "noReturn") + "本");
                    overdue.setText("已经超期图书:" + Function.getInstance().getInteger(object, "overdue") + "本");
                    overdueMoney.setText("超期欠款金额:"+Function.getInstance().getDouble(object, "overdueMoney")+"元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        AnimationUtils2.logDisplayDensity(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的借阅");
        nearToEnd = (TextView)findViewById(R.id.nearToEnd);
        noReturn = (TextView)findViewById(R.id.noReturn);
        overdue = (TextView)findViewById(R.id.overdue);
        overdueMoney = (TextView)findViewById(R.id.overdueMoney);
        // httpClient is assigned here, not at declaration, so getData depends on init having run
        // before it, as onCreate does.
        httpClient = e.a(this);
        backi = (ImageView) findViewById(R.id.iv_return);
        selectColor = getResources().getColor(R.color.logo_color);
        unselectColor = getResources().getColor(R.color.yuanshicolor);
        cursor = (ImageView) findViewById(R.id.cursor);
        // The bitmap is decoded only to read its width, which sizes the cursor maths below.
        bitmapW = BitmapFactory.decodeResource(getResources(),
                R.mipmap.tab_selected_bg).getWidth();// 获取图片宽度
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the cursor within one tab: with widthPixels 1080 and bitmapW 200, (540 - 200) /
        // 2 = 170. Integer division drops halves, and offset goes negative if the image is wider
        // than a tab.
        offset = (dm.widthPixels / num - bitmapW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // The matrix places the cursor under the first tab; later moves are done by
        // TranslateAnimation relative to this start.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        // 给ViewPager设置适配器
        viewPager = (ViewPager) findViewById(R.id.vPager);
        pagerList = new ArrayList<Fragment>();
        returnedFragment = new MyNoReturnedFragment();
        yesFragment = new MyReturnedFragment();
        pagerList.add(returnedFragment);
        pagerList.add(yesFragment);
        adapter = new FragmentTabAdapter(getSupportFragmentManager(), pagerList);
        viewPager.setAdapter(adapter);
        // Set before the listener is attached, so no cursor animation runs on start, which is why
        // tab1 is coloured by hand below.
        viewPager.setCurrentItem(0);
        // The listener's cursorOffset is fixed when it is built here, so offset and bitmapW must
        // already be computed above.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        tab1 = (TextView) findViewById(R.id.tab_1);
        tab2 = (TextView) findViewById(R.id.tab_2);
        tab1.setTextColor(selectColor);
        tab1.setOnClickListener(new MyOnClickListener(0));
        tab2.setOnClickListener(new MyOnClickListener(1));
        backi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_lborrow_main);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        init();
        getData();
    }
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /**
         * index is the page to show and the tab to highlight.
         */
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    tab1.setTextColor(selectColor);
                    tab2.setTextColor(unselectColor);
                    break;
                case 1:
                    tab2.setTextColor(selectColor);
                    tab1.setTextColor(unselectColor);
                    break;
                case 2:
                    tab1.setTextColor(unselectColor);
                    tab2.setTextColor(unselectColor);
                    break;
            }
            // Changing the page also fires onPageSelected, which moves the cursor and sets the
            // same colours again.
            viewPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance between tab centres, one tab width: 170 * 2 + 200 = 540 for the example above.
         */
        int cursorOffset = offset * 2 + bitmapW;

        @Override
        public void onPageSelected(int index) {
            // Moves from the previous page's position to the new one, from 0 to 540 when going
            // from page 0 to 1. This relies on currIndex still holding the old page until the next
            // line.
            Animation animation = new TranslateAnimation(currIndex * cursorOffset, index
                    * cursorOffset, 0, 0);
            currIndex = index;
            animation.setFillAfter(true); // True:图片停在动画结束位置
            animation.setDuration(100);
            cursor.startAnimation(animation);
            switch (index) {
                case 0:
                    tab1.setTextColor(selectColor);
                    tab2.setTextColor(unselectColor);
                    break;
                case 1:
                    tab2.setTextColor(selectColor);
                    tab1.setTextColor(unselectColor);
                    break;
                case 2:
                    tab1.setTextColor(unselectColor);
                    tab2.setTextColor(unselectColor);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    class FragmentTabAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragmentList = fragments;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of a NullPointerException.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }

            // An index outside the list throws; ViewPager only asks for positions below getCount.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are supplied; the tab TextViews carry the labels instead.
            return null;
        }
    }
}
