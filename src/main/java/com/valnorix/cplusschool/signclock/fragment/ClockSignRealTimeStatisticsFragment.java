/*
 * Lists real-time check-in figures for each sign state in a vertical list inside a refresh layout,
 * with a no-data view as the alternative. initView configures the refresh header and list, creates
 * the adapter and makes the first load with the progress flag true, and then initListeners hooks
 * up the detail tap, the refresh listener and the empty image. loadStatistics stores the parsed
 * list in statistics. The detail tap reads that list by position and passes the row's state and
 * tab text to ClockSignStatisticsActivity as signState and signStateDes. signState is the same
 * extra key the department and level fragments read from their host intent.
 */
package com.valnorix.cplusschool.signclock.fragment;

import app.util.json.JsonParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.signclock.ClockSignStatisticsActivity;
import com.valnorix.cplusschool.signclock.adapter.ClockSignRealTimeStatisticsAdapter;
import com.valnorix.cplusschool.signclock.bean.RealTimeStatisticsBean;
import com.valnorix.cplusschool.signclock.bean.RealTimeStatisticsListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClockSignRealTimeStatisticsFragment extends Fragment {
	private Context context;
	private RelativeLayout noDataLayout;
	private ImageView emptyImage;
	private TwinklingRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private ClockSignRealTimeStatisticsAdapter adapter;
	/**
	 * Last parsed list: null until a reply sets it, and kept as-is when the parsed bean is null.
	 */
	private List<RealTimeStatisticsBean> statistics;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.clock_sign_real_time_statistics, container, false);
		initView(view);
		// initView must run first, because it creates the adapter, refreshLayout and emptyImage
		// used by initListeners.
		initListeners();
		return view;
	}
	public static ClockSignRealTimeStatisticsFragment newInstance() {
		return new ClockSignRealTimeStatisticsFragment();
	}

	private void initListeners() {
		// 签到子状态Item子控件的点击事件
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
					case R.id.tv_sign_detail:
						Intent intent = new Intent(context, ClockSignStatisticsActivity.class);
						// Position indexes statistics, the list last given to the adapter, so the
						// extras come from the tapped row.
						intent.putExtra("signState", statistics.get(position).getState());
						intent.putExtra("signStateDes", statistics.get(position).getTab());
						startActivity(intent);
						break;
				}
			}
		});
		// 下拉刷新
		refreshLayout.setOnRefreshListener(new j() {
			@Override
			public void b(TwinklingRefreshLayout refreshLayout) {
				// Reloads with the progress flag false.
				loadStatistics(false);
			}
		});

		emptyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads with the progress flag true.
				loadStatistics(true);
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initView(View view) {
		noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		emptyImage = (ImageView) view.findViewById(R.id.iv_dis);
		refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
		recyclerView = (RecyclerView) view.findViewById(R.id.rlv_real_time_statistics_list);
		// Only the header is used; loading more from the bottom is turned off.
		refreshLayout.setEnableLoadmore(false);
		ProgressLayout headerView = new ProgressLayout(context);
		headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
		refreshLayout.setHeaderView(headerView);
		refreshLayout.setFloatRefresh(true);
		refreshLayout.setEnableOverScroll(false);
		// Header height 140 and maximum pull height 240 are passed to the layout as given.
		refreshLayout.setHeaderHeight(140);
		refreshLayout.setMaxHeadHeight(240);
		// The refresh layout uses the RecyclerView as its target view.
		refreshLayout.setTargetView(recyclerView);
		recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
		// The adapter starts with no data; rows arrive through setNewData after each reply.
		adapter = new ClockSignRealTimeStatisticsAdapter();
		recyclerView.setAdapter(adapter);
		adapter.setEnableLoadMore(false);

		// 首次加载数据
		loadStatistics(true);
	}

	/**
	 * 加载统计数据
	 */
	private void loadStatistics(boolean loadProgress) {
		String url = AppConfig.secondaryApiUrl;
		// The request carries only the method name checkInRealTimeStatistics, with no state
		// filter.
		ServerRequestParams params = new ServerRequestParams("checkInRealTimeStatistics");
		e.a(context).a(url, params, new BaseJsonHandler(context, loadProgress, params){
			@Override
			public void handleData(String data) {
				RealTimeStatisticsListBean bean = JsonParser.parse(data, RealTimeStatisticsListBean.class);
				// A null bean keeps the previous list, which is handed to the adapter again; a
				// bean with null data sets statistics to null.
				if (bean != null) {
					statistics = bean.getData();
				}
				adapter.setNewData(statistics);

			}

			@Override
			public void a() {
				super.a();
				// Ends the pull-to-refresh animation, on success or failure; without this the
				// header would keep spinning after a pull.
				refreshLayout.b();
				// A null or empty list hides the whole refresh layout and shows the no-data
				// layout; otherwise the list is shown.
				if (statistics != null && statistics.size() > 0) {
					refreshLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				} else {
					refreshLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
