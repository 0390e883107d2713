/*
 * Shows repair orders on two swipeable pages, unfinished first and finished second, with a sliding
 * cursor image and two tab labels kept in step with the pages. onCreate sets the layout, then init
 * binds views, measures the cursor and builds the pager, then setListener wires the tabs, page
 * changes, the back button and the my-repaired button. Tapping a tab recolours both labels and
 * switches the page. Each page selection slides the cursor from currentIndex to the new page and
 * recolours the labels again. The cursor geometry that init computes is shared with the page
 * listener.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.MyPagerAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.fragment.RepairFinishedFragment;
import com.valnorix.cplusschool.convenientrepair.manager.fragment.RepairUnFinishedFragment;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：随手拍修Activity类
 */
public class RepairManagerMainActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ImageView myRepairedView;
    /**
     * Request code passed to startActivityForResult when opening MyRepairListActivity.
     */
    private static int myRepairRequestCode = 18;

    /**
     * 用于实现   底部滚动条视图
     */
    private ImageView cursor;
    private int selectedColor;
    private int unselectedColor;
    /**
     * Pixel width of the tab_selected_bg bitmap; together with cursorOffset it centres the cursor
     * within half of the screen.
     */
    private int cursorWidth;
    /**
     * 动画图片偏移量
     */
    private int cursorOffset=0;
    /**
     * 当前页编号
     */
    private int currentIndex=0;
    private TextView unfinishedTab;
    private TextView finishedTab;
    private ViewPager viewPager;
    private List<Fragment> fragments;


    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView= (TextView) findViewById(R.id.tv_title);
        titleView.setText("随手拍修");
        myRepairedView= (ImageView) findViewById(R.id.iv_my_repaired);
        cursor = (ImageView) findViewById(R.id.cursor);
        //获取游标宽度
        cursorWidth = BitmapFactory.decodeResource(getResources(),R.mipmap.tab_selected_bg).getWidth();
        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the cursor in the first half of the screen, e.g. a 1080 px wide screen and a 200
        // px cursor give (540 - 200) / 2 = 170 px of margin on each side.
        cursorOffset  = (dm.widthPixels/2 - cursorWidth) /2;
        // 设置动画初始位置
        Matrix matrix = new Matrix();
        // Moves the cursor's image to the first tab's centred position before any page change
        // happens.
        matrix.postTranslate(cursorOffset, 0);
        //将动画图片设置到imageview中
        cursor.setImageMatrix(matrix);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        selectedColor = getResources().getColor(R.color.logo_color);
        unselectedColor = getResources().getColor(R.color.text_color_555);

        unfinishedTab = (TextView) findViewById(R.id.tv_unfinished);
        finishedTab = (TextView) findViewById(R.id.tv_finished);
        // 将要分页显示的Fragment装入列表中
        fragments=new ArrayList<>();
        // Insertion order fixes the page indices: 0 is unfinished and 1 is finished, matching the
        // indices given to the tab click listeners and the cases in onPageSelected.
        fragments.add(new RepairUnFinishedFragment());
        fragments.add(new RepairFinishedFragment());

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myPagerAdapter);
        //设置当前选择的item
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mconvenient_repair_main);
        // init must run before setListener, because the listeners use views that init assigns and
        // the page listener reads the cursorWidth and cursorOffset that init sets.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        unfinishedTab.setOnClickListener(new MyOnClickListener(0));
        finishedTab.setOnClickListener(new MyOnClickListener(1));
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        myRepairedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RepairManagerMainActivity.this,MyRepairListActivity.class);
                startActivityForResult(intent,myRepairRequestCode);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Built inside setListener, after init, so its initializer block reads the cursor geometry
     * that has already been measured.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int pageDistance=0;
        {
            // Distance of one page step, the cursor width plus both margins, e.g. 200 + 170 * 2 =
            // 540 px, which is half the screen width up to integer rounding.
            pageDistance=cursorWidth + cursorOffset * 2;
        }

        public MyOnPageChangeListener() {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Slides from the previous page's x to the new page's x, e.g. from page 0 to page 1
            // moves the cursor from 0 to 540 px; currentIndex is updated next so the following
            // move starts from here.
            Animation anim = new TranslateAnimation(
                    pageDistance * currentIndex, pageDistance * position, 0, 0);
            currentIndex = position;
            // Keeps the cursor at its end position after the 100 ms animation; without this it
            // would snap back to the matrix start position.
            anim.setFillAfter(true);
            anim.setDuration(100);
            cursor.startAnimation(anim);
            // Only pages 0 and 1 exist, so any other position leaves the tab colours unchanged.
            switch (position) {
                case 0:
                    unfinishedTab.setTextColor(selectedColor);
                    finishedTab.setTextColor(unselectedColor);
                    break;
                case 1:
                    finishedTab.setTextColor(selectedColor);
                    unfinishedTab.setTextColor(unselectedColor);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Holds a fixed page index; the click recolours the tabs at once, then setCurrentItem fires
     * onPageSelected when the page actually changes, and that call moves the cursor.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private int index=0;
        public MyOnClickListener(int i) {
            index=i;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    unfinishedTab.setTextColor(selectedColor);
                    finishedTab.setTextColor(unselectedColor);
                    break;
                case 1:
                    finishedTab.setTextColor(selectedColor);
                    unfinishedTab.setTextColor(unselectedColor);

                    break;
                default:
                    break;
            }
            viewPager.setCurrentItem(index);
        }
    }
}
