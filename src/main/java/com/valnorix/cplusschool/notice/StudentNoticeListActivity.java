/*
 * Pages through student notices from the server, asking for ten per page, into a pull-to-refresh
 * list, and mirrors the first loaded notice in a set of views above it. init builds the empty list
 * and adapter, then getData requests the current page, and handleData appends the results to the
 * list the adapter shares. Pulling down resets to page 1 and clears the list; pulling up advances
 * the page and appends. Tapping a row opens the detail screen with that notice.
 */
package com.valnorix.cplusschool.notice;

import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import app.util.json.JsonParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端公告列表
 */
public class StudentNoticeListActivity extends ImmersiveBaseActivity{
    private ImageView backButton;
    private TextView titleView;
    private TextView noticeTitleView;

    //刷新控件
    private AbPullToRefreshView refreshView;
    //公告列表
    private ListView listView;

    /**
     * These, together with noticeTitleView, show whichever notice is first in notices after each
     * response, not the tapped row.
     */
    private TextView dormitoryView;
    private TextView contentView;
    private TextView timeView;

    private NoticeAdapter noticeAdapter;
    /**
     * The same list instance is handed to the adapter in init, so changes here are what the
     * adapter draws once notified.
     */
    private List<NoticeBean> notices;

    /**
     * This is the 1-based page number sent with each request. The footer listener raises it, the
     * three-argument callback lowers it but never below 1, and header refresh resets it.
     */
    private int page = 1;
    private int pageCount = 10;

    @Override
    protected void getData() {
        super.getData();

        //学生端公告接口
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getSleepNotice");
        //页码
        params.put("page",page);
        //每页条数
        params.put("pageCount",pageCount);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                NoticeListBean listBean = JsonParser.fromJson(response, NoticeListBean.class);
                // A null parse result or null data list adds nothing, but the adapter is still
                // notified below.
                if (listBean != null && listBean.getData() != null){
                    notices.addAll(listBean.getData());
                }
                // Reads the first entry after appending, so on later pages the header keeps
                // showing page 1's first notice. If a refresh returns nothing, the list is empty
                // and these views keep their old text.
                if (notices.size() > 0){
                    NoticeBean noticeBean = notices.get(0);
                    noticeTitleView.setText(noticeBean.getSgn_title());
                    dormitoryView.setText(noticeBean.getBmmc());
                    contentView.setText(noticeBean.getSgn_content());
                    timeView.setText(noticeBean.getCreate_time());
                }
                noticeAdapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // The guard keeps page at 1 or above: starting at 3 this leaves 2, while starting
                // at 1 it stays 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void a() {
                super.a();
                refreshView.e();
                refreshView.d();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        noticeTitleView = (TextView)findViewById(R.id.tv_notice_title);
        refreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
        listView = (ListView)findViewById(R.id.lv_notice_list);
        dormitoryView = (TextView)findViewById(R.id.tv_notce_dormitory);
        contentView = (TextView)findViewById(R.id.tv_notice_content);
        timeView = (TextView)findViewById(R.id.tv_notce_time);
        // Created before the adapter so both hold the same list. getData is called last because
        // its callback writes into the views and the list set up above.
        notices = new ArrayList<>();
        noticeAdapter = new NoticeAdapter(this,notices);
        listView.setAdapter(noticeAdapter);
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_notice_list);

        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        //列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(StudentNoticeListActivity.this,StudentNoticeDetailActivity.class);
                // Position i indexes the same list the adapter draws from. The bean is taken from
                // notices directly because the adapter's getItem yields null.
                intent.putExtra("noticeBean",notices.get(i));
                startActivity(intent);
            }
        });
        //刷新与加载监听接口
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
                //初始化页面号
                page = 1;
                // Clearing and notifying before the request drops the old rows at once. Without
                // the clear, page 1 would be appended after the rows already shown.
                notices.clear();
                noticeAdapter.notifyDataSetChanged();
                getData();
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
                // The page advances before the request is sent; a failed request moves it back,
                // so the next load asks for the same page.
                page++;
                getData();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private class NoticeAdapter extends BaseAdapter{
        private Context context;
        private List<NoticeBean> notices;

        /**
         * Keeps the caller's list reference, so appends and clears on the activity's notices show
         * up after notifyDataSetChanged.
         */
        public NoticeAdapter(Context context,List<NoticeBean> notices){
            this.context = context;
            this.notices = notices;
        }

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder in the tag, so inflation and view
            // lookups happen only for new rows. Both branches then rebind the text, because a
            // reused row still shows its previous notice.
            if (view == null){
                viewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.student_notice_list_item,null);
                viewHolder.titleView = (TextView)view.findViewById(R.id.tv_title);
                viewHolder.contentView = (TextView)view.findViewById(R.id.tv_content);

                view.setTag(viewHolder);
            } else{
                viewHolder = (ViewHolder)view.getTag();
            }
            //绑定数据
            viewHolder.titleView.setText(notices.get(i).getSgn_title());
            viewHolder.contentView.setText(notices.get(i).getSgn_content());

            return view;
        }

        private class ViewHolder{
            //标题
            private TextView titleView;
            //标题对应的内容
            private TextView contentView;
        }
    }
}
