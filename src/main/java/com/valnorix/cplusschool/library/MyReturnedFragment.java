/*
 * Shows a fixed list of sixteen placeholder strings, "0" to "15", each drawn as a
 * my_no_returned_item row with the status, reminder and divider areas hidden and no text filled
 * in. The result of e.a(getActivity()) is discarded, and pullRefreshView is only set up for its
 * header. A pull-to-refresh calls pullRefreshView.e() without changing the data.
 */
package com.valnorix.cplusschool.library;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的图书借阅界面
 */
public class MyReturnedFragment extends Fragment implements AbPullToRefreshView.b_2 {
	private AbPullToRefreshView pullRefreshView;
	private ListView listView;
	private ReturnedAdapter adapter;
	private List<String> items;
	private RelativeLayout noDataLayout;

	/**
	 * 准备数据
	 */
	private void populateList() {
		// The bound i <= 15 yields 16 entries; a second call would append another 16, because
		// items is never cleared.
		for (int i = 0; i <= 15; i++) {
			items.add("" + i);
		}
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_no_returned, container, false);

		e.a(getActivity());
		pullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		pullRefreshView.setLoadMoreEnable(false);

		listView = (ListView) view.findViewById(R.id.mylist);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		noDataLayout.setVisibility(View.GONE);
		ImageView noDateImage = (ImageView) view.findViewById(R.id.iv_dis);
		items = new ArrayList<String>();

		adapter = new ReturnedAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		populateList();
		return view;
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The refresh reloads nothing; the list keeps the items added in onCreateView.
		pullRefreshView.e();
	}


	/**
	 * Renders the placeholder strings, but getView never reads them, so only the row count depends
	 * on items.
	 */
	private class ReturnedAdapter extends BaseAdapter {
		private List <String> items;
		private Context context;
		public ReturnedAdapter(Context context, List<String> items) {
			this.items = items;
	        this.context = context; // 上下文
		} 

		public void setItems(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ReturnedItemHolder titleHolder;
			View view;
			if (convertView == null) {// 缓存为空 ，创建布局加载数据
				titleHolder = new ReturnedItemHolder();
				view = View.inflate(context, R.layout.my_no_returned_item, null);
				titleHolder.titleText = (TextView) view.findViewById(R.id.tv_no_returned_sm);
				titleHolder.authorText = (TextView) view.findViewById(R.id.tv_no_returned_zz);
				titleHolder.publisherText = (TextView) view.findViewById(R.id.tv_no_returned_cbs);
				titleHolder.lendDateText = (TextView) view.findViewById(R.id.tv_no_returned_jssj);
				titleHolder.returnDateText = (TextView) view.findViewById(R.id.tv_no_returned_ghsj);
				titleHolder.statusText = (TextView) view.findViewById(R.id.tv_no_returned_zt);
				titleHolder.reminderLayout = (RelativeLayout) view.findViewById(R.id.rl_no_returned_tx);
				titleHolder.statusLayout = (LinearLayout) view.findViewById(R.id.ll_no_returned_zt);
				// The status area is hidden only when a row is inflated; recycled rows keep it
				// hidden because nothing here shows it again.
				titleHolder.statusLayout.setVisibility(View.GONE);
				titleHolder.divider = view.findViewById(R.id.v_line);
				view.setTag(titleHolder);
			} else {// 缓存不空，直接拿来使用
				titleHolder = (ReturnedItemHolder) convertView.getTag(); 
				view = convertView; 
			}

			// Hidden on every call. No text is set, so each row shows whatever the item layout
			// defines.
			titleHolder.reminderLayout.setVisibility(View.GONE);
			titleHolder.divider.setVisibility(View.GONE);
			return view;
			 
		}

		/**
		 * Reuses the item layout of the unreturned-books list but takes fewer of its views, and
		 * has no reminder switch.
		 */
		class ReturnedItemHolder {
			private TextView titleText;
			private TextView authorText;
			private TextView publisherText;
			private TextView lendDateText;
			private TextView returnDateText;
			private TextView statusText;
			private LinearLayout statusLayout;
			private RelativeLayout reminderLayout;
			private View divider;
		}
	}

}
