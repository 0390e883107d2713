/*
 * Hosts three fragments in a ViewPager with three text tabs and a sliding cursor image. onCreate
 * sets the layout, then calls init. init sets the title from the "functionName" extra, sizes the
 * cursor from the tab_selected_bg bitmap and the screen width, builds the pager, and finally wires
 * the listeners through setListener. Tab clicks recolor the tabs and switch the page. Page changes
 * animate the cursor from currentPosition to the new page and recolor the tabs again.
 */
package com.valnorix.cplusschool.jobinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class JobMainActivity extends ImmersiveBaseActivity{
	private List<Fragment> fragments;
	private ImageView backButton;
	private ViewPager viewPager;
	private TextView tab1, tab2, tab3;
	private ImageView cursor;

	private XiaoNeiFragment campusFragment;
	private QuanZhiFragment recruitFragment;
	private ShiXiFragment internshipFragment;
	private MainPagerAdapter pagerAdapter;

	private int tabWidth;// 宽度  
    private int cursorOffset=0;// 动画图片偏移量  
    /**
     * Index of the page the cursor sits under. The page listener uses it as the start point of the
     * next animation.
     */
    private int currentPosition = 0;// 当前页卡编号  

	private int selectedColor, unselectedColor;
    private int tabCount = 3;


	@Override
	protected void init() {
		super.init();
		Intent i=getIntent();
		String title=i.getStringExtra("functionName");
		TextView titleTV=(TextView)findViewById(R.id.tv_title);
		titleTV.setText(title);
		// 返回
		backButton=(ImageView)findViewById(R.id.iv_return);
		Resources r = getResources();
		selectedColor = r.getColor(R.color.logo_color);
		unselectedColor = r.getColor(R.color.yuanshicolor);

		// 初始化游标
		cursor = (ImageView) findViewById(R.id.cursor);  
		// The bitmap is decoded only to read its width, which becomes the cursor width used in the
		// geometry below.
		tabWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg).getWidth();
		DisplayMetrics dm = new DisplayMetrics();  
		//获取分辨率宽度  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Splits the spare space of one tab slot into thirds. Example: a width of 1080 gives 360
		// per slot. With a 120 px bitmap, (360 - 120) / 3 = 80, so the cursor starts 80 px from
		// the left. Integer division drops remainders.
		cursorOffset = ((dm.widthPixels / this.tabCount) - this.tabWidth) / 3;
		Matrix matrix = new Matrix();  
		matrix.postTranslate(cursorOffset, 0);  
		cursor.setImageMatrix(matrix);
		// 初始化viewpager
		viewPager = (ViewPager) findViewById(R.id.vPager);
		fragments = new ArrayList<>();
		campusFragment = new XiaoNeiFragment();
		recruitFragment = new QuanZhiFragment();
		internshipFragment = new ShiXiFragment();
		fragments.add(campusFragment);
		fragments.add(recruitFragment);
		fragments.add(internshipFragment);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);  
        // Set before the page listener is attached, so no onPageSelected fires for page 0. That is
        // why tab1 is colored by hand below.
        viewPager.setCurrentItem(0);
		// A limit of 2 keeps both other pages alive from any of the three, so switching tabs does
		// not tear a page down.
		viewPager.setOffscreenPageLimit(2);
		// The listener is built only now, after cursorOffset and tabWidth are known, because its
		// cursorStep field is computed when it is constructed.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// page选项卡
		tab1 = (TextView) findViewById(R.id.tab_1);
		tab2 = (TextView) findViewById(R.id.tab_2);
		tab3 = (TextView) findViewById(R.id.tab_3);
		tab1.setTextColor(selectedColor);

		setListener();  
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_main);
        // init looks up views, so it must run after setContentView.
        init();
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Indices 0 to 2 match the order in which init added the fragments.
		tab1.setOnClickListener(new MyOnClickListener(0));  
        tab2.setOnClickListener(new MyOnClickListener(1));  
        tab3.setOnClickListener(new MyOnClickListener(2));
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
	}

	class MainPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return this.fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null for an empty list; otherwise the position is used as given.
			if(fragments==null || fragments.size()==0){
				return null;
				
			}
			return fragments.get(position);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return null;

		}
	}

	// 页卡切换监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One step spans one tab slot. With the numbers from init, 80 * 3 + 120 = 360, which
         * equals 1080 / 3.
         */
        int cursorStep = cursorOffset*3 + tabWidth;
		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int position) {
            // Moves from the old slot to the new one. For example, going from page 0 to page 2
            // with a step of 360 translates from 0 to 720 px. fillAfter keeps the cursor drawn at
            // the end point.
            Animation animation = new TranslateAnimation(cursorStep*currentPosition, cursorStep*position, 0, 0);
            // Updated before the animation starts, so the next change begins from this page.
            currentPosition = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(100);
            cursor.startAnimation(animation);
            switch (position) {  
            case 0:
                tab1.setTextColor(selectedColor);
                tab2.setTextColor(unselectedColor);
                tab3.setTextColor(unselectedColor);
                break;  
            case 1:
                tab1.setTextColor(unselectedColor);
                tab2.setTextColor(selectedColor);
                tab3.setTextColor(unselectedColor);
                break;  
            case 2:
                tab1.setTextColor(unselectedColor);
                tab2.setTextColor(unselectedColor);
                tab3.setTextColor(selectedColor);
                break;
            }  
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	private class MyOnClickListener implements View.OnClickListener {  

		private int index=0;  
		
		public MyOnClickListener(int i){  
			index=i;  
		}  
		@Override
		public void onClick(View v) {
			// Colors are applied at once here. The cursor moves only through onPageSelected, when
			// the pager reports a page change.
			switch (index){
				case 0:
					tab1.setTextColor(selectedColor);
					tab2.setTextColor(unselectedColor);
					tab3.setTextColor(unselectedColor);
					break;
				case 1:
					tab1.setTextColor(unselectedColor);
					tab2.setTextColor(selectedColor);
					tab3.setTextColor(unselectedColor);
					break;
				case 2:
					tab1.setTextColor(unselectedColor);
					tab2.setTextColor(unselectedColor);
					tab3.setTextColor(selectedColor);
					break;
			}
			viewPager.setCurrentItem(index);
		}

	}
}
