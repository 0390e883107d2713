/*
 * Searches news by keyword and shows the results in a paged list. On start it loads hot keywords
 * from the server into a FlowLayout as tappable words. A search can start from the search button,
 * a hot word or a pull-down on the header, and each one resets pageIndex to 1 before calling
 * searchNews. The response handler clears the list when it receives page 1, appends the rows, and
 * either moves to the next page or drops the load-more footer. Scrolling to the end while idle
 * asks for the next page, and tapping a row opens its article URL in CommonWebViewActivity.
 */
package com.valnorix.cplusschool.TianXiaShi;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.TianXiaShi.adapter.NewsListAdapter;
import com.valnorix.cplusschool.TianXiaShi.bean.NewsBean;
import com.valnorix.cplusschool.TianXiaShi.bean.NewsImageBean;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.FlowLayout;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewsActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener {
	private EditText searchInput;
	private TextView searchButton;
	private FlowLayout hotWordsLayout;
	private ListView newsListView;
	private ImageView backButton;

	private AbPullToRefreshView refreshView;
	private NewsListAdapter newsAdapter;
	/**
	 * The adapter is built on this same list, and the list is handed to it again after each page.
	 */
	private List<NewsBean> newsList;

	/**
	 * Added once as a ListView footer in init. It is removed when a page comes back short or
	 * cannot be parsed.
	 */
	private View loadMoreView;

	/**
	 * Read by the scroll listener before it asks for another page. It is set false by a short page
	 * and true by a full one.
	 */
	private boolean hasMore = true;
	/**
	 * The next page to request, starting at 1. Every new search resets it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as pageCount. A page with fewer rows than this is treated as the last one.
	 */
	private int pageSize = 10;

	private e httpClient;
	/**
	 * Called from onCreate after setContentView. The pull view only provides the header refresh:
	 * its own load-more is turned off and its footer hidden, because paging is done by the
	 * ListView scroll listener.
	 */
	@Override
	protected void init() {
		super.init();
		httpClient = e.a(this);
		searchInput = (EditText) findViewById(R.id.et_txs_search_content);
		searchButton = (TextView) findViewById(R.id.tv_txs_search);
		hotWordsLayout = (FlowLayout) findViewById(R.id.fl_txs_search_hot);
		backButton = (ImageView) findViewById(R.id.iv_txs_back);
		refreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLoadMoreEnable(false);
		refreshView.getFooterView().setVisibility(View.GONE);
		Resources resources = getResources();
		Drawable loadDrawable = resources.getDrawable(R.drawable.progress_circular);
		refreshView.getHeaderView().setHeaderProgressBarDrawable(loadDrawable);
		newsListView = (ListView) findViewById(R.id.lv_txs_news);
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers.
		newsListView.addFooterView(loadMoreView);
		newsList = new ArrayList<>();
		newsAdapter = new NewsListAdapter(this, newsList);
		newsListView.setAdapter(newsAdapter);
		setListener();
		getData();
	}

	@Override
	protected void getData() {
		super.getData();
		ServerRequestParams params = new ServerRequestParams("getHotWords");
		String url = AppConfig.secondaryApiUrl;
		httpClient.a(url, params, new BaseJsonHandler(this, true, params) {
			@Override
			public void handleData(String content) {
				try {
					JSONObject json = new JSONObject(content);
					String data = Function.getInstance().getString(json, "data");
					//去除脏数据
					if (data != null && data != "" && !"[]".equals(data)) {
						JSONArray array = new JSONArray(data);
						for (int i=0;i<array.length();i++) {
							JSONObject obj = array.getJSONObject(i);
							// Declared final so its click handler can read back the view's own
							// text.
							final TextView hotWordView = new TextView(SearchNewsActivity.this);
							hotWordView.setBackgroundResource(R.drawable.button_chepai_dia);
							hotWordView.setPadding(40, 10, 40, 10);
							hotWordView.setTextColor(getResources().getColor(R.color.gray666));
							hotWordView.setTextSize(15);
							hotWordView.setText(Function.getInstance().getString(obj, "KEYWORD"));
							hotWordView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Putting the word into the input lets pull-to-refresh and
									// paging reuse the same keyword.
									searchInput.setText(hotWordView.getText().toString());
									pageIndex = 1;
									searchNews(hotWordView.getText().toString());
								}
							});
							hotWordsLayout.addView(hotWordView);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianxiashi_search_list);
		init();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		String keywords = searchInput.getText().toString();
		if (!TextUtils.isEmpty(keywords)){
			pageIndex = 1;
			searchNews(keywords);
		}else {
			refreshView.e();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchNewsActivity.this, CommonWebViewActivity.class);
				// A tap on the load-more footer gives a position past the end of newsList and is
				// ignored.
				if (position >= newsList.size()) {
					return;
				}
				// The + "" turns a null URL into the text "null" rather than passing null.
				intent.putExtra("url", newsList.get(position).getARTICLEURL() + "");
				startActivity(intent);
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keywords = searchInput.getText().toString();
				if (!TextUtils.isEmpty(keywords)){
					pageIndex = 1;
					searchNews(keywords);
				}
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
	 * Sends the current pageIndex, so callers set it first: 1 for a new search, or the value left
	 * by the last full page.
	 */
	private void searchNews(String keywords) {
		String url = AppConfig.secondaryApiUrl;
		ServerRequestParams params = new ServerRequestParams("showNewsByHotword");
		params.a("keywords", keywords);
		params.a("page", pageIndex);
		params.a("pageCount", pageSize);
		this.httpClient.a(url, params, new BaseJsonHandler(this, true, params) {
			@Override
			public void handleData(String content) {
				// The list is cleared only when the reply arrives, so old results stay on screen
				// until then.
				if (pageIndex == 1) {
					newsList.clear();
				}
				try {
					JSONObject json = new JSONObject(content);
					String data = Function.getInstance().getString(json, "data");
					JSONArray newsArray = new JSONArray(data);
					List<NewsBean> loadList = new ArrayList<>();
					for (int i=0;i<newsArray.length();i++) {
						JSONObject obj = newsArray.getJSONObject(i);
						NewsBean newsBean = new NewsBean();
						newsBean.setID(Function.getInstance().getString(obj, "ID"));
						newsBean.setTITLE(Function.getInstance().getString(obj, "TITLE"));
						newsBean.setSOURCE(Function.getInstance().getString(obj, "SOURCE"));
						newsBean.setARTICLEURL(Function.getInstance().getString(obj, "ARTICLEURL"));
						newsBean.setPUBLISHTIME(Function.getInstance().getString(obj, "PUBLISHTIME"));
						newsBean.setCREATETIME(Function.getInstance().getString(obj, "CREATETIME"));
						newsBean.setSHOWTIME(Function.getInstance().getString(obj, "SHOWTIME"));
						newsBean.setGROUPNAME(Function.getInstance().getString(obj, "GROUPNAME"));
						// STATUS is read as an integer and kept as its string form.
						newsBean.setSTATUS(Function.getInstance().getInteger(obj, "STATUS") + "");

						String photo = Function.getInstance().getString(obj, "PHOTOURL");
						// PHOTOURL holds a JSON array inside a string. If it cannot be parsed, the
						// JSONException drops the whole page, not just this row.
						JSONArray photoArray = new JSONArray(photo);
						List<NewsImageBean> imageBeanList = new ArrayList<>();
						NewsImageBean newsImageBean = null;
						for (int j=0;j<photoArray.length();j++) {
							JSONObject photoObj = photoArray.getJSONObject(j);
							newsImageBean = new NewsImageBean();
							newsImageBean.setID(Function.getInstance().getInteger(photoObj, "ID"));
							newsImageBean.setPATH(Function.getInstance().getString(photoObj, "PATH"));
							imageBeanList.add(newsImageBean);
						}
						newsBean.setPHOTOURL(imageBeanList);
						loadList.add(newsBean);
					}

					newsList.addAll(loadList);

					newsAdapter.setNewsList(newsList);
					newsAdapter.notifyDataSetChanged();
					// Example: with pageSize 10, a reply with 7 rows sets hasMore to false and
					// removes the footer. A reply with 10 rows moves pageIndex from 1 to 2 and
					// keeps paging on.
					if (loadList.size() < pageSize) {
						hasMore = false;
						newsListView.removeFooterView(loadMoreView);
					} else {
						// Runs after each full page and installs a fresh scroll listener in place
						// of the last one.
						setupLoadMore();
						pageIndex++;
						hasMore = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure pageIndex and hasMore are left as they were, and only the
					// footer is removed.
					newsListView.removeFooterView(loadMoreView);
				}
			}

			@Override
			public void a() {
				super.a();
				refreshView.e();
			}
		});
	}

	private void setupLoadMore(){
		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer. Example: with 10 rows plus the footer the count is
				// 11, so reaching position 10 while idle loads the next page.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& hasMore) {
					// Uses the text the input holds now, together with the pageIndex left by the
					// last full page.
					searchNews(searchInput.getText().toString());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

}
