/*
 * Shows a paged list that ranks classes by a score for one of four periods chosen by tabs, with
 * pull-to-refresh and load-more. rankList is the same object the adapter reads, so handleData
 * appends each page to it and only has to call notifyDataSetChanged to redraw. getData reads page,
 * rankType and pageCount each time it builds a request. Header refresh and tab switches reset page
 * to 1 and clear the list first, and load-more raises page. A failed request steps page back so
 * the same page is asked for again. The adapter draws badges for the top three ranks and plain
 * numbers below them.
 */
package com.valnorix.cplusschool.ranklist;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.ranklist.bean.StudyStyleRankListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class StudyStyleRankActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private AbPullToRefreshView refreshView;
    private ListView listView;
    private TextView weekTab;
    private TextView monthTab;
    private TextView termTab;
    private TextView yearTab;
    private List<TextView> tabs;
    // 排名状态(1--一周，2--一个月，3--一学期，4--一年)
    private int rankType = 1;
    // 页码
    private int page = 1;
    // 每页条目数
    private int pageCount = 10;
    /**
     * The same list object is given to the adapter in init. It is cleared and appended to in place
     * and never reassigned, so the adapter's reference stays valid.
     */
    private List<StudyStyleRankListBean.DataBean> rankList;
    private StudyStyleRankAdapter adapter;

    @Override
    protected void getData() {
        super.getData();

        ServerRequestParams requestParams = new ServerRequestParams("styleOfStudyRankingList");
        requestParams.put("status",rankType);
        requestParams.put("page", page);
        requestParams.put("pageCount", pageCount);

        e.a(this).a(AppConfig.primaryApiUrl, requestParams, new BaseJsonHandler(this, true,requestParams){
            @Override
            public void handleData(String response) {
                StudyStyleRankListBean bean = JsonParser.fromJson(response, StudyStyleRankListBean.class);

                if(bean != null && bean.getData() != null && !"[]".equals(bean.getData())) {
                    List<StudyStyleRankListBean.DataBean> beanList = bean.getData();

                    // Rows are appended rather than replacing the list, so earlier pages stay
                    // above the new ones. Any caller that wants a fresh list clears it before
                    // calling getData.
                    rankList.addAll(beanList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(refreshView.b()) {
                    refreshView.d();
                }
                if(refreshView.c()) {
                    refreshView.e();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // Undoes the increment made by load-more, so the next footer load asks for the
                // same page again. For example, if page 3 fails, page drops to 2 and the next
                // load-more requests 3 once more. Page never goes below 1 here.
                if (page > 1) {
                    page--;
                }
            }
        });

    }

    @Override
    protected void init() {
        super.init();

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh_view);
        refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        listView = (ListView) findViewById(R.id.lv_list);
        weekTab = (TextView) findViewById(R.id.tv_week);
        weekTab.setSelected(true);
        monthTab = (TextView) findViewById(R.id.tv_month);
        termTab = (TextView) findViewById(R.id.tv_term);
        yearTab = (TextView) findViewById(R.id.tv_year);
        tabs = new ArrayList<>();
        tabs.add(weekTab);
        tabs.add(monthTab);
        tabs.add(termTab);
        tabs.add(yearTab);

        titleView.setText("学风排行榜");

        // The list has to exist before the adapter is built and before getData, whose handler
        // appends to it.
        rankList = new ArrayList<>();
        adapter = new StudyStyleRankAdapter(rankList);
        listView.setAdapter(adapter);

        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_style_rank);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refreshView.e();
                // Page and list are reset before the request so that the first page replaces the
                // old rows instead of following them.
                page = 1;
                rankList.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                refreshView.d();
                // rankType is left as it is, so the new rows extend the current period's ranking.
                page++;
                getData();
            }
        });
        weekTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // selectTab has already emptied the list and reset page, so the new period starts
                // from its own first page.
                selectTab(0);
                rankType = 1;
                getData();

            }
        });
        monthTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectTab(1);
                rankType = 2;
                getData();
            }
        });
        termTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectTab(2);
                rankType = 3;
                getData();
            }
        });
        yearTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectTab(3);
                rankType = 4;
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

    /**
     * Besides moving the highlight, this clears the old period's rows and resets page to 1. It
     * must run before getData, or the new period's first page would be appended below the old
     * rows.
     */
    private void selectTab(int index) {
        page = 1;
        rankList.clear();
        adapter.notifyDataSetChanged();
        for(int i = 0; i < tabs.size(); i++) {
            if(index == i) {
                tabs.get(i).setSelected(true);
                tabs.get(i).setBackgroundColor(getResources().getColor(R.color.logo_color));
            } else {
                tabs.get(i).setSelected(false);
                tabs.get(i).setBackgroundResource(R.drawable.button_librarynopress);
            }
        }
    }

    /**
     * getView reads rankList directly by position and does not go through getItem or getItemId.
     */
    private class StudyStyleRankAdapter extends BaseAdapter {
        /**
         * Badges for ranks 1 to 3, kept in rank order so that rank r uses index r - 1.
         */
        private int[] badgeIcons = {R.mipmap.bang_one, R.mipmap.bang_two, R.mipmap.bang_three};
        private List<StudyStyleRankListBean.DataBean> rankList;

        public StudyStyleRankAdapter(List<StudyStyleRankListBean.DataBean> rankList) {
            this.rankList = rankList;
        }

        @Override
        public int getCount() {
            return rankList.size();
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
            StudyStyleViewHolder holder;
            // A row is inflated only when no recycled view is offered. The holder stored in the
            // tag saves repeating the view lookups on reuse.
            if(view == null) {
                holder = new StudyStyleViewHolder();
                view = View.inflate(StudyStyleRankActivity.this, R.layout.study_style_rank_item, null);
                holder.rankView = (TextView) view.findViewById(R.id.tv_mc);
                holder.classNameView = (TextView) view.findViewById(R.id.tv_class_name);
                holder.scoreView = (TextView) view.findViewById(R.id.tv_average);
                view.setTag(holder);
            } else {
                holder = (StudyStyleViewHolder) view.getTag();
            }

            // Ranks up to the badge count show a badge and no text: rank 2 uses badgeIcons[1],
            // while rank 7 shows "7" with the background cleared. Both branches reset the text and
            // the background, which recycled rows need. pm is expected to be at least 1, since
            // rank 1 maps to index 0.
            int rank = rankList.get(i).getPm();
            if(rank <= badgeIcons.length) {
                holder.rankView.setBackgroundResource(badgeIcons[rank - 1]);
                holder.rankView.setText("");
            } else {
                holder.rankView.setText(rank + "");
                holder.rankView.setBackground(null);
            }

            // Each recycled row gets its class name and score set again for its new position.
            holder.classNameView.setText(rankList.get(i).getBjm());
            holder.scoreView.setText(rankList.get(i).getJf());

            return view;
        }

        class StudyStyleViewHolder {
            private TextView rankView;
            private TextView classNameView;
            private TextView scoreView;
        }

    }
}
