/*
 * Shows a paged list of job postings fetched from AppConfig.secondaryApiUrl through the
 * showRecruitByInput request, fifteen rows per page. onCreateView builds the list with a loading
 * footer and asks for page 1. Each reply is parsed in handleData into ZhaoPinBean objects and
 * appended to the jobs list, which the adapter shares. A full page advances page and installs a
 * scroll listener that asks for the next page once the list rests on its last row. A short page
 * ends paging and removes the footer, and a header pull resets page to 1 so the next reply
 * replaces the list.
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
import android.widget.ImageView;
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

public class ShiXiFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener {

    private e httpClient;
    private AbPullToRefreshView pullRefreshView;
    private ListView listView;
    private JobAdapter adapter;
    /**
     * This is the same list instance the adapter holds, so clearing or appending here changes what
     * the adapter shows once notifyDataSetChanged is called.
     */
    private List<ZhaoPinBean> jobs;
    private RelativeLayout noDataLayout,loadMoreLayout;
    /**
     * Stays true until a reply brings fewer than pageCount rows; the scroll listener asks for more
     * only while it is true.
     */
    private boolean hasMore = true;
    private View footerView;
    /**
     * Passed to BaseJsonHandler with each request; it is false until setUserVisibleHint reports
     * the fragment as visible.
     */
    protected boolean userVisible;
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
        // Nothing in this class makes the no-data layout visible again.
        noDataLayout.setVisibility(View.GONE);
        ImageView ivDis = (ImageView) view.findViewById(R.id.iv_dis);

        // The footer is added before setAdapter, which older Android releases require for footer
        // views to appear.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.loadmoremain);
        listView.addFooterView(footerView);
        loadMoreLayout.setVisibility(View.VISIBLE);
        // Created before the adapter so both refer to one list.
        jobs = new ArrayList<>();
        adapter = new JobAdapter(getActivity(), jobs);
        listView.setAdapter(adapter);

        // The first request is for page 1; no scroll listener exists yet, it is attached only
        // after a full page arrives.
        loadJobs();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JobDetailWebViewActivity.class);
                // The position indexes jobs directly. A click on the footer row gives position ==
                // jobs.size(), which is out of range for get, so such clicks are ignored.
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
        // With page back at 1, handleData clears the old rows when the reply comes in, and a reply
        // still pending for a later page fails the requestPage check and is dropped.
        page = 1;
        loadJobs();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }

    /**
     * Next page to request; it only advances after a full page has been parsed.
     */
    private int page = 1;
    /**
     * Both the page size sent with the request and the threshold that decides whether more pages
     * exist.
     */
    private int pageCount = 15;
    /**
     * True from the start of loadJobs until onFinish, so the scroll listener cannot start a second
     * request while one is pending.
     */
    private boolean loading;
    /**
     * Called after every full page; setOnScrollListener replaces the earlier listener, so only one
     * is ever active.
     */
    private void addScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer row: with 15 jobs the count is 16, so the request
                // fires when scrolling stops with position 15, the footer, on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (hasMore && !loading) {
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
        loading = true;
        // Captured at send time so handleData can tell whether page moved on while the request was
        // out.
        final int requestPage = page;
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showRecruitByInput");
        params.a("type", 2);
        params.a("page", page);
        params.a("pageCount", pageCount);

        httpClient.a(url, params, new BaseJsonHandler(getActivity(), userVisible, params) {
            @Override
            public void handleData(String content) {
                // A reply for a page other than the one now expected is stale and is dropped.
                if (requestPage != page) {
                    return;
                }
                // Only a first-page reply clears the list; later pages are appended after the
                // existing rows.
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
                    // Example with pageCount 15: a reply of 15 rows moves page from 1 to 2 and
                    // keeps paging on; a reply of 7 rows, or 0, sets hasMore false and takes the
                    // footer away.
                    if (jobData.size() < pageCount) {
                        hasMore = false;
                        listView.removeFooterView(footerView);
                    } else {
                        addScrollListener();
                        page ++;
                        hasMore = true;
                    }
                    // Rows are appended after the paging decision, so page already names the
                    // following request.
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
                // Clearing loading here lets the scroll listener request the next page again.
                loading = false;
                pullRefreshView.e();
            }
        });
    }

    /**
     * Rows come from the fragment's jobs list; getCount excludes the footer, so the footer's
     * position equals jobs.size().
     */
    private class JobAdapter extends BaseAdapter {

        private List<ZhaoPinBean> jobs;
        private Context context;

        public JobAdapter(Context context, List<ZhaoPinBean> jobs) {
            this.jobs = jobs;
            this.context = context;
        }

        /**
         * loadJobs passes the same list the adapter already holds, so this only rebinds the
         * reference; notifyDataSetChanged does the refresh.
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
            ViewHolder holder = null;
            // A row view is inflated once and its two text views are cached in its tag; recycled
            // views reuse them from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.job_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_job_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_job_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with an empty string turns a null title or release time into the text
            // null instead of throwing.
            holder.titleView.setText(""+jobs.get(position).getTitle());
            holder.timeView.setText(""+jobs.get(position).getReleaseTime());
            return convertView;
        }

        class ViewHolder {
            private TextView titleView, timeView;
        }
    }
}
