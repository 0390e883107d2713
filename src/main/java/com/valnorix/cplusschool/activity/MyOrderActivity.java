/*
 * Shows an order list screen with three tabs (all, waiting, success), each backed by a fragment
 * placed in my_order_content_layout and created only on first use. onCreate wires the back icon
 * and the tabs, then showDefaultFragment adds the all-orders fragment and records it as
 * currentFragment. A tab click goes through onClick to a show method, which creates its fragment
 * if needed and calls switchFragment to hide the visible fragment and add or show the chosen one.
 * currentFragment is the shared state and must always point at the fragment on screen. Each show
 * method then colours its own tab label logo_color and the other two height_gray.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.fragment.MyOrderAllFragment;
import com.valnorix.cplusschool.fragment.MyOrderSuccessFragment;
import com.valnorix.cplusschool.fragment.MyOrderWaitFragment;
import com.umeng.analytics.MobclickAgent;

import edu.cn.sdcetCSchool.R;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
	 
private RelativeLayout allOrderLayout,waitOrderLayout,successOrderLayout;
/**
 * Fragments are kept in fields so a later tab switch reuses the same instance instead of building
 * a new one; currentFragment stays null until showDefaultFragment runs.
 */
private Fragment allOrderFragment,waitOrderFragment,successOrderFragment,currentFragment;;
private TextView allOrderText,waitOrderText,successOrderText;
private ImageView returnIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		returnIcon=(ImageView) findViewById(R.id.my_order_iv_return);
		returnIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
				
			}
		});
		
		// initViews must run before showDefaultFragment, because showDefaultFragment colours the
		// text views that initViews looks up.
		initViews();
		//默认选择
		showDefaultFragment();
	}

	/**
	 * 加载所有订单界面
	 */
	
	private void showAllOrders() {
		if(allOrderFragment==null)
			allOrderFragment=new MyOrderAllFragment();
		
		FragmentManager fragmentManager=getSupportFragmentManager();
		
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		switchFragment(transaction, allOrderFragment);
		
		allOrderText.setTextColor(getResources().getColor(R.color.logo_color));
		waitOrderText.setTextColor(getResources().getColor(R.color.height_gray));
		successOrderText.setTextColor(getResources().getColor(R.color.height_gray));
	}
	
	/**
	 * 加载成功订单界面
	 */
	private void showSuccessOrders() {
		if(successOrderFragment==null)
			successOrderFragment=new MyOrderSuccessFragment();
		
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		switchFragment(transaction, successOrderFragment);
		
		allOrderText.setTextColor(getResources().getColor(R.color.height_gray));
		waitOrderText.setTextColor(getResources().getColor(R.color.height_gray));
		successOrderText.setTextColor(getResources().getColor(R.color.logo_color));
	}
	
	/**
	 * 等待订单
	 */
	private void showWaitOrders() {
		if(waitOrderFragment==null)
			waitOrderFragment=new MyOrderWaitFragment();
		
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		switchFragment(transaction, waitOrderFragment);
		
		allOrderText.setTextColor(getResources().getColor(R.color.height_gray));
		successOrderText.setTextColor(getResources().getColor(R.color.height_gray));
		waitOrderText.setTextColor(getResources().getColor(R.color.logo_color));
		
	}
	private void showDefaultFragment() {
		if(allOrderFragment==null)
			allOrderFragment=new MyOrderAllFragment();
		
		// Adds the fragment only when it is not yet attached, so a repeat call does not add it
		// twice. Setting currentFragment here matters because the first tab change passes it to
		// hide().
		if(!allOrderFragment.isAdded()){
			getSupportFragmentManager().beginTransaction().add(R.id.my_order_content_layout, allOrderFragment).commit();
			currentFragment=allOrderFragment;
			
			allOrderText.setTextColor(getResources().getColor(R.color.logo_color));
			waitOrderText.setTextColor(getResources().getColor(R.color.height_gray));
			successOrderText.setTextColor(getResources().getColor(R.color.height_gray));
		}
		
	}

	/**
	 *  初始化控件
	 */
	private void initViews() {
		allOrderLayout=(RelativeLayout) findViewById(R.id.my_order_all);
		waitOrderLayout=(RelativeLayout) findViewById(R.id.my_order_wait);
		successOrderLayout=(RelativeLayout) findViewById(R.id.my_order_success);
		
		allOrderLayout.setOnClickListener(this);
		waitOrderLayout.setOnClickListener(this);
		successOrderLayout.setOnClickListener(this);
		
		allOrderText=(TextView) findViewById(R.id.my_order_tv_all);
		waitOrderText=(TextView) findViewById(R.id.my_order_tv_wait);
		successOrderText=(TextView) findViewById(R.id.my_order_tv_success);
		
	}

	@Override
	public void onClick(View v) {
		// The three tab layouts registered in initViews are the only views in this class that use
		// this listener, so their ids are the only cases.
		switch(v.getId()){
		case R.id.my_order_all:
			showAllOrders();
			break;
		case R.id.my_order_wait:
			showWaitOrders();
			break;
		case R.id.my_order_success:	
			showSuccessOrders();
		}
	}
		
		
		@Override
		protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so each visible period of this screen is
		// reported with both a start and an end.
		MobclickAgent.onPause(this);
	}
		
		@Override
		protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		}
		
		private void switchFragment(FragmentTransaction transaction,Fragment fragment){
		// Returns before changing anything, so tapping the tab that is already visible does
		// nothing.
		if(currentFragment==fragment)
			return;
		// A fragment is added to the container the first time it is chosen and only shown
		// afterwards, so each one is added once. For example, all→wait adds wait, wait→all shows
		// all, and all→wait again shows wait.
		if(!fragment.isAdded()){
			transaction.hide(currentFragment).add(R.id.my_order_content_layout, fragment).commit();
		}else{
			transaction.hide(currentFragment).show(fragment).commit();
		}
		// Updated after the commit so the next switch hides the fragment that is now on screen.
		currentFragment=fragment;
	}

}
