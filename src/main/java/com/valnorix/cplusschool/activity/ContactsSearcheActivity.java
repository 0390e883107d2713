/*
 * Searches the student address book page by page and shows the results in an expandable list with
 * an empty-state text. init binds the views and gives the adapter the contacts list, and
 * setListener wires the pull refresh, footer load and search button to loadContacts. loadContacts
 * sends page, pageCount and an optional searchText, and its handler rebuilds or extends contacts
 * before the adapter is notified and the list or no-data text is shown. Item clicks open a popup
 * for the clicked contact, and ContactsFilter matches the loaded contacts locally by pinyin,
 * initials, student number, phones and name.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.PinyinUtils;
import com.valnorix.cplusschool.adapter.MyExpandableListViewAdapter;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.searchStudentInfo.util.SearchPopupWindow;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSearcheActivity extends ImmersiveBaseActivity {
	/**
	 * Created lazily by getFilter, so repeated calls reuse one ContactsFilter.
	 */
	private ContactsFilter filter;
	/**
	 * Shared by the adapter, loadContacts and ContactsFilter; it is emptied only when a response
	 * arrives while pageIndex is 1.
	 */
	private List<ContactsBean> contacts;
	private AbPullToRefreshView pullToRefreshView;
	/**
	 * One-based page number sent as "page": reset to 1 by header refresh and search, incremented
	 * by footer load.
	 */
	private int pageIndex=1;
	private int pageSize=20;
	private MyExpandableListViewAdapter adapter;
	private ExpandableListView contactsList;
	private EditText searchEditText;
	private TextView noDataText,titleText;
	private TextView searchButton;
	private ImageView returnButton;


	public Filter getFilter() {
		if (filter == null) {
			filter = new ContactsFilter();
		}
		return filter;
	}

	@Override
	protected void init() {
		super.init();
		returnButton = (ImageView)findViewById(R.id.iv_return);
		searchEditText = (EditText)findViewById(R.id.et_search_contants_content);
		titleText= (TextView)findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.tongxunlu_search));
		contactsList = (ExpandableListView)findViewById(R.id.elv_contacts_search_list);
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
		noDataText = (TextView) findViewById(R.id.tv_contants_nodata);
		searchButton = (TextView) findViewById(R.id.tv_search);
		// Created before the adapter so that setContacts receives the same list that loadContacts
		// later fills in place.
		contacts = new ArrayList<>();
		adapter = new MyExpandableListViewAdapter(ContactsSearcheActivity.this, 1);
		adapter.setContacts(contacts);
		contactsList.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init, because init looks up every view by id in this layout.
		setContentView(R.layout.contants_searche);
		init();
		setListener();
	}

	@Override
	protected void setListener() {
		super.setListener();
		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b_2() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Reloading page 1 makes the response handler clear the old rows before adding new
				// ones.
				pageIndex = 1;
				loadContacts();
			}
		});
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.a_2() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Any page above 1 makes the handler append to contacts instead of replacing them.
				pageIndex++;
				loadContacts();
			}
		});
		adapter.setOnItemClickListener(new MyExpandableListViewAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Indexes into contacts, the loaded list, and passes that contact's XH to the
				// popup.
				new SearchPopupWindow(activity, pullToRefreshView,
						contacts.get(position).getXH());
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex = 1;
				loadContacts();
			}
		});
		contactsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open: with three groups, expanding group 1 collapses
				// groups 0 and 2.
				int groupCount = contactsList.getExpandableListAdapter().getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					if (groupPosition != i) {
						contactsList.collapseGroup(i);
					}
				}
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取联系人
	 */
	private void loadContacts(){
		String url = AppConfig.secondaryApiUrl;
		final ServerRequestParams params = new ServerRequestParams("getStudentAdressBook");
		params.put("page", pageIndex);
		params.put("pageCount", pageSize);
		// Trimmed, so input made only of spaces leaves searchText out of the request.
		String searchText = searchEditText.getText().toString().trim();
		if(!TextUtils.isEmpty(searchText)){
			params.put("searchText",searchText);
		}
		e.a(this).a(url, params,
				new BaseJsonHandler(ContactsSearcheActivity.this, true, params) {

					@Override
					public void handleData(String result) {
						try {
							// Clearing waits for the response, so old rows stay on screen until
							// page 1 actually returns.
							if (pageIndex == 1) {
								contacts.clear();
							}
							JSONObject jo = new JSONObject(result);
							// The "data" field is read as a string and parsed again as an array; a
							// JSONException stops filling and leaves whatever rows were already
							// added.
							String dataString = Function.getInstance().getString(jo, "data");
							JSONArray dataArray = new JSONArray(dataString);
							if (dataArray.length() >0){
								for (int i = 0; i < dataArray.length(); i++) {
									ContactsBean contact = new ContactsBean();
									JSONObject contactsJSON = dataArray.getJSONObject(i);
									contact.setXH(Function.getInstance().getString(contactsJSON,"xh"));
									contact.setXM(Function.getInstance().getString(contactsJSON,"xm"));
									String namePinyin = PinyinUtils.toPinyinTrimmed(Function.getInstance().getString(contactsJSON, "xm"));
									contact.setXMPY(namePinyin);
									// Stays empty when there is no pinyin; otherwise its first
									// letter is upper-cased, so pinyin "zhangsan" gives "Z".
									String nameFirstChar = "";
									if(!TextUtils.isEmpty(namePinyin)) {
										nameFirstChar = namePinyin.substring(0, 1)
												.toUpperCase();
									}
									contact.setLXDH(Function.getInstance().getString(contactsJSON, "lxdh"));
									contact.setSJH(Function.getInstance().getString(contactsJSON, "sjh"));
									contact.setJTDH(Function.getInstance().getString(contactsJSON, "jtdh"));
									contact.setJTDZ(Function.getInstance().getString(contactsJSON, "jtdz"));
									contact.setPinYinHeadChar(PinyinUtils.toPinyinHeads(Function.getInstance().getString(contactsJSON, "xm")));

									// 正则表达式判断第一个字母是否为英文字母
									if (nameFirstChar.matches("[A-Z]")) {
										contact.setFirstPinYin(nameFirstChar);

									} else {
										contact.setFirstPinYin("#");
									}
									contacts.add(contact);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void b(String result) {
						super.b(result);
						// After super.b, shows the no-data text and hides the list.
						noDataText.setVisibility(View.VISIBLE);
						contactsList.setVisibility(View.GONE);
					}

					@Override
					public void a() {
						super.a();
						// 调用更新UI方法
						adapter.notifyDataSetChanged();
						pullToRefreshView.e();
						pullToRefreshView.d();
						if (contacts.size()>0){
							noDataText.setVisibility(View.GONE);
							contactsList.setVisibility(View.VISIBLE);
						}else{
							noDataText.setVisibility(View.VISIBLE);
							contactsList.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 联动查询过滤器
	 */
	class ContactsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (prefix == null || prefix.length() == 0) {
				// An empty or null prefix returns the contacts list itself rather than a filtered
				// copy.
				results.values = contacts;
			} else {
				List<ContactsBean> newValues = new ArrayList<ContactsBean>();
				for (ContactsBean p : contacts) {
					if (prefix.length() > 0) {
						String contactName =  PinyinUtils.toPinyinTrimmed(p.getXM());
						// Missing phones default to the text "null" and missing initials to "", so
						// contains is never called on null here.
						String mobilePhone = "null";
						String lxdh ="null";
						if(p.getSJH()!=null){
							mobilePhone = p.getSJH();
						}
						if(p.getLXDH()!=null){
							lxdh = p.getLXDH();
						}
						String nameHeadString ="";
						if(p.getPinYinHeadChar()!=null){
							nameHeadString = p.getPinYinHeadChar();
						}
						// Pinyin and initials are compared with the lower-cased prefix; student
						// number, phones and raw name use the prefix as typed. If the initials are
						// "zs", typing "ZS" matches.
						if (contactName.contains(prefix.toString().toLowerCase())
								||p.getXH().contains(prefix)
								||mobilePhone.contains(prefix)
								|| lxdh.contains(prefix)
								|| nameHeadString.contains(prefix.toString().toLowerCase())
								|| p.getXM().contains(prefix)) {
							newValues.add(p);
						}
					}
				}
				results.values = newValues;
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence prefix,
									  FilterResults results) {
			// Groups 0 up to the new result size are collapsed before the adapter gets the list,
			// so rows at those positions do not open expanded.
			List<ContactsBean> v = (List<ContactsBean>) results.values;
			for(int i  = 0; i<v.size(); i++){
				contactsList.collapseGroup(i);
			}
			adapter.updateContacts(v);
		}
	}

}
