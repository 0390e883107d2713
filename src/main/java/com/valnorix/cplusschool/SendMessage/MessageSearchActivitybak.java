/*
 * Shows a paged message search with department and title filters over a ListView with a load-more
 * footer, finding its views by id and parsing each response by hand into NewBean rows. init builds
 * the list and starts the first news and department loads, and setListener attaches the click and
 * text handlers. Scroll-driven paging is attached only by setupScrollLoading, once a first page
 * returns rows. loadNews reads the shared departId, searchTitle and pageNum plus a stored ROLE_ID.
 * Its handler clears news on page 1, appends pages, tracks hasMore and the footer, and toggles the
 * empty-state layout.
 */
package com.valnorix.cplusschool.SendMessage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.adapter.NewsAdapter2;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.bean.NewBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻通知的搜索页面
 */
public class MessageSearchActivitybak extends ImmersiveBaseActivity {

	private ImageView backView;
	private EditText searchEditText;
	private TextView searchView;
	private ListView listView;
	private NewsAdapter2 adapter;
	/**
	 * Passed to NewsAdapter2 in init, and handed over again through setNewsList after each load
	 * that leaves rows.
	 */
	private List<NewBean> news;
	private int pageNum = 1;
	/**
	 * Set to false once a short page arrives, and back to true when a new query starts.
	 */
	private boolean hasMore = true;

	/**
	 * Footer row inflated from load_more. loadMoreLayout inside it is shown while a next page is
	 * requested, and hidden again in the loadNews handler's a() override.
	 */
	private View footerView;
	private RelativeLayout loadMoreLayout;
	private RelativeLayout noDataLayout2;
	private ImageView disView;
	private TextView departNameView;

	private String searchTitle = "";
	private String departId = "";
	/**
	 * Created empty in init and filled in place by loadDepartments, so it is never null.
	 */
	private List<CommonBean> departs;
	
	@Override
	protected void init() {
		super.init();
		backView = (ImageView) findViewById(R.id.iv_return);
		searchEditText = (EditText) findViewById(R.id.et_search_content);
		searchView = (TextView) findViewById(R.id.tv_search);
		listView = (ListView) findViewById(R.id.lv_document_list);
		news = new ArrayList<NewBean>();
		adapter = new NewsAdapter2(this, news);
		footerView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.loadmoremain);
		noDataLayout2 = (RelativeLayout) findViewById(R.id.rl_nodata);
		disView = (ImageView) findViewById(R.id.iv_dis);
		
		// The footer is added here; loadNews removes it at the end of results and adds it back
		// when a page-1 query finds it gone.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		departNameView = (TextView) findViewById(R.id.tv_depart_name);
		departs = new ArrayList<CommonBean>();

