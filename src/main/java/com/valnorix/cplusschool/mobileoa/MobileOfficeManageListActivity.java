/*
 * Shows a pageable list of forms for one function, named by the fi_id and title extras, and opens
 * MobileOfficeDetailActivity with type 1 for a tapped form. init builds the views and makes the
 * first request, then setListener wires refresh, load-more, retry and back. Every load goes
 * through loadForms, which appends to the shared forms list, so callers must clear it when
 * starting over.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MyMobileOfficeAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.bean.FormListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MobileOfficeManageListActivity extends ImmersiveBaseActivity {

	private ListView listView;
	private String fiId;
	private List<FormBean> forms;
	private MyMobileOfficeAdapter adapter;
	private AbPullToRefreshView refreshView;
	private RelativeLayout emptyLayout;
	private ImageView noDataIcon, backButton;
	private TextView titleView;
	/**
	 * pageIndex is sent as begin_num and pageSize as num; a refresh resets pageIndex to 0 and each
	 * load-more adds 1.
	 */
	private int pageIndex = 0, pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_office_manage_list);
		init();
		setListener();
	}


	@Override
	protected void init() {
		super.init();
		backButton = (ImageView) findViewById(R.id.iv_mobile_office_return);
		titleView = (TextView) findViewById(R.id.tv_mobile_office_title);
		refreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
		refreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		refreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		listView = (ListView) findViewById(R.id.lv_mobile_office_list);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
		noDataIcon = (ImageView) findViewById(R.id.iv_dis);
		forms = new ArrayList<>();
		adapter = new MyMobileOfficeAdapter(this, forms, 1);
		listView.setAdapter(adapter);
		// fiId must be read before loadForms below, which sends it as in_fi_id.
		fiId = getIntent().getStringExtra("fi_id");
		String title = getIntent().getStringExtra("title");
		titleView.setText(title);
		loadForms();
	}

	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent i = new Intent(MobileOfficeManageListActivity.this, MobileOfficeDetailActivity.class);
				i.putExtra("type", 1);
				// fi_id is sent as a string by appending it to an empty string, while oi_id is
				// passed as returned.
				i.putExtra("fi_id", forms.get(position).getFi_id() + "");
				i.putExtra("oi_id", forms.get(position).getOi_id());
				i.putExtra("fi_name", forms.get(position).getFi_name());
				startActivity(i);
			}
		});
		refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// loadForms only appends, so clearing first is what keeps a refresh from
				// duplicating rows.
				if (forms.size() > 0) {
					forms.clear();
					adapter.notifyDataSetChanged();
				}
				pageIndex = 0;
				loadForms();
				refreshView.e();
			}
		});
		refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				pageIndex++;
				loadForms();
				refreshView.d();
			}
		});
		noDataIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the empty state reuses the current pageIndex.
				loadForms();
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
	 * ROLE_ID and schoolCode are read fresh on each call, so a changed ROLE_ID applies to the next
	 * page.
	 */
	private void loadForms() {
		SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(this);
		String url = AppConfig.oaServiceUrl + ApiPaths.formListPath;
		com.ab.http.f params = new com.ab.http.f();
		params.a("in_state", 1);
		params.a("in_fi_id", fiId);
		params.a("in_yhbh", preferenceUtils.getString("ROLE_ID", ""));
		params.a("scode", preferenceUtils.getString("schoolCode", ""));
		params.a("begin_num", pageIndex);
		params.a("num", pageSize);
		params.a("in_sp_state", 0);
		// The key list must name every param added above; keep the two in step.
		RequestSigner.sign(params, "in_state,in_fi_id,in_yhbh,scode,begin_num,num,in_sp_state");
		com.ab.http.e.a(this).a(url, false, params,
				new ResponseCallback(this, true) {
					@Override
					public void onSuccess(String s) {
						FormListBean bean = JsonParser.parse(s, FormListBean.class);
						// Only a non-empty content list is appended, but the adapter is notified
						// either way.
						if (bean != null && bean.getContent() != null && bean.getContent().size() > 0) {
							forms.addAll(bean.getContent());
						}
						adapter.notifyDataSetChanged();
						// The list is shown when forms has items and the empty layout otherwise;
						// after a refresh that returns nothing, the empty layout appears.
						if (forms != null && forms.size() > 0) {
							refreshView.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
						} else {
							refreshView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}
}
