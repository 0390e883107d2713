/*
 * Shows the signed-in user's borrowed books as a paged list, and lets each row add or remove a
 * phone calendar reminder for its return date. onCreateView wires the views and starts the first
 * load. Pull-to-refresh resets pageIndex to 1 and reloads, and scrolling to the bottom while
 * hasMore is set requests the next page. loadBorrowList sends the stored ROLE_ID, state 0, page
 * and page size, parses the JSON reply into BorrowBean rows and appends them to borrowList, which
 * the inner adapter renders. The adapter counts each row's days left against serverDate and keeps
 * calendar event ids in shared preferences keyed by PROP_NO.
 */
package com.valnorix.cplusschool.library;

import app.chat.DateFormatter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.CalendarReminderUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.TimeUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.bean.BorrowBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.ResponseCallback;
import com.valnorix.cplusschool.widget.CustomDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNoReturnedFragment extends Fragment implements AbPullToRefreshView.b_2 {
	private AbPullToRefreshView pullRefreshView;
	private ListView listView;
	private MyAdapter adapter;
	private List<BorrowBean> borrowList;
	private RelativeLayout noDataLayout;
	private ImageView noDataImage;
	private View loadMoreView;
	private RelativeLayout loadMoreLayout;
	private e httpClient;
	/**
	 * pageIndex is the 1-based page the next request asks for. It advances only when a reply holds
	 * at least pageSize rows: page 1 returning 10 rows moves it to 2, and page 2 returning 4 rows
	 * leaves it at 2 with hasMore false.
	 */
	private int pageIndex = 1,pageSize = 10;
	/**
	 * Checked by the scroll listener before it asks for another page; cleared once a reply returns
	 * fewer than pageSize rows.
	 */
	private boolean hasMore = true;
	/**
	 * Also read and written by the adapter, where it maps a book's PROP_NO to the calendar event
	 * id saved for it.
	 */
	private SharePreferenceUtils preferences;
	/**
	 * The "date" value of the latest reply; getView parses it as yyyy-MM-dd and uses it as the
	 * start date when counting days left.
	 */
	private String serverDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_no_returned, container, false);
		httpClient = e.a(getActivity());
		preferences = new SharePreferenceUtils(getActivity());
		pullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Paging here uses the list footer and a scroll listener, so the pull view's own footer
		// and load-more are turned off.
		pullRefreshView.getFooterView().setVisibility(View.GONE);
		pullRefreshView.setLoadMoreEnable(false);

		listView = (ListView) view.findViewById(R.id.mylist);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		noDataLayout.setVisibility(View.GONE);
		noDataImage = (ImageView) view.findViewById(R.id.iv_dis);
		loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
		loadMoreLayout = (RelativeLayout) loadMoreView.findViewById(R.id.loadmoremain);
		// The footer is added before setAdapter so the list accepts it; a successful load that
		// returns a full page adds it back if it was removed.
		listView.addFooterView(loadMoreView);
		borrowList = new ArrayList<BorrowBean>();

		adapter = new MyAdapter(getActivity(), borrowList);
		listView.setAdapter(adapter);
		// The scroll listener is not bound here; loadBorrowList binds it only after a reply that
		// fills a whole page.
		loadBorrowList();
		bindListeners();
		return view;
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resetting to page 1 makes the next successful load replace the existing rows.
		pageIndex = 1;
		loadBorrowList();
	}

	/**
	 * Each call replaces the list's previous scroll listener, so calling it after every full page
	 * still leaves exactly one listener.
	 */
	private void setLoadMoreListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so with 10 rows plus the footer the count is 11
				// and the request fires when position 10 is visible and scrolling has stopped.
				if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1 && hasMore){
					loadBorrowList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 加载借阅列表
	 * @Description: 加载借阅列表
	 */
	private void loadBorrowList() {
		String Url = AppConfig.secondaryApiUrl;
		ServerRequestParams params = new ServerRequestParams("showMyBorrowList");
		// Event ids are read through the fragment field, not this local; this local only supplies
		// the user id.
		SharePreferenceUtils preferences = new SharePreferenceUtils(getActivity());
		params.put("userid", preferences.getString("ROLE_ID", ""));
		params.put("state", 0);
		params.put("page", pageIndex);
		params.put("pageCount", pageSize);
		// Takes the activity, the flag true and the request params; the overrides below react to
		// the reply.
		com.ab.http.d mAbStringHttpResponseListener = new ResponseCallback(getActivity(),true,params) {

			@Override
			public void handleData(String t) {
				JSONObject jsonObject ;
				try {
					// The empty state from an earlier failure is cleared before parsing, so a good
					// reply brings the list back.
					listView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					JSONObject obj = new JSONObject(t);
					// getString throws JSONException when "data" is absent, which sends control to
					// the catch block and its empty state. The returned text is then parsed again
					// as an array.
					String data = obj.getString("data");
					serverDate = Function.getInstance().getString(obj, "date");
					JSONArray array = new JSONArray(data);
					List<BorrowBean> list = new ArrayList<BorrowBean>();
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						BorrowBean bean = new BorrowBean();
						bean.setM_TITLE(Function.getInstance().getString(jsonObject, "M_TITLE"));
						bean.setPROP_NO(Function.getInstance().getString(jsonObject, "PROP_NO"));
						// LEND_DATE arrives with no separator between date and time
						// ("yyyy-MM-ddHH:mm:ss") and is cut down to yyyy-MM-dd. NORM_RET_DATE is
						// kept as received, and getView parses it as yyyy-MM-dd.
						bean.setLEND_DATE(DateFormatter.format(TimeUtils.parseDate(Function.getInstance().getString(jsonObject, "LEND_DATE"), "yyyy-MM-ddHH:mm:ss"), "yyyy-MM-dd"));
						bean.setM_AUTHOR(Function.getInstance().getString(jsonObject, "M_AUTHOR"));
						bean.setNORM_RET_DATE(Function.getInstance().getString(jsonObject, "NORM_RET_DATE"));
						bean.setM_PUBLISHER(Function.getInstance().getString(jsonObject, "M_PUBLISHER"));
						list.add(bean);
					}
					// Only page 1 clears the list, so a refresh replaces the rows while later
					// pages append to them.
					if(pageIndex == 1){
						borrowList.clear();
					}
					// A full page is taken to mean more may follow. The footer is added back if a
					// short page removed it, and pageIndex advances to the next page.
					if(list.size() >= pageSize){
						if(listView.getFooterViewsCount() == 0){
							listView.addFooterView(loadMoreView);
						}
						setLoadMoreListener();
						pageIndex++;
						hasMore = true;
					}else{
						hasMore = false;
						// On a short page the footer is removed, so the last visible position
						// becomes the last book; hasMore false also stops the scroll listener.
						listView.removeFooterView(loadMoreView);
						loadMoreLayout.setVisibility(View.GONE);
					}
					borrowList.addAll(list);
					// The adapter is pointed at the accumulated borrowList, which getView also
					// reads the text fields from.
					adapter.setBorrows(borrowList);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					listView.removeFooterView(loadMoreView);
					loadMoreLayout.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}

			// Override taking a status code, content and a throwable: after the base call it hides
			// the footer's loading area, swaps the list for the no-data layout and calls
			// pullRefreshView.e().
			@Override
			public void a(int statusCode, String content,
					  Throwable error) {
				super.a(statusCode, content, error);
				loadMoreLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				pullRefreshView.e();
			}

			// Override with no arguments: after the base call it hides the footer's loading area
			// and calls pullRefreshView.e().
			@Override
			public void a() {
				super.a();
				loadMoreLayout.setVisibility(View.GONE);
				pullRefreshView.e();
			}
		};
		// The reply reaches the callback above, so all view updates happen there rather than after
		// this call.
		httpClient.a(Url, params, mAbStringHttpResponseListener);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// The retry keeps the current pageIndex, so it asks for the same page the failed load
		// requested.
		noDataImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadBorrowList();
			}
		});
	}

	/**
	 * Renders BorrowBean rows and handles each row's reminder switch; getView reads rows through
	 * both borrows and the fragment's borrowList.
	 */
	private class MyAdapter extends BaseAdapter {
		private List <BorrowBean> borrows;
		private Context context;
		public MyAdapter(Context context, List<BorrowBean> borrows) {
			this.borrows = borrows;
			this.context = context; // 上下文
		}

		public void setBorrows(List<BorrowBean> borrows) {
			this.borrows = borrows;
		}

		@Override
		public int getCount() {
			return borrows.size();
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
			BorrowItemHolder titleHolder;
			View view;
			// Views found once per inflated row are cached in the view's tag, so recycled rows
			// skip the findViewById calls.
			if (convertView == null) {// 缓存为空 ，创建布局加载数据
				titleHolder = new BorrowItemHolder();
				view = View.inflate(context, R.layout.my_no_returned_item, null);
				titleHolder.titleText = (TextView) view.findViewById(R.id.tv_no_returned_sm);
				titleHolder.authorText = (TextView) view.findViewById(R.id.tv_no_returned_zz);
				titleHolder.callNumberText = (TextView)view.findViewById(R.id.tv_zuozhe);
				titleHolder.publisherText = (TextView) view.findViewById(R.id.tv_no_returned_cbs);
				titleHolder.pressText = (TextView)view.findViewById(R.id.tv_chubanshe);
				titleHolder.lendDateText = (TextView) view.findViewById(R.id.tv_no_returned_jssj);
				titleHolder.endDateText = (TextView) view.findViewById(R.id.tv_jieshushijian);
				titleHolder.normalReturnDateText = (TextView) view.findViewById(R.id.tv_no_returned_ghsj);
				titleHolder.returnDateText = (TextView) view.findViewById(R.id.tv_guihuanshijian);
				titleHolder.statusText = (TextView) view.findViewById(R.id.tv_no_returned_zt);
				titleHolder.statusLabel = (TextView)view.findViewById(R.id.tv_zhuangtai);
				titleHolder.reminderLayout = (RelativeLayout) view.findViewById(R.id.rl_no_returned_tx);
				titleHolder.divider = view.findViewById(R.id.v_line);
				titleHolder.reminderSwitch = (ImageView) view.findViewById(R.id.itn_no_returned_closeoropen);
				view.setTag(titleHolder);
			} else {// 缓存不空，直接拿来使用
				titleHolder = (BorrowItemHolder) convertView.getTag();
				view = convertView;
			}

			// Brings the reminder flag in line with the calendar: a stored id whose event is gone
			// is erased and the flag is cleared. An empty stored id leaves the flag as it is.
			String storedEventId = preferences.getString(borrows.get(position).getPROP_NO(),"");
			if (!TextUtils.isEmpty(storedEventId)) {
				if (CalendarReminderUtils.hasEvent(context, storedEventId)) {//事件存在
					borrows.get(position).setRemind(true);
				}else {//事件不存在
					preferences.put(borrows.get(position).getPROP_NO(),"");
					borrows.get(position).setRemind(false);
				}
			}

			// The listener is bound again on every call so it captures this call's position; a
			// recycled row then acts on its new book.
			titleHolder.reminderSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row with a reminder asks for confirmation and then deletes it; a row
					// without one adds a calendar event.
					if (borrows.get(position).isRemind()) {
						final CustomDialog dialog = new CustomDialog(context);
						// CustomDialog builds itself in its constructor and is cancelable by default.
						dialog.setTitle("提示");
						dialog.setDetailText("确认要删除提醒吗?");
						dialog.setEnsureText("确定");
						dialog.setCancelText("取消");
						dialog.setEnsureListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The stored id is checked again at confirm time. deleteEvent
								// returning -1 counts as failure and leaves the flag and the
								// stored id unchanged. The dialog is dismissed only inside this
								// check.
								if (!TextUtils.isEmpty(preferences.getString(borrows.get(position).getPROP_NO(), ""))) {
									if(CalendarReminderUtils.deleteEvent(
											context,
											preferences.getString(borrows.get(position).getPROP_NO(), "")) != -1){
										borrows.get(position).setRemind(false);
										preferences.put(borrows.get(position).getPROP_NO(), "");
										showDialog("当前日历提醒已删除");
									}else {
										showDialog("当前日历提醒删除失败");
									}
									dialog.dismiss();
									notifyDataSetChanged();
								}
							}
						});
						dialog.setCancelListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}else {
						String title = "您借阅的图书《" +borrows.get(position).getM_TITLE() +"》即将到期";		//标题
						String description = "您借阅的：" +borrows.get(position).getM_TITLE()+"，"
								+ "即将到期"+ "\n" +"借阅日时间为：" + borrows.get(position).getLEND_DATE()+ "--" + borrows.get(position).getNORM_RET_DATE()+ "\n"+"请及时归还!";//描述
						// The event starts at midnight on the return date: the NORM_RET_DATE text
						// with " 00:00" appended.
						String startDate = borrows.get(position).getNORM_RET_DATE()+" 00:00";
						long evenId = -1;
						try {
							// The PROP_NO, title, start date, 31*60 = 1860 as the duration
							// argument, an empty location and the description go to addEvent. If
							// it throws, evenId stays -1 and the failure branch below runs.
							evenId = CalendarReminderUtils.addEvent(context,		//当前上下文
								    borrows.get(position).getPROP_NO(),										//事件ID(唯一)
									title,													//标题
									startDate,												//开始时间
									31*60,													//有效时间
									"",														//地点
									description										//描述
							);
						} catch (Exception e) {
							e.printStackTrace();
						}
						LogUtils.logDebug("evenId",""+evenId);
						if (evenId == -1){
							borrows.get(position).setRemind(false);
							MessageUtils.getInstance().showToast(context, "提醒服务加入手机日历失败,请确认您的手机日历是否可以添加提醒事件");
						}else {
							showDialog("提醒服务已成功加入手机日历");
							borrows.get(position).setRemind(true);
							// The event id is saved as a string under PROP_NO, which is where the
							// check at the start of getView reads it back.
							preferences.put(borrows.get(position).getPROP_NO(), evenId+"");
						}
						notifyDataSetChanged();
					}
				}
			});

			titleHolder.titleText.setText(borrowList.get(position).getM_TITLE());// 标题
			titleHolder.authorText.setText(borrowList.get(position).getM_AUTHOR());
			titleHolder.publisherText.setText(borrowList.get(position).getM_PUBLISHER());
			titleHolder.lendDateText.setText(borrowList.get(position).getLEND_DATE());
			titleHolder.normalReturnDateText.setText(borrowList.get(position).getNORM_RET_DATE());

			// If daysBetween gives 5, the row stays gray and reads 未归还(还有5天到期). At 2 the status
			// text turns red. At -1 every field turns red_highlight, the row reads 已超期 and the
			// reminder area is hidden. A value of 0 still counts as not overdue.
			double days = TimeUtils.daysBetween(TimeUtils.parseDate(serverDate,"yyyy-MM-dd"),TimeUtils.parseDate(borrowList.get(position).getNORM_RET_DATE(),"yyyy-MM-dd"));
			if (days >= 0){
				titleHolder.titleText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.authorText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.callNumberText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.publisherText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.pressText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.lendDateText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.endDateText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.normalReturnDateText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.returnDateText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.statusText.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.statusLabel.setTextColor(getResources().getColor(R.color.gray666));
				titleHolder.reminderLayout.setVisibility(View.VISIBLE);
				titleHolder.divider.setVisibility(View.VISIBLE);
				// The cast drops any fraction, so 2.7 is shown as 2.
				titleHolder.statusText.setText("未归还" + "(还有"+((int)days)+"天到期)");
				if (days <= 3){
					titleHolder.statusText.setTextColor(getResources().getColor(R.color.red));
				}
			}else {
				titleHolder.titleText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.authorText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.callNumberText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.publisherText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.pressText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.lendDateText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.endDateText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.normalReturnDateText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.returnDateText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.statusText.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.statusLabel.setTextColor(getResources().getColor(R.color.red_highlight));
				titleHolder.reminderLayout.setVisibility(View.GONE);
				titleHolder.divider.setVisibility(View.GONE);
				titleHolder.statusText.setText("已超期");
			}
			// Set on every call so a recycled row never keeps the switch image of the book it
			// showed before.
			if (borrows.get(position).isRemind()){
				titleHolder.reminderSwitch.setBackgroundResource(R.mipmap.btn_on2);
			}else {
				titleHolder.reminderSwitch.setBackgroundResource(R.mipmap.btn_off2);
			}
			return view;
		}

		class BorrowItemHolder {
			private TextView titleText;
			private TextView authorText;
			private TextView callNumberText;
			private TextView publisherText;
			private TextView pressText;
			private TextView lendDateText;
			private TextView endDateText;
			private TextView normalReturnDateText;
			private TextView returnDateText;
			private TextView statusText;
			private TextView statusLabel;
			private RelativeLayout reminderLayout;
			private View divider;
			private ImageView reminderSwitch;
		}

		/**
		 * Shows a one-button CommDialog with the given message; confirming refreshes the list and
		 * closes the dialog.
		 */
		private void showDialog(String th) {
			final CommDialog dialog = new CommDialog(context);
			dialog.showSignDialogSimple("系统提示", "确定", th, new CommDialog.ConfirmListener() {
				@Override
				public void onResult(boolean flag) {
					notifyDataSetChanged();
					dialog.dismissDialog();
				}
			});
		}

	}

}
