/*
 * Shows full-time postings (request type 1) as a paged list with pull-to-refresh and loading when
 * scrolled to the end. onCreateView builds the list with a load-more footer and requests page 1.
 * loadJobs posts showRecruitByInput with page and pageCount. Its handler clears jobs on page 1,
 * appends the parsed rows, and decides from the row count whether more pages exist. A full page
 * attaches the scroll listener and advances page; a short page removes the footer. requestSeq lets
 * only the latest reply through. Tapping a row opens JobDetailWebViewActivity with the row's id as
 * "jid".
 */
package com.valnorix.cplusschool.jobinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.bean.ZhaoPinBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全职招聘
 */
public class QuanZhiFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener {
    private e httpClient;
    private AbPullToRefreshView refreshView;
    private ListView listView;
    private RelativeLayout noDataLayout, loadMoreLayout;
    private View footerView;

    /**
     * Cleared by a short page and set again by a full page. The scroll listener requests more only
     * while it is true.
     */
    private boolean hasMore = true;
    /**
     * page is the next page to request and is advanced only by a full reply. pageCount is both the
     * page size sent to the server and the threshold for hasMore.
     */
    private int page = 1, pageCount = 10;
    /**
     * Sequence number of the most recent request. Replies to earlier requests are ignored.
     */
    private int requestSeq;
    /**
     * Mirrors the visibility hint and is passed as the handler's second argument on each request.
     */
    protected boolean userVisible;// 页面是否显示标识
    private ZhaoPinAdapter jobAdapter;
    /**
     * The same list instance is held by jobAdapter, which the reply handler updates in place.
     */
    private List<ZhaoPinBean> jobs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.job_list, container, false);
        httpClient = e.a(getActivity());
        refreshView = (AbPullToRefreshView) rootView.findViewById(R.id.mPullRefreshView);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // Paging is driven by the list's scroll listener rather than the pull view's load-more.
        refreshView.setLoadMoreEnable(false);
        listView = (ListView) rootView.findViewById(R.id.mylist);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more,null);
        loadMoreLayout = (RelativeLayout)footerView.findViewById(R.id.loadmoremain);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        loadMoreLayout.setVisibility(View.VISIBLE);

        jobs = new ArrayList<>();
        jobAdapter = new ZhaoPinAdapter(getActivity(),jobs);
        listView.setAdapter(jobAdapter);
        loadJobs();
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				 // The footer row sits at position jobs.size(), so taps on it are ignored here.
				 if (position >= jobs.size()) {
					 return;
				 }
				 Intent intent = new Intent(getActivity(),
						 JobDetailWebViewActivity.class);
		          intent.putExtra("jid",jobs.get(position).getId());
				 startActivity(intent);
				
			}
    	});
        return rootView;
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to 1 makes the reply handler clear the list before adding the fresh rows.
        page = 1;
        loadJobs();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (this.getUserVisibleHint()) {
            userVisible = true;

        } else {
            userVisible = false;
        }
    }

    /**
     * A ListView holds one scroll listener, so each call replaces the previous one rather than
     * stacking.
     */
    private void setupScrollListener(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The count includes the footer. For example, with 10 jobs the count is 11, so the
                // load fires when position 10, the footer, is the last one visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (hasMore) {
                        loadJobs();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadJobs() {
    	String url=AppConfig.secondaryApiUrl;
    	// Each request takes a new number captured by its handler. If a refresh (seq 3) starts
    	// while page 2 (seq 2) is pending, the page-2 reply finds requestSeq at 3 and is dropped.
    	final int seq = ++requestSeq;
		ServerRequestParams params=new ServerRequestParams("showRecruitByInput");
		params. a("type", 1);
		params. a("page", page);
		params. a("pageCount", pageCount);
        httpClient.a(url,params,new BaseJsonHandler(getActivity(),userVisible,params){
			@Override
			public void handleData(String response) {
				if (seq != requestSeq) {
					return;
				}
				JSONObject json;
				// page is read when the reply arrives. Only onHeaderRefresh and this handler
				// change it.
				if(page==1){
					jobs.clear();
				}
				try {
					json = new JSONObject(response);
					String data = Function.getInstance().getString(json,
							"data");
					JSONArray dataArray = new JSONArray(data);
					List<ZhaoPinBean> newData = new ArrayList<>();
					for (int i = 0; i < dataArray.length(); i++){
						JSONObject dJson = dataArray.getJSONObject(i);
						ZhaoPinBean bean=new ZhaoPinBean();
						bean.setId(Function.getInstance().getString(dJson,"id"));
						bean.setTitle(Function.getInstance().getString(dJson,"title"));
						bean.setReleaseTime(Function.getInstance().getString(dJson,"releaseTime"));
						bean.setReleaseDepart(Function.getInstance().getString(dJson,"releaseDepart"));
						bean.setOptTime(Function.getInstance().getString(dJson,"optTime"));
						bean.setOptUsr(Function.getInstance().getString(dJson,"optUsr"));
						bean.setReadCount(Function.getInstance().getString(dJson,"readCount"));
						newData.add(bean);
					}

                    // With pageCount 10, a reply of 7 rows ends paging and removes the footer. A
                    // reply of exactly 10 moves page to 2, so an exactly full last page costs one
                    // more request.
                    if (newData.size() < pageCount) {
                        hasMore = false;
                        listView.removeFooterView(footerView);
                    }else{
                        setupScrollListener();
                        page++;
                        hasMore = true;
                    }
					// Appended after the paging decision, onto the list that was already cleared
					// if this is page 1.
					jobs.addAll(newData);
					jobAdapter.setJobs(jobs);
					jobAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
                    // A parse error removes the footer but leaves hasMore and page as they were.
                    listView.removeFooterView(footerView);
				}
			}

			@Override
			public void a() {
				super.a();
				refreshView.e();
			}
		});
    }


	/**
	 * 招聘列表适配器
	 */
	private class ZhaoPinAdapter extends BaseAdapter {
	
		/**
		 * Holds the fragment's jobs list; setJobs rebinds it to the same instance after each
		 * reply.
		 */
		private List<ZhaoPinBean> jobs;
	
		private Context context;
	
		public ZhaoPinAdapter(Context context, List<ZhaoPinBean> work) {
			this.jobs = work;
			this.context = context;
		}
	
		public void setJobs(List<ZhaoPinBean> work) {
			this.jobs = work;
		}
	
		@Override
		public int getCount() {
			return jobs.size();
		}
	
		/**
		 * getItem and getItemId return placeholders; the click handler reads jobs directly
		 * instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}
	
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// New row views get a ViewHolder stored as their tag. Recycled views reuse theirs, so
			// findViewById runs only once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.job_list_item, null);
				holder.titleView = (TextView) view.findViewById(R.id.tv_job_title);
				holder.timeView = (TextView) view.findViewById(R.id.tv_job_time);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
	
			// String concatenation turns a null title or time into the text "null".
			holder.titleView.setText(""+jobs.get(position).getTitle());
			holder.timeView.setText(""+jobs.get(position).getReleaseTime());
			return view;
		}
	
	    class ViewHolder {
	    	private TextView titleView, timeView;
	
	    }
	}
}
