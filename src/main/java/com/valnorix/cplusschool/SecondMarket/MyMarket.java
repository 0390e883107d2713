/*
 * Shows the user's own posts in a two-page ViewPager of fragments, with tab headers and a sliding
 * cursor image that follows the selected page. The "style" extra (1, 2 or 3) chooses the tab
 * labels and the second page's title. The static flag starts as "false" in onCreate and becomes
 * "true" when an OK result with request code 1 or 2 refreshes a page. The return button and the
 * back key both hand flag back to the caller in the result intent and finish. A composer menu with
 * two buttons that open ReleaseActivity is wired up, but its toggle starts hidden.
 */
package com.valnorix.cplusschool.SecondMarket;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.AnimationUtils2;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyMarket extends ImmersiveBaseActivity {
	private ViewPager viewPager;// 用来放置界面切换
	private List<Fragment> fragments;// 用来放置fragment
	private MyFrament firstFragment;
	private MyTwoFrament secondFragment;
	private ImageView cursorView; // 动画图片
	private TextView tab1; // 页卡头标1
	private TextView tab2;
	private RelativeLayout toggleButton;
	private RelativeLayout buttonsWrapper;
	private ImageView toggleIcon;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private boolean menuOpen;
	private TextView titleView;
	private ImageView returnButton;

	private int cursorWidth; // 动画图片宽度
	/**
	 * Distance the cursor moves per page, set in init as two offsets plus the cursor width, which
	 * equals one tab's width.
	 */
	private int cursorStep;

	/** 页卡总数 */
	private int columnCount = 2;
	/** 动画图片偏移量 */
	private int cursorOffset = 0;
	/** 当前页卡编号 */
	private int currPIndex = 0;

	private int selectedColor;
	private int normalColor;

	/**
	 * Values 1, 2 and 3 pick label and title sets; any other value leaves the tab and title texts
	 * as set in init or the layout.
	 */
	private int style = 1;

	/**
	 * Static, so it outlives this activity instance; onCreate resets it before each use.
	 */
	public static String flag = "false";

	@Override
	protected void init() {
		super.init();
		AnimationUtils2.logDisplayDensity(this);
		Intent intent = getIntent();
		style = intent.getIntExtra("style",
				1);
		rightLayout = (LinearLayout) findViewById(R.id.right);
		leftLayout = (LinearLayout) findViewById(R.id.left);
		titleView = (TextView) findViewById(edu.cn.sdcetCSchool.R.id.tv_title);
		titleView.setText("我的发布");
		returnButton = (ImageView) findViewById(edu.cn.sdcetCSchool.R.id.iv_return);

		toggleButton = (RelativeLayout) findViewById(edu.cn.sdcetCSchool.R.id.composer_buttons_show_hide_button);
		buttonsWrapper = (RelativeLayout) findViewById(edu.cn.sdcetCSchool.R.id.composer_buttons_wrapper);
		toggleIcon = (ImageView) findViewById(edu.cn.sdcetCSchool.R.id.composer_buttons_show_hide_button_icon);
		toggleButton.setVisibility(View.GONE);

		selectedColor = getResources().getColor(edu.cn.sdcetCSchool.R.color.logo_color);
		normalColor = getResources().getColor(edu.cn.sdcetCSchool.R.color.yuanshicolor);

		cursorView = (ImageView) findViewById(edu.cn.sdcetCSchool.R.id.cursor);
		// The cursor width comes from the decoded selected-tab bitmap, so the centring below
		// follows that image's pixel size.
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				edu.cn.sdcetCSchool.R.mipmap.tab_selected_bg).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor in the first tab, e.g. screen 1080, 2 columns, width 200: (540 - 200)
		// / 2 = 170.
		cursorOffset = ((screenW / columnCount) - cursorWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		// 切换图片居中处理
		cursorView.setImageMatrix(matrix);
		// With the numbers above, 170 * 2 + 200 = 540, exactly one tab width, so page n sits at n
		// * 540 plus the matrix offset.
		cursorStep = cursorOffset * 2 + cursorWidth;


		// 切换效果view
		viewPager = (ViewPager) findViewById(edu.cn.sdcetCSchool.R.id.vPager);
		fragments = new ArrayList<>();
		// After a restart the fragment manager has already restored the pages under the pager's
		// tags. Those restored instances are the ones the adapter shows, so they are reused here.
		Fragment restoredFirst = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + viewPager.getId() + ":0");
		Fragment restoredSecond = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + viewPager.getId() + ":1");
		// When the tag lookup finds nothing or a fragment of another type, a new one is built with
		// the style and page number 1 or 2.
		firstFragment = restoredFirst instanceof MyFrament
				? (MyFrament) restoredFirst : new MyFrament(style, 1);
		secondFragment = restoredSecond instanceof MyTwoFrament
				? (MyTwoFrament) restoredSecond : new MyTwoFrament(style, 2);
		fragments.add(firstFragment);
		fragments.add(secondFragment);

		viewPager.setAdapter(new FragmentsAdapter(getSupportFragmentManager(),
				fragments));
		// Page 0 is the start page, matching tab1's selected colour set below and the initial
		// title.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		tab1 = (TextView) findViewById(edu.cn.sdcetCSchool.R.id.tab_1);
		tab2 = (TextView) findViewById(edu.cn.sdcetCSchool.R.id.tab_2);
		if (style == 1) {
			tab1.setText("寻物启事");
			tab2.setText("招领启事");
		} else if (style == 2) {
			tab1.setText("闲置市场");
			tab2.setText("求购市场");
		} else if (style == 3) {
			tab1.setText("招聘专区");
			tab2.setText("求职专区");
		}
		tab1.setOnClickListener(new MyOnClickListener(0));
		tab2.setOnClickListener(new MyOnClickListener(1));

		tab1.setTextColor(selectedColor);

		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening shows the wrapper, animates its children in and turns the icon to -270
				// degrees; closing reverses both over the same 300 ms.
				if (!menuOpen) {
					buttonsWrapper.setVisibility(View.VISIBLE);
					viewPager.setClickable(false);
					AnimationUtils2
							.animateChildrenIn(
									buttonsWrapper,300);
					toggleIcon.startAnimation(AnimationUtils2
							.createRotateAnimation(0f, -270f, 300));
				} else {
					AnimationUtils2.animateChildrenOut(
							buttonsWrapper, 300,buttonsWrapper);
					toggleIcon.startAnimation(AnimationUtils2
							.createRotateAnimation(-270f, 0f, 300));
				}
				menuOpen = !menuOpen;
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag",flag);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		// A tap on the wrapper itself closes an open menu, with the same animations as the toggle.
		buttonsWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuOpen){
					AnimationUtils2.animateChildrenOut(
							buttonsWrapper, 300,buttonsWrapper);
					toggleIcon.startAnimation(AnimationUtils2
							.createRotateAnimation(-270f, 0f, 300));
					menuOpen = !menuOpen;
				}
			}
		});
		//左面的按钮点击事件
		leftLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyMarket.this, ReleaseActivity.class);
				startActivity(intent);
				// Hides the wrapper without animation and clears menuOpen so the next toggle tap
				// opens the menu again.
				buttonsWrapper.setVisibility(View.GONE);
				menuOpen = false;
			}
		});
		//右面的按钮点击事件
		rightLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyMarket.this, ReleaseActivity.class);
				startActivity(intent);
				buttonsWrapper.setVisibility(View.GONE);
				menuOpen = false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results act: request code 1 refreshes the first page and code 2 the second, and
		// either sets flag to "true" for the caller; other codes leave flag unchanged.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 1 :
						firstFragment.refresh();
						flag = "true";
						break;
					case 2:
						secondFragment.refresh();
						flag = "true";
						break;
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pageIndex) {
			// Slides the cursor from the old page's position to the new one, e.g. from 0 to 540
			// when moving from page 0 to 1 with the numbers in init; currPIndex must be updated
			// after it is read here.
			Animation animation = new TranslateAnimation(cursorStep * currPIndex, cursorStep * pageIndex, 0, 0);
			currPIndex = pageIndex;
			// Without fill-after the view would snap back to its matrix position once the 100 ms
			// animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(100);
			cursorView.startAnimation(animation);

			switch (pageIndex) {
			case 0:
				tab1.setTextColor(selectedColor);
				tab2.setTextColor(normalColor);
				titleView.setText("我的发布");
				break;
			case 1:
				tab2.setTextColor(selectedColor);
				tab1.setTextColor(normalColor);
				// Page 1's title depends on style; page 0 always shows the same title.
				if (style == 1) {
					titleView.setText("我的招领");
				} else if (style == 2) {
					titleView.setText("我的需求");
				} else if (style == 3) {
					titleView.setText("我的兼职");
				}

				break;
			case 2:
				tab1.setTextColor(normalColor);
				tab2.setTextColor(normalColor);
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	class FragmentsAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments; // 每个Fragment对应一个Page

		public FragmentsAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages, so getItem is not asked for a position then.
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (fragments == null || fragments.size() == 0) ? null : fragments.get(position);
		}


		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}


	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * The index is the page this header selects and is passed straight to setCurrentItem.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				tab1.setTextColor(selectedColor);
				tab2.setTextColor(normalColor);
				titleView.setText("我的发布");
				break;
			case 1:
				tab2.setTextColor(selectedColor);
				tab1.setTextColor(normalColor);
				if (style == 1) {
					titleView.setText("我的招领");
				} else if (style == 2) {
					titleView.setText("我的需求");
				} else if (style == 3) {
					titleView.setText("我的兼职");
				}
				break;
			case 2:
				tab1.setTextColor(normalColor);
				tab2.setTextColor(normalColor);
				break;
			}
			// Colours and title are set directly above; the cursor moves only through
			// onPageSelected, which the pager calls when the page actually changes.
			viewPager.setCurrentItem(index);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(edu.cn.sdcetCSchool.R.layout.mytabwidget);
		// Clears the value left over from any earlier visit, since the field is static.
		flag = "false";
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the return button, sending flag in an OK result; false is returned for
		// every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("flag",flag);
			setResult(RESULT_OK,intent);
			finish();
		}
		return false;
	}
}
