/*
 * Shows a paged list of job postings fetched from AppConfig.secondaryApiUrl through the
 * showRecruitByInput request, ten rows per page. onCreateView sets up the list with a loading
 * footer and requests page 1. handleData parses each reply into ZhaoPinBean objects and appends
 * them to the jobs list, which the adapter shares. A full page advances page and attaches a scroll
 * listener that loads the next page when the list rests on its last row, while a short page ends
 * paging and removes the footer. A header pull resets page to 1 so the next reply replaces the
 * list.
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

public class XiaoNeiFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener {

    private e httpClient;
    private AbPullToRefreshView pullRefreshView;
    private ListView listView;
    private JobAdapter adapter;
    /**
     * The adapter holds this same list instance, so changes here show after notifyDataSetChanged.
     */
    private List<ZhaoPinBean> jobs;
    private RelativeLayout noDataLayout,loadMoreLayout;
    /**
     * Set false by the first reply with fewer than pageCount rows; the scroll listener checks it
     * before loading more.
     */
    private boolean hasMore = true;
    private View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.job_list, container, false);

        httpClient = e.a(getActivity());
        pullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullRefreshView.setLoadMoreEnable(false);
        listView = (ListView) view.findViewById(R.id.mylist);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);
        // Added before setAdapter, which older Android releases require for a footer to appear.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.loadmoremain);
        listView.addFooterView(footerView);
        loadMoreLayout.setVisibility(View.VISIBLE);
        jobs = new ArrayList<>();

        adapter = new JobAdapter(getActivity(), jobs);
        listView.setAdapter(adapter);
        // The first load asks for page 1; the scroll listener is attached only once a full page
        // has arrived.
        loadJobs();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JobDetailWebViewActivity.class);
                // Positions index jobs directly; the footer row sits at jobs.size(), so clicks on
                // it are ignored.
                if (position >= jobs.size()) {
                    return;
                }
                intent.putExtra("jid", jobs.get(position).getId());
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // handleData clears the list when this page-1 reply arrives.
        page = 1;
        loadJobs();
    }

    /**
     * Next page to request; advanced only after a full page is parsed.
     */
    private int page = 1;
    /**
     * Sent as the page size and used as the threshold that decides whether more pages exist.
     */
    private int pageCount = 10;
    /**
     * Run after each full page; setOnScrollListener replaces any earlier listener, so one is
     * active at a time.
     */
    private void addScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer: with 10 jobs the count is 11, so the load starts
                // when scrolling stops with position 10, the footer, showing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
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
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showRecruitByInput");
        params.a("type", 0);
        params.a("page", page);
        params.a("pageCount", pageCount);
        // A constant true is passed here where the handler takes a flag, so every request of this
        // fragment uses the same setting.
        httpClient.a(url, params, new BaseJsonHandler(getActivity(), true, params) {
            @Override
            public void handleData(String content) {
                // Only a first-page reply replaces the rows; later pages are appended.
                if (page == 1) {
                    jobs.clear();
                }
                try {
                    JSONObject object = new JSONObject(content);

                    String data = Function.getInstance().getString(object, "data");
                    JSONArray array = new JSONArray(data);
                    List<ZhaoPinBean> jobData = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ZhaoPinBean bean = new ZhaoPinBean();
                        bean.setId(Function.getInstance().getString(obj, "id"));
                        bean.setTitle(Function.getInstance().getString(obj, "title"));
                        bean.setReleaseTime(Function.getInstance().getString(obj, "releaseTime"));
                        bean.setReleaseDepart(Function.getInstance().getString(obj, "releaseDepart"));
                        bean.setOptTime(Function.getInstance().getString(obj, "optTime"));
                        bean.setOptUsr(Function.getInstance().getString(obj, "optUsr"));
                        bean.setReadCount(Function.getInstance().getString(obj, "readCount"));
                        jobData.add(bean);
                    }

                    // Example with pageCount 10: 10 rows move page from 1 to 2 and keep paging on;
                    // 4 rows, or 0, set hasMore false and drop the footer.
                    if (jobData.size() < pageCount) {
                        hasMore = false;
                        listView.removeFooterView(footerView);
                    } else {
                        addScrollListener();
                        page ++;
                        hasMore = true;
                    }
                    jobs.addAll(jobData);
                    adapter.setJobs(jobs);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listView.removeFooterView(footerView);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pullRefreshView.e();
            }
        });
    }

    /**
     * Reads rows from the fragment's list; getCount leaves out the footer, whose position is
     * therefore jobs.size().
     */
    private class JobAdapter extends BaseAdapter {

        private List<ZhaoPinBean> jobs;
        private Context context;

        public JobAdapter(Context context, List<ZhaoPinBean> jobs) {
            this.jobs = jobs;
            this.context = context;
        }

        /**
         * loadJobs passes the list the adapter already holds, so this only reassigns the
         * reference; the later notifyDataSetChanged refreshes the rows.
         */
        public void setJobs(List<ZhaoPinBean> jobs) {
            this.jobs = jobs;
        }

        @Override
        public int getCount() {
            return jobs.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated once and its text views are kept in the tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.job_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_job_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_job_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Concatenating with an empty string shows a null title or time as the text null
            // rather than throwing.
            holder.titleView.setText(""+jobs.get(position).getTitle());
            holder.timeView.setText(""+jobs.get(position).getReleaseTime());

            return convertView;
        }

        class ViewHolder {
            private TextView titleView, timeView;
        }
    }
}
