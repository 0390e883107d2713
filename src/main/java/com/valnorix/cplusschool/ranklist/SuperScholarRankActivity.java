/*
 * Shows the user's own avatar and rank, then a list of ranked students with avatar, name and
 * score, scoped by class, grade or college tabs. init finds the views, turns off both pull
 * gestures, takes the title from the "functionName" intent extra and calls loadRankList for the
 * class scope. setListener then wires the three tabs and the back button. Each tab restyles itself
 * and the other two, resets page to 1, clears the shared rankList, sets rankType and reloads.
 * loadRankList sends the stored user id with the scope and paging values. Its handler fills the
 * header views and appends the returned rows to the list the adapter reads.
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
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.ranklist.bean.SuperScholarRankBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SuperScholarRankActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private AbPullToRefreshView refreshView;
    private ListView listView;
    private ImageView avatarView;
    private TextView rankView;
    private TextView classTab;
    private TextView gradeTab;
    private TextView collegeTab;
    // 排行榜状态
    private int rankType = 1;
    // 页码
    private int page = 1;
    // 每页条目
    private int pageCount = 20;
    private List<SuperScholarRankBean.DataBean.ChildrensBean> rankList;
    private SuperScholarRankAdapter adapter;

    @Override
    protected void init() {
        super.init();

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        avatarView = (ImageView) findViewById(R.id.iv_head);
        rankView = (TextView) findViewById(R.id.tv_mingci);
        classTab = (TextView) findViewById(R.id.tv_banji);
        gradeTab = (TextView) findViewById(R.id.tv_nianji);
        collegeTab = (TextView) findViewById(R.id.tv_xueyuan);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh_view);
        // With both pull gestures disabled, the list reloads only when a tab is tapped.
        refreshView.setPullRefreshEnable(false);
        refreshView.setLoadMoreEnable(false);
        listView = (ListView) findViewById(R.id.lv_list);

        // The title comes from the calling intent; without a "functionName" extra it is null and
        // the title shows as empty.
        String functionName = getIntent().getStringExtra("functionName");
        titleView.setText(functionName);

        rankList = new ArrayList<>();
        adapter = new SuperScholarRankAdapter(rankList);
        listView.setAdapter(adapter);

        // The first load uses the default scope 1 and page 1 before any tab has been touched.
        loadRankList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_scholar_rank);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        classTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Each tab sets its own highlight and white text and clears the other two, so only
                // one tab looks active. The list is emptied and page reset before rankType changes
                // and the reload starts.
                classTab.setBackgroundResource(R.drawable.login_yuanjiao_logo_color);
                gradeTab.setBackground(null);
                collegeTab.setBackground(null);
                classTab.setTextColor(getResources().getColor(R.color.white));
                gradeTab.setTextColor(getResources().getColor(R.color.gray666));
                collegeTab.setTextColor(getResources().getColor(R.color.gray666));
                page = 1;
                rankList.clear();
                adapter.notifyDataSetChanged();
                rankType = 1;
                loadRankList();

            }
        });
        gradeTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gradeTab.setBackgroundResource(R.drawable.login_yuanjiao_logo_color);
                classTab.setBackground(null);
                collegeTab.setBackground(null);
                gradeTab.setTextColor(getResources().getColor(R.color.white));
                collegeTab.setTextColor(getResources().getColor(R.color.gray666));
                classTab.setTextColor(getResources().getColor(R.color.gray666));
                page = 1;
                rankList.clear();
                adapter.notifyDataSetChanged();
                rankType = 2;
                loadRankList();
            }
        });
        collegeTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                collegeTab.setBackgroundResource(R.drawable.login_yuanjiao_logo_color);
                gradeTab.setBackground(null);
                classTab.setBackground(null);
                collegeTab.setTextColor(getResources().getColor(R.color.white));
                gradeTab.setTextColor(getResources().getColor(R.color.gray666));
                classTab.setTextColor(getResources().getColor(R.color.gray666));
                page = 1;
                rankList.clear();
                adapter.notifyDataSetChanged();
                rankType = 3;
                loadRankList();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();

            }
        });
    }

    private void loadRankList() {
        ServerRequestParams requestParams = new ServerRequestParams("superScholarRankingList");
        // The user id comes from stored preferences under ROLE_ID, with an empty string when it is
        // missing.
        requestParams.put("userid", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        requestParams.put("status", rankType);
        requestParams.put("page", page);
        requestParams.put("pageCount", pageCount);

        e.a(this).a(AppConfig.primaryApiUrl, requestParams, new BaseJsonHandler(this, true,requestParams){
            @Override
            public void handleData(String response) {
                SuperScholarRankBean bean = JsonParser.fromJson(response, SuperScholarRankBean.class);
                if(bean != null && bean.getData() != null && !"[]".equals(bean.getData())) {
                    SuperScholarRankBean.DataBean dataBean = bean.getData();
                    if(dataBean != null) {
                        // Every "thumb/" segment is removed from the avatar URL before loading, so
                        // a/thumb/b.jpg becomes a/b.jpg. When the field is null the load is
                        // skipped and the current image stays.
                        if(dataBean.getTxdz() != null) {
                            String url = dataBean.getTxdz().replace("thumb/", "");
                            GlideManager.getInstance().loadImageWithPlaceholder(SuperScholarRankActivity.this, url, avatarView, R.mipmap.my_default_head);
                        }
                        // The header shows the user's own pm followed by the 名 suffix.
                        rankView.setText(dataBean.getPm() + "名");

                        List<SuperScholarRankBean.DataBean.ChildrensBean> beanList = dataBean.getChildrens();

                        // Rows are appended only when some are returned, but the adapter is
                        // notified either way, so a list just cleared by a tab redraws as empty.
                        if(beanList != null && beanList.size() > 0) {
                            rankList.addAll(beanList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshView.d();
            }
        });
    }

    /**
     * Reads the activity's rankList, the same object the tabs clear and loadRankList fills.
     */
    private class SuperScholarRankAdapter extends BaseAdapter{
        private List<SuperScholarRankBean.DataBean.ChildrensBean> rankList;

        public SuperScholarRankAdapter(List<SuperScholarRankBean.DataBean.ChildrensBean> rankList) {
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
            SuperScholarViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise its holder is
            // taken from the tag.
            if(view == null) {
                holder = new SuperScholarViewHolder();
                view = View.inflate(SuperScholarRankActivity.this, R.layout.super_scholar_rank_item, null);
                holder.rankView = (TextView) view.findViewById(R.id.tv_mc);
                holder.avatarView = (ImageView) view.findViewById(R.id.iv_icon);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.scoreView = (TextView) view.findViewById(R.id.tv_number);
                view.setTag(holder);
            } else {
                holder = (SuperScholarViewHolder) view.getTag();
            }

            // Ranks 1 to 3 get a badge from getRankIcon and no text. Other ranks show the number
            // with no background, so rank 4 shows "4". Both branches set text and background
            // because rows are recycled.
            int rank = rankList.get(i).getPm();

            if(rank <= 3) {
                holder.rankView.setBackgroundResource(getRankIcon(rank));
                holder.rankView.setText("");
            } else {
                holder.rankView.setBackground(null);
                holder.rankView.setText(rankList.get(i).getPm() + "");
            }
            // A null avatar becomes an empty string so that replace is never called on null. Every
            // row asks for its own image, so a recycled row never keeps the previous request's
            // target without a new one.
            String url = rankList.get(i).getTxdz();
            if (url == null) {
                url = "";
            }
            GlideManager.getInstance().loadImageWithPlaceholder(SuperScholarRankActivity.this, url.replace("thumb/",""), holder.avatarView, R.mipmap.my_default_head);
            holder.nameView.setText(rankList.get(i).getXm());
            // The score is turned into text by concatenation, which accepts whatever type getCj
            // returns.
            holder.scoreView.setText(rankList.get(i).getCj() + "");

            return view;
        }

        /**
         * Maps ranks 1, 2 and 3 to their badges, and any other value falls through to 0. getView
         * calls this only for ranks up to 3.
         */
        private int getRankIcon(int index) {
            int icon = 0;
            switch (index) {
                case 1:
                    icon = R.mipmap.bang_one;
                    break;
                case 2:
                    icon = R.mipmap.bang_two;
                    break;
                case 3:
                    icon = R.mipmap.bang_three;
                    break;
            }
            return icon;
        }

        class SuperScholarViewHolder {
            private TextView rankView;
            private ImageView avatarView;
            private TextView nameView;
            private TextView scoreView;
        }
    }
}
