/*
 * Loads one page of a channel's news from AppConfig.secondaryApiUrl, parses it into NewsBean
 * objects and shows them through NewsListAdapter. onCreateView reads the channel id, wires the
 * pull-to-refresh header and the list, and then loads at once. A header pull resets pageIndex to 1
 * and loads again. newsList is shared by reference with the adapter and the click handler.
 * handleData clears it only when pageIndex is 1, so a reload replaces the items while any other
 * page would be appended to them.
 */
package com.valnorix.cplusschool.TianXiaShi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.TianXiaShi.adapter.NewsListAdapter;
import com.valnorix.cplusschool.TianXiaShi.bean.NewsBean;
import com.valnorix.cplusschool.TianXiaShi.bean.NewsImageBean;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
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
 * One channel's page of the news reader (arguments "id" and "text" from MainActivity): the
 * channel's news, newest first, pulled down to reload; a news item opens its article page.
 */
public class TianXiaShiFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener {
    /**
     * Comes from the "id" argument. It is 0 when there are no arguments, and that 0 is still sent
     * as tagid.
     */
    private int channelId;
    private AbPullToRefreshView refreshView;
    private ListView newsListView;
    private RelativeLayout noDataLayout;
    private NewsListAdapter newsAdapter;
    private List<NewsBean> newsList = new ArrayList<>();
    /**
     * 1-based page number sent as "page". handleData takes 1 as the signal to replace the items
     * rather than append to them.
     */
    private int pageIndex = 1;
    /**
     * Number of items asked for per request, sent as "pageCount".
     */
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tianxiashi_fragment, container, false);
        Bundle args = getArguments();
        // getInt with a default of 0 covers a missing key, and the null check covers a missing
        // bundle.
        channelId = args == null ? 0 : args.getInt("id", 0);
        refreshView = view.findViewById(R.id.abPullToRefreshView);
        refreshView.setOnHeaderRefreshListener(this);
        // Only the header refresh is active; the footer load-more gesture is off.
        refreshView.setLoadMoreEnable(false);
        newsListView = view.findViewById(R.id.lv_txs_news);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        newsAdapter = new NewsListAdapter(getActivity(), newsList);
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                // Concatenating "" makes the extra a String even when ARTICLEURL is null, in which
                // case it becomes "null".
                intent.putExtra("url", newsList.get(position).getARTICLEURL() + "");
                startActivity(intent);
            }
        });
        // Starts the first load while the view is built, with pageIndex still 1, so the list fills
        // from empty.
        loadNews();
        return view;
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to 1 makes handleData clear the old items before adding new ones, so a pull
        // replaces the list instead of doubling it.
        pageIndex = 1;
        loadNews();
    }

    private void loadNews() {
        ServerRequestParams params = new ServerRequestParams("showNewsByTag");
        params.a("tagid", channelId);
        params.a("page", pageIndex);
        params.a("pageCount", pageSize);
        e.a(getActivity()).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(getActivity(), false, params) {
            @Override
            public void handleData(String content) {
                // The clear happens in the response handler, not before the request, so the old
                // items stay on screen until new data has arrived.
                if (pageIndex == 1) {
                    newsList.clear();
                }
                // A parse error stops the loop at the failing item. Items already added stay, and
                // the no-data check and redraw below still run.
                try {
                    JSONObject json = new JSONObject(content);
                    // The "data" value is read as a string and parsed again as an array. If it
                    // does not parse as an array, JSONException goes to the catch below and no
                    // item is added.
                    JSONArray newsArray = new JSONArray(Function.getInstance().getString(json, "data"));
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject obj = newsArray.getJSONObject(i);
                        NewsBean newsBean = new NewsBean();
                        newsBean.setID(Function.getInstance().getString(obj, "ID"));
                        newsBean.setTITLE(Function.getInstance().getString(obj, "TITLE"));
                        newsBean.setSOURCE(Function.getInstance().getString(obj, "SOURCE"));
                        newsBean.setARTICLEURL(Function.getInstance().getString(obj, "ARTICLEURL"));
                        newsBean.setPUBLISHTIME(Function.getInstance().getString(obj, "PUBLISHTIME"));
                        newsBean.setSHOWTIME(Function.getInstance().getString(obj, "SHOWTIME"));
                        newsBean.setGROUPNAME(Function.getInstance().getString(obj, "GROUPNAME"));
                        // PHOTOURL is parsed the same way. An item whose PHOTOURL does not parse
                        // ends the whole loop, not just that item's images.
                        JSONArray photoArray = new JSONArray(Function.getInstance().getString(obj, "PHOTOURL"));
                        List<NewsImageBean> images = new ArrayList<>();
                        for (int j = 0; j < photoArray.length(); j++) {
                            NewsImageBean image = new NewsImageBean();
                            image.setID(Function.getInstance().getInteger(photoArray.getJSONObject(j), "ID"));
                            image.setPATH(Function.getInstance().getString(photoArray.getJSONObject(j), "PATH"));
                            images.add(image);
                        }
                        newsBean.setPHOTOURL(images);
                        newsList.add(newsBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and parse failure, so the no-data view reflects whatever
                // the list holds now.
                noDataLayout.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                newsAdapter.notifyDataSetChanged();
            }

            @Override
            public void a() {
                super.a();
                refreshView.e();
            }
        });
    }
}
