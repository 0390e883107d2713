/*
 * Searches users by keyword on the server, pages through the results with pull-to-refresh, and
 * marks each row with its roster state. The search button or a header pull resets pageIndex to 1
 * and calls loadFriends with more set to false, which clears the list; a footer pull passes true
 * to append. Each response is parsed into FriendBean rows, collected in pendingFriends, then
 * appended to friends. Tapping a row stores its position in selecteIndex and opens the contact
 * detail screen for a result, and a confirmed result sets that row's state to 1.
 */
package com.valnorix.cplusschool.IM.activity;

import lib.im.xmpp.client.manager.RosterManager;
import app.chat.JidUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.IM.adapter.SearchFriendAdapter;
import com.valnorix.cplusschool.IM.beans.FriendBean;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendListActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private EditText searchInput;
	private TextView searchButton;
	private ListView listView;
	private List<FriendBean> friends;
	private SearchFriendAdapter adapter;
	private RelativeLayout emptyView;
	private TextView emptyText;
	private AbPullToRefreshView refreshView;

	/**
	 * Holds the last submitted keyword, which header and footer pulls reuse, so they repeat the
	 * current search instead of reading the input box.
	 */
	private String keyword = "";
	/**
	 * pageIndex is the next page to request, starting at 1, and pageSize is sent as pageCount on
	 * every request.
	 */
	private int pageIndex = 1, pageSize = 20;
	/**
	 * Holds one response's parsed rows until they are appended to friends, and is cleared after
	 * each append so rows are not added twice.
	 */
	private List<FriendBean> pendingFriends = new ArrayList<FriendBean>();
	private ImageView returnButton;
	/**
	 * selecteIndex is static so the tapped position is still there in onActivityResult, and
	 * RESULTCODE is the request code passed to startActivityForResult and checked there.
	 */
	public static int selecteIndex = -1, RESULTCODE = 18;

	/**
	 * 初始化
	 */
	@Override
	protected void init() {
		super.init();
		emptyView = (RelativeLayout) findViewById(R.id.rl_nodata);
		emptyText = (TextView) findViewById(R.id.tv_disa);
		refreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(this);
		refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		returnButton = (ImageView) findViewById(R.id.iv_search_friend_return);
		searchInput = (EditText) findViewById(R.id.et_search_friend_text);
		searchButton = (TextView) findViewById(R.id.tv_search_friend_search);
		listView = (ListView) findViewById(R.id.lv_search_friend_list);
		friends = new ArrayList<FriendBean>();
		adapter = new SearchFriendAdapter(this, friends);
		listView.setAdapter(adapter);
		setListener();
		// Until the first search the list area is hidden and the empty view shows a prompt.
		refreshView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyText.setText("请输入您要搜索的内容");
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the detail screen marks the row as pending.
		if(resultCode == RESULT_OK){
			if(requestCode == RESULTCODE){
				// The bounds check keeps the index valid if a new search has cleared or shortened
				// the list while the detail screen was open.
				if(selecteIndex >= 0 && selecteIndex < friends.size()){
					friends.get(selecteIndex).setState(1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_search_friend_list);
		init();
	}

	

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// A footer pull does not reset pageIndex, so it asks for the page after the last one that
		// returned rows.
		loadFriends(true, keyword);
	}

	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				selecteIndex = position;
				Intent intent = new Intent(SearchFriendListActivity.this, ConstactDetailActivity.class);
				// The JID joins SDS_CODE and YHBH with an underscore, so "A1" and "1001" give
				// "A1_1001" before it is passed to JidUtil.joinAt with the domain string.
				String jid = friends.get(position).getSDS_CODE()+"_"
						+ friends.get(position).getYHBH() ;
				jid = JidUtil.joinAt(jid, "valnorix.valnorix-domain");
				intent.putExtra("userJid", jid);
				startActivityForResult(intent, RESULTCODE);
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemUtils.hideSoftInputForView(v);
				keyword = searchInput.getText().toString();
				// An empty keyword sends no request and leaves pageIndex and the list as they
				// were.
				if (TextUtils.isEmpty(keyword)) {
					return;
				}
				pageIndex = 1;
				loadFriends(false, keyword);
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemUtils.hideSoftInputForView(v);
				finish();
			}
		});
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageIndex = 1;
		loadFriends(false, keyword);
	}

	/**
	 * 查询好友信息
	 * @param more
	 *            用于标记是否加载更多
	 * @param key
	 *            搜索关键字
	 */
	private void loadFriends(boolean more, String key) {
		// A fresh search empties the visible list at once, before the response arrives, while a
		// load-more keeps the rows already shown.
		if (!more && friends.size() > 0) {
			friends.clear();
			adapter.notifyDataSetChanged();
		}
		String url = AppConfig.secondaryApiUrl;
		ServerRequestParams params = new ServerRequestParams("findFriendsByUser");
		params.put("page", pageIndex);
		params.put("pageCount",pageSize);
		params.put("searchkey",key);
		LogUtils.logError("params",url + params.toQueryString());
		e.a(this).a(url, params, new BaseJsonHandler(this,true,params) {

			@Override
			public void handleData(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String data = Function.getInstance().getString(jsonObject, "data");
					// The null check sits after equals, and "[]".equals(null) is false, so a
					// missing data field still reaches new JSONArray(null). An empty array shows
					// the no-result view when no rows are loaded.
					if(!"[]".equals(data)&&data!=null) {
						JSONArray array = new JSONArray(data);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							FriendBean bean = new FriendBean();
							String YHBH = Function.getInstance().getString(object, "YHBH");
							bean.setYHBH(YHBH);
							bean.setNC(Function.getInstance().getString(object, "NC"));
							bean.setTXDZ(Function.getInstance().getString(object, "TXDZ"));
							String sds_code = Function.getInstance().getString(object, "SDS_CODE");
							bean.setSDS_CODE(sds_code);
							bean.setXM(Function.getInstance().getString(object, "XM"));
							String jid = sds_code + "_" + YHBH;
							jid = JidUtil.withDefaultDomain(jid);
							/**
							 * 0：从未添加过
							 * 1：待验证（在黑名单还是在待验证暂时没有管）
							 * 2：已经是好友（在黑名单也暂时没有管）
							 */
							UserInfoBean userInfoBean = RosterManager.getInstance(SearchFriendListActivity.this).getUserInfo(jid);
							// A roster entry whose type equals RosterPacket.ItemType.none gives
							// state 1, any other type gives 2, and no entry gives 0.
							if (userInfoBean != null) {
								if (userInfoBean.getType().equals(RosterPacket.ItemType.none)) {
									bean.setState(1);
								} else {
									bean.setState(2);
								}
							}else{
								bean.setState(0);
							}
							pendingFriends.add(bean);
						}
						// Any returned rows move pageIndex forward, so the next load-more asks
						// for the following page. For example, 20 or 7 rows move page 1 to 2.
						if (pendingFriends.size() > 0) {
							pageIndex++;
						}
						// Appending instead of replacing keeps earlier pages on load-more. For a
						// fresh search, the list was already cleared before the request.
						friends.addAll(pendingFriends);
						pendingFriends.clear();
						refreshView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					} else if (friends.isEmpty()) {
						refreshView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyText.setText("未查询到信息");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					refreshView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					emptyText.setText("未查询到信息");
					MessageUtils.getInstance().showToastWithContext(SearchFriendListActivity.this, "未查询到信息");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				refreshView.d();
				refreshView.e();
			}
		});
	}



}
