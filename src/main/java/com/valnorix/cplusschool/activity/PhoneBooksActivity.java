/*
 * Department phone book screen. onCreate sets the layout and, on first creation only, adds a
 * PhoneBooksFragment built with 0 to the container. getData requests "showDepartmentsInfo" from
 * the secondary API. A non-empty list goes to the adapter and shows the list view, while an empty
 * result, a toast-level message or a failure switches to the empty layout instead. The inner
 * listener classes each hold the activity and either retry the request, finish the screen or open
 * SearchePhoneActivity.
 */
package com.valnorix.cplusschool.activity;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.http.e;
import com.valnorix.cplusschool.adapter.DepartmentAdapter;
import com.valnorix.cplusschool.bean.DepPhoneListBean;
import com.valnorix.cplusschool.bean.DepartmentBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.fragment.PhoneBooksFragment;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class PhoneBooksActivity extends ImmersiveBaseActivity {

	/**
	 * httpClient, listView, adapter and emptyLayout are read in getData, so they must be assigned
	 * before getData is called.
	 */
	private e httpClient;
	private ListView listView;
	private DepartmentAdapter adapter;
	private List<DepartmentBean> departments;
	private RelativeLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_books_main);
		// When the activity is recreated, the fragment manager restores the fragment itself, so
		// adding it again would stack a second copy in the container.
		if (savedInstanceState == null) {
			// commitAllowingStateLoss does not throw if the state has already been saved, but the
			// transaction can then be lost.
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PhoneBooksFragment(0))
					.commitAllowingStateLoss();
		}
	}


	@Override
	protected void getData() {
		super.getData();
		String moudeName = "showDepartmentsInfo";
		ServerRequestParams param = new ServerRequestParams(moudeName);
		httpClient.a(AppConfig.secondaryApiUrl, param, new BaseJsonHandler(
				PhoneBooksActivity.this, true, param) {

			// Whenever the base handler reports a message through showToast, this override also
			// switches the screen to the empty layout.
			@Override
			public void showToast(String toast) {
				super.showToast(toast);
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				super.a(statusCode, content, error);
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

			@Override
			public void handleData(String response) {
				// A null parse result is handled the same way as an empty data list.
				DepPhoneListBean phoneListBean = JsonParser.parse(response,DepPhoneListBean.class);
				if(phoneListBean != null){
					if( phoneListBean.getData() != null && phoneListBean.getData().size() > 0){
						emptyLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// The list from the latest non-empty response is kept so that a later
						// empty or unparsable response can clear it.
						departments = phoneListBean.getData();
						adapter.setDepartmentList(departments);
						adapter.notifyDataSetChanged();
					} else {
						// departments is null until the first non-empty response, so the check
						// avoids calling clear on nothing.
						if(departments != null){
							departments.clear();
						}
						emptyLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} else {
					if(departments != null){
						departments.clear();
					}
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}

		});
	}

	/**
	 * Reruns the same department request with no other state reset, so the handler's visibility
	 * logic decides the outcome again.
	 */
	class RetryClickListener implements View.OnClickListener {
		PhoneBooksActivity activity;
		RetryClickListener(PhoneBooksActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			this.activity.getData();
		}
	}

	/**
	 * Holds the activity it was built with and finishes that instance on click.
	 */
	class ReturnClickListener implements View.OnClickListener {
		PhoneBooksActivity activity;
		ReturnClickListener(PhoneBooksActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			this.activity.finish();
		}
	}

	class SearchClickListener implements View.OnClickListener {
		PhoneBooksActivity activity;
		SearchClickListener(PhoneBooksActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// The search screen is started from the held activity as the Context, not from the
			// listener.
			Intent intent = new Intent(this.activity, SearchePhoneActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