		loadNews();
		loadDepartments();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_search);
		init();

		setListener();
	}
	
	@Override
	protected void setListener() {
		super.setListener();

		departNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// departs is never null after init, so the dialog can open before departments
				// arrive, with no rows.
				if (departs != null) {
					final SelectDialog dialog = new SelectDialog(MessageSearchActivitybak.this, "选择部门",
							departs, departNameView.getText().toString());
					dialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
							dialog.dismiss();
							departNameView.setText(departs.get(position).getDes());
							departId = departs.get(position).getId();
							pageNum = 1;
							loadNews();
						}
					});
					dialog.show();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Taps on the footer row report a position past the data, so positions at or
				// beyond news.size() are ignored.
				if (arg2 >= news.size()) {
					return;
				}
				Intent intent = new Intent(MessageSearchActivitybak.this,
						MessageContent.class);
				intent.putExtra("newId",
						news.get(arg2).getNewsID());
				// style is always 1 from this screen. state is set to the String 1, and the whole
				// list is redrawn.
				intent.putExtra("style", 1);
				startActivity(intent);
				news.get(arg2).setState("1");
				adapter.notifyDataSetChanged();
			}
		});
		
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchTitle = searchEditText.getText().toString().trim();
				SystemUtils.hideSoftInputForView(v);
				pageNum = 1;
				loadNews();
			}
		});
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(s)){
					searchEditText.setSelection(s.length());
				}
			}
		});
		
		disView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNum = 1;
				loadNews();
			}
		});
		
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtils.hideSoftInputForView(v);
				finish();
			}
		});
		
	}

	/**
	 * Called from the loadNews handler each time page 1 returns rows, so a later query installs a
	 * new listener in place of the old one.
	 */
	private void setupScrollLoading() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当不滚动时  
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){  
					//判断是否滚动到底部
					if(view.getLastVisiblePosition() == view.getCount()-1){
						if(hasMore){
							loadMoreLayout.setVisibility(View.VISIBLE);
							pageNum++;
							loadNews();
						}
					}
				}
			}
			
		});
	}

	/**
	 * 获取部门
	 */
	private void loadDepartments() {
		ServerRequestParams params = new ServerRequestParams("getNewDepart");
		String url = AppConfig.secondaryApiUrl;
		e.a(MessageSearchActivitybak.this).a(url, params, new BaseJsonHandler(MessageSearchActivitybak.this, false,
				params) {
			@Override
			public void handleData(String response) {
				try {
					JSONObject json    = new JSONObject(response);
					String dataStr = Function.getInstance().getString(json, "data");
					if (!TextUtils.isEmpty(dataStr)) {
						JSONArray dataArray = new JSONArray(dataStr);
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject departObject = dataArray.getJSONObject(i);
							String des = Function.getInstance().getString(departObject, "dwbzmc");
							String id = Function.getInstance().getString(departObject, "dwdm");
							CommonBean commonBean = new CommonBean(id, des);
							// Rows are appended without clearing departs, so each call adds to
							// what is already there.
							departs.add(commonBean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取消息数据
	 */
	private void loadNews()  {
		ServerRequestParams params = new ServerRequestParams("searchInformationByInput");
		SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(MessageSearchActivitybak.this);
		// The stored ROLE_ID, or an empty string when absent, goes out as userid.
		String text = sharePreferenceUtils.getString("ROLE_ID", "");
		params.a("userid", text);
		params.a("starttime", 0);
		params.a("endtime", 0);
		params.a("depart", departId);
		params.a("title", searchTitle);
		params.a("page", pageNum);
		// The page size is the literal 15 here and in the handler's short-page check, so the two
		// values must change together.
		params.a("pageCount", 15);

		String url = AppConfig.secondaryApiUrl;
		e.a(MessageSearchActivitybak.this).a(url, params, new BaseJsonHandler( MessageSearchActivitybak.this, false,
				params) {
			@Override
			public void handleData(String response) {
				try {
					JSONObject newsJson = null;
					// A new query empties news, allows paging again, and restores the footer if an
					// earlier short page removed it.
					if (pageNum == 1) {
						news.clear();
						hasMore = true;
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
					}
					JSONObject json = new JSONObject(response);
					String dataStr = Function.getInstance()
							.getString(json, "data");

					// Only the literal [] counts as empty; any other text is parsed as an array. A
					// JSONException skips to the visibility update, leaving news changed only by
					// the page-1 clear.
					if (!"[]".equals(dataStr)) {
						JSONArray dataArray = new JSONArray(dataStr);
						List<NewBean> newsList = new ArrayList<NewBean>();
						for (int i = 0; i < dataArray.length(); i++) {
							newsJson = (JSONObject) dataArray.get(i);
							NewBean nb = new NewBean();
							nb.setNewsID(Function.getInstance()
									.getString(newsJson, "id"));
							nb.setNews_title(Function.getInstance()
									.getString(newsJson, "title"));
							nb.setTime(Function.getInstance()
									.getString(newsJson, "releaseTime"));
							nb.setNews_Info(Function.getInstance()
									.getString(newsJson, "releaseDepart"));
							nb.setState(Function.getInstance().getString(newsJson, "state"));
							newsList.add(nb);
						}
						if(newsList.size()>0){
							if(pageNum == 1){
								setupScrollLoading();
							}
							// A page of 15 keeps hasMore true and keeps the footer. A page of 8
							// sets hasMore false and removes the footer, so the scroll listener
							// stops asking for pages. The [] branch below also removes the footer,
							// but it leaves hasMore unchanged.
							if(newsList.size()<15){
								hasMore = false;
								listView.removeFooterView(footerView);
							}
							news.addAll(newsList);
						}
					} else {
						listView.removeFooterView(footerView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The list is shown whenever news has rows, and on page 1 it scrolls back to the
				// top; otherwise the empty-state layout replaces it.
				if (news.size() > 0) {
					adapter.setNewsList(news);
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					noDataLayout2.setVisibility(View.GONE);
					if (pageNum == 1) {
						listView.setSelection(0);
					}
				} else {
					listView.setVisibility(View.GONE);
					noDataLayout2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void a() {
				super.a();
				// handleData never hides the loading row, so it is hidden here.
				loadMoreLayout.setVisibility(View.GONE);
			}
		});
	}

}
