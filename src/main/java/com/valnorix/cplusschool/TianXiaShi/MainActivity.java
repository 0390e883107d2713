/*
 * Shows news as a row of channel tabs above a ViewPager that holds one TianXiaShiFragment per
 * channel. On start, fetchChannels loads the user's channels from the server. Once they are
 * parsed, renderColumnTabs and renderFragments build tabs and pages in the same channelList order,
 * so tab i and page i always match. selectedIndex is shared state: selectColumn writes it when the
 * page changes, and tab building, the pager's start page and the more-columns button read it.
 * ChannelActivity hands back a new list and selection through onActivityResult, which rebuilds
 * both rows.
 */
package com.valnorix.cplusschool.TianXiaShi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.TianXiaShi.adapter.NewsFragmentPagerAdapter;
import com.valnorix.cplusschool.TianXiaShi.bean.ChannelItem;
import com.valnorix.cplusschool.TianXiaShi.fragment.TianXiaShiFragment;
import com.valnorix.cplusschool.TianXiaShi.view.ColumnHorizontalScrollView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天下事新闻页面，按栏目分页显示
 */
public class MainActivity extends BaseActivity
{
	private ColumnHorizontalScrollView columnScrollView;//顶部栏目的Scroll
	RelativeLayout columnLayout;//栏目布局
	private ImageView moreColumnsButton;//更多按钮
	private ViewPager viewPager;

	LinearLayout contentLayout;

	LinearLayout moreColumnsLayout;
	/**
	 * Its order sets the order of the tabs and the pages. onActivityResult replaces the whole
	 * list, and fetchChannels clears it and refills it.
	 */
	private List<ChannelItem> channelList = new ArrayList<ChannelItem>();
    /** 请求CODE */
    public final static int CHANNELREQUEST = 1;
    /** 调整返回的RESULTCODE */
    public final static int CHANNELRESULT = 10;
	/**
	 * Index into channelList. It can be 0 while the list is still empty, which is why the
	 * more-columns click checks it against the list size.
	 */
	private int selectedIndex = 0;//当前选定Fragment标签
	/**
	 * Used to centre the selected tab in selectColumn and passed to columnScrollView.setParams.
	 */
	private int screenWidth = 0;		

	/**
	 * Rebuilt on every renderFragments call, with one fragment per channel at the same index.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();

	private e httpClient;

	public ImageView shadeLeft;
	public ImageView shadeRight;

	/**
	 * Must run after setContentView, because every view here is found by id.
	 */
	private void initView()
	{
		String functionName = getIntent().getStringExtra("functionName");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(functionName);


		columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		contentLayout = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		moreColumnsLayout = (LinearLayout) findViewById(R.id.ll_more_columns);
		columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
		moreColumnsButton = (ImageView) findViewById(R.id.button_more_columns);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		shadeLeft = (ImageView) findViewById(R.id.shade_left);
		shadeRight = (ImageView) findViewById(R.id.shade_right);

		// setListener needs moreColumnsButton to be bound, so it runs after the lookups.
		// initChannels comes last because its response fills views bound above.
		setListener();
		initChannels();
	}

