/*
 * Shows a list of lottery events fetched from the server and opens the lottery screen for the
 * event the user taps. onCreate sets the layout, then init finds the views, binds the adapter to
 * eventList and makes the first request, then setListener wires the buttons and row clicks. That
 * order matters because each step uses views found before it. getData is the single reload path,
 * reached from init, the pull-down header and the refresh button; it replaces eventList in place
 * and switches between the list and the empty layout.
 */
package com.valnorix.cplusschool.LuckLottery;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.LuckLottery.bean.ActivityEventBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.TimeUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityEventListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener {

    private ImageView backButton;

    private ImageView refreshButton;

    private TextView titleText;

    private AbPullToRefreshView pullRefreshView = null;

    private ListView listView ;

    /**
     * The adapter holds this same list object, so getData clears and refills it and then notifies
     * the adapter; assigning a new list to this field would leave the adapter showing the old one.
     */
    private List<ActivityEventBean.DataBean> eventList = new ArrayList<>();

    private EventAdapter adapter ;

    /**
     * Created in init before the first getData call, which relies on it being set.
     */
    private e httpClient ;

    private RelativeLayout emptyLayout ;

    @Override
    protected void getData() {
        super.getData();

        String url = AppConfig.secondaryApiUrl ;
        ServerRequestParams methodParams = new ServerRequestParams("showLuckyActivityList");
        httpClient.a(url, methodParams, new ResponseCallback(this,true,methodParams) {
            @Override
            public void onResponse(String response) {
                ActivityEventBean activityEventBean = JsonParser.fromJson(response, ActivityEventBean.class);

                // When parsing yields null, the list and its visibility are left as they were, so
                // rows from an earlier load stay on screen.
                if(activityEventBean!=null){

                    pullRefreshView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    // Clearing before adding means a repeated refresh replaces rows instead of
                    // appending duplicates.
                    eventList.clear();
                    if(activityEventBean.getData()!=null){
                        eventList.addAll(activityEventBean.getData());
                    }
                    adapter.notifyDataSetChanged();
                }

                // This check sits outside the null test, so an empty list shows the empty layout
                // whether the response parsed to an empty list or failed to parse.
                if(eventList.size()==0){
                    emptyLayout.setVisibility(View.VISIBLE);
                    pullRefreshView.setVisibility(View.GONE);
                }

            }

            @Override
            public void a() {
                super.a();
                pullRefreshView.e();
            }

            @Override
            public void a(int statusCode, String content,Throwable error) {
                super.a(statusCode, content, error);
                pullRefreshView.e();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        httpClient = e.a(this);
        new SharePreferenceUtils(this);

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        listView = (ListView) findViewById(R.id.lv_acteventlist);
        titleText = (TextView) findViewById(R.id.init_text_title);
        backButton = (ImageView) findViewById(R.id.init_image_title);
        refreshButton = (ImageView) findViewById(R.id.iv_dis);
        pullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        pullRefreshView.setOnHeaderRefreshListener(this);
        // Only the pull-down header triggers a reload; the request carries no page parameter, so
        // there is nothing for a load-more footer to fetch.
        pullRefreshView.setLoadMoreEnable(false);
        pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        getIntent().getStringExtra("functionName");

        titleText.setText( getString(R.string.lottery_list_title));

        // The adapter is bound before getData runs so the response callback can notify it.
        adapter = new EventAdapter(eventList);
        listView.setAdapter(adapter);
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.act_activityeventlist);
        init();
        // setListener attaches handlers to views that init has already found, so it must come
        // after init.
        setListener();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        getData();
    }

    @Override
    protected void setListener() {
        super.setListener();

        //刷新按钮
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent() ;
                intent.setClass(ActivityEventListActivity.this,LuckLotteryActivity.class);

                // position indexes eventList directly because the adapter shows that list with no
                // header rows; LuckLotteryActivity reads this "id" extra as its activity id.
                intent.putExtra("id",eventList.get(position).getId());
                ActivityEventListActivity.this.startActivity(intent);
            }
        });
    }

    private class EventAdapter extends BaseAdapter {

        private List<ActivityEventBean.DataBean> events;

        public EventAdapter(List<ActivityEventBean.DataBean> events) {
            this.events = events;
        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows rather than failing.
            return events!= null ? events.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; the click handler uses position, not this
            // id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused and only new ones are inflated; the text views are set on
            // every call so a reused row never keeps an earlier event's text.
            if(convertView == null){
                convertView = LayoutInflater.from(ActivityEventListActivity.this).inflate(R.layout.item_activity_lottery_list,null);
            }
            TextView nameText = (TextView) convertView.findViewById(R.id.item_activity_event_list_name);
            TextView timeText = (TextView) convertView.findViewById(R.id.item_activity_event_list_time);

            nameText.setText(events.get(position).getName());
            // Start and end times are formatted separately and joined with a dash, giving text
            // such as "start—end".
            String startTime = TimeUtils.formatTime(events.get(position).getStartTime()) ;
            String endTime = TimeUtils.formatTime(events.get(position).getEndTime()) ;
            timeText.setText(startTime+"—"+endTime);

            return  convertView;
        }
    }

}