	/**
	 * 频道管理Activity处理完返回的对应方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a CHANNELRESULT reply to this screen's own CHANNELREQUEST is handled; any other
		// result goes straight to super.
		if (requestCode==CHANNELREQUEST && resultCode==CHANNELRESULT)
		{
			if (data != null)
			{
				channelList.clear();
				// The returned list replaces the old one as a new object. The extras must use the
				// keys userChannelList and columnSelectIndex, with the selection falling back to
				// 0.
				channelList = (ArrayList<ChannelItem>) data.getSerializableExtra("userChannelList");
				selectedIndex = data.getIntExtra("columnSelectIndex",0);
				renderColumnTabs();
				renderFragments();
			}
			else
			{
				// With no data returned, the channel list is fetched again from the server.
				initChannels();
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianxiashi_list);
		httpClient = e.a(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		int itemWidth = screenWidth/7;
		initView();
	}

    /**
     * 当window的焦点改变时的回调函数。
     *
     * @param hasFocus true 表示获得焦点；false 表示失去焦点。
     */
	@Override                
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both gaining and losing focus. Tabs have measured widths only after layout, so
		// this re-highlights selectedIndex and scrolls the tab row to it once the widths are
		// known.
		selectColumn(selectedIndex);
		LogUtils.logError("onWindowFocusChanged", "" + selectedIndex);
		super.onWindowFocusChanged(hasFocus);
	}

    /**
     * 设置监听器对象
     */
	@Override
	protected void setListener() {
		super.setListener();

		moreColumnsButton.setOnClickListener(new View.OnClickListener() {//更多栏目点击事件
			@Override
			public void onClick(View v) {
				Intent intent_channel=new Intent(MainActivity.this, ChannelActivity.class);
				// channelList is always an ArrayList here, so the cast to Serializable holds.
				intent_channel.putExtra("userChannelList", (Serializable) channelList);
				// Nothing is opened while channelList is empty or selectedIndex is out of range, for
				// example when the button is pressed before the channel request has returned.
				if (selectedIndex >= channelList.size()) {
					return;
				}
				intent_channel.putExtra("columnSelectId",channelList.get(selectedIndex).getId());
				// The reply comes back through onActivityResult with CHANNELREQUEST.
				startActivityForResult(intent_channel, CHANNELREQUEST);
			}
		});

		ImageView ivSearch = (ImageView) findViewById(R.id.iv_txs_search);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchNewsActivity.class);
				startActivity(intent);
			}
		});
		ImageView ivBack = (ImageView) findViewById(R.id.iv_txs_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
    /** 当栏目项发生变化时候调用 */
	public ViewPager.OnPageChangeListener pageListener= new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			viewPager.setCurrentItem(position);
			selectColumn(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};


	/**
	 * Each page gets the channel name under "text" and its id under "id". A new adapter is made
	 * each time, so the old page set is fully replaced, and the pager opens on selectedIndex.
	 */
	private void renderFragments(){
		fragments.clear();
		int count =  channelList.size();
		for(int i = 0; i< count; i++){
			Bundle data = new Bundle();
			data.putString("text",channelList.get(i).getName());
			data.putInt("id", channelList.get(i).getId());
			Fragment f = new TianXiaShiFragment();
			f.setArguments(data);
			fragments.add(f);
		}
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(mAdapetr);
		viewPager.setOnPageChangeListener(pageListener);
		viewPager.setCurrentItem(selectedIndex);
	}


	/**
	 * 初始化顶部栏目Tab
	 * */
	private void renderColumnTabs() {
		// Old tabs are removed first, so a rebuild after onActivityResult does not stack a second
		// set of tabs.
		contentLayout.removeAllViews();
		int count =  channelList.size();
		columnScrollView.setParams(MainActivity.this, screenWidth, contentLayout, shadeLeft, shadeRight, moreColumnsLayout, columnLayout);
		for(int i = 0; i< count; i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins and padding are raw pixel values, not dp.
			params.leftMargin = 20;
			params.rightMargin = 20;
			TextView tabView = new TextView(this);
			tabView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(5, 5, 5, 5);
			// Each tab's view id equals its position, 0 through count-1.
			tabView.setId(i);
			tabView.setText(channelList.get(i).getName());
			tabView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// Only the tab at selectedIndex starts selected. The color state list decides how the
			// selected tab looks.
			if (selectedIndex == i) {
				tabView.setSelected(true);
			}else {
				tabView.setSelected(false);
			}
			tabView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tabs are added at index i, so the clicked child's index is also its page
					// index. Moving the pager there lets pageListener update selectedIndex.
					for (int i = 0; i < contentLayout.getChildCount(); i++)
					{
						View child = contentLayout.getChildAt(i);
						if (child != v) {
							child.setSelected(false);
						}
						else{
							child.setSelected(true);
							viewPager.setCurrentItem(i);
						}
					}
				}
			});
			contentLayout.addView(tabView, i ,params);
		}
	}

    /**
     * 初始化栏目数据
     */
    private void initChannels()
    {
		fetchChannels();
    }

	/**
	 * Clearing first keeps channels from an earlier load from mixing with the new reply.
	 */
	private void fetchChannels() {
		channelList.clear();

		String url = AppConfig.secondaryApiUrl;
		ServerRequestParams rparams = new ServerRequestParams("getMyNewsTags");
		// The user id is read from the ROLE_ID preference, with an empty default, and sent under
		// the key userid.
		rparams.a("userid", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
		httpClient.a(url, rparams, new BaseJsonHandler(this, true, rparams) {
			@Override
			public void handleData(String content) {
				try {
					JSONObject json = new JSONObject(content);
					String data = Function.getInstance().getString(json, "data");
					JSONArray array = new JSONArray(data);
					for (int i=0;i<array.length();i++) {
						JSONObject channel = array.getJSONObject(i);
						ChannelItem item = new ChannelItem();
						// ID and ELITE arrive as strings and are parsed to int. ELITE becomes the
						// item's order id.
						item.setId(Integer.parseInt(channel.getString("ID")));
						item.setName(channel.getString("NAME"));
						item.setOrderId(Integer.parseInt(channel.getString("ELITE")));
						channelList.add(item);
					}

					// An empty reply opens GuanZhuChannelActivity and closes this screen, so no
					// tabs or pages are built.
					if (channelList == null || channelList.size() <= 0) {
						Intent intent = new Intent(MainActivity.this, GuanZhuChannelActivity.class);
						startActivity(intent);
						MainActivity.this.finish();
					}
					else {
						renderColumnTabs();
						renderFragments();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 选定某个栏目并且移动title
	 */
    private void selectColumn(int index) {
        // Stored even when index has no tab yet, so a later focus change or rebuild can use it.
        selectedIndex = index;
        // 布局完成后子View才有宽度，此时可将选中的栏目滚动到屏幕中间
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View checkView = contentLayout.getChildAt(i);
            boolean ischeck;
            if (i == index) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
        // Skipped when index has no tab, for example before the channels arrive. Example: a tab at
        // left 400 with width 100 on a 1080-pixel screen gives 400 + 50 - 540 = -90.
        // HorizontalScrollView limits that to 0, so tabs near the start stay at the start.
        if (index <= contentLayout.getChildCount() - 1){
            View newSelect = contentLayout.getChildAt(index);
			int newWidth = newSelect.getMeasuredWidth();
			int newLeft = newSelect.getLeft() + newWidth/2 - screenWidth/2;
            columnScrollView.smoothScrollTo(newLeft, 0);
        }
    }
}
