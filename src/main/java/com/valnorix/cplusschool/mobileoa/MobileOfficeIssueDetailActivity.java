/*
 * Lists the entries under one issue, paging them in from the office service and showing each row's
 * read state and whether it has attachments. onCreate sets the layout, then init reads the "iId"
 * and "title" extras, finds the views, binds a shared list to the adapter and requests the first
 * page; setListener then wires pull-up, pull-down, reload, back and row taps. getData appends each
 * response page to the shared issues list, which the adapter reads directly, so every clear or
 * append shows after notifyDataSetChanged. A row tap opens the file list for that entry, marks it
 * read locally, then reports the read to the server.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.IssueDetailListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MobileOfficeIssueDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private ListView issueListView;
    private IssueDetailAdapter adapter;
    private AbPullToRefreshView pullRefreshView;

    /**
     * Created in init before the first getData call, which reads ROLE_ID and schoolCode from it
     * for both requests in this class.
     */
    private SharePreferenceUtils prefs;
    private RelativeLayout emptyLayout;
    private ImageView reloadButton;

    // 数据
    private String issueId;

    /**
     * Page counter sent as begin_num: it starts at 0, rises by one on each footer load and goes
     * back to 0 on header refresh or reload.
     */
    private int pageIndex = 0;

    /**
     * Row count requested per call, sent as num.
     */
    private int pageSize = 15;

    /**
     * The same list object the adapter holds, so getData and the listeners change what is on
     * screen by changing this list and then notifying.
     */
    private List<IssueDetailListBean.ContentBean> issues;

    @Override
    protected void getData() {
        super.getData();

        // Endpoint is the configured service base plus the issue-detail path.
        String url = AppConfig.oaServiceUrl + ApiPaths.issueDetailList;

        com.ab.http.f params = new com.ab.http.f();
        // The issue id comes from the "iId" extra read in init, so init must run before this
        // request.
        params.a("in_hyxx", this.issueId);
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("begin_num", this.pageIndex);
        params.a("num", this.pageSize);
        params.a("scode", prefs.getString("schoolCode",""));
        // The key list given to the signer names the five parameters added above, in the same
        // order.
        RequestSigner.sign(params, "in_hyxx,in_yhbh,begin_num,num,scode");

        com.ab.http.e.a(this).a(url, false,
                params, new ResponseCallback(this, true) {
                    @Override
                    public void handleSuccess(String response) {
                        // A page is appended, not swapped in, so footer loads grow the list; a
                        // null bean or null content leaves the list as it was.
                        IssueDetailListBean bean = JsonParser.fromJson(response, IssueDetailListBean.class);
                        if (bean != null && bean.getContent() != null
                                && !"[]".equals(bean.getContent())) {
                            issues.addAll(bean.getContent());
                        }
                        // Notified even when nothing was appended, so a list cleared by a header
                        // refresh is redrawn empty.
                        adapter.notifyDataSetChanged();
                        // Visibility follows the whole list, not this page: with 15 rows loaded
                        // and an empty next page the list stays shown, and only an empty total
                        // swaps in the no-data layout.
                        if (issues != null && issues.size() > 0) {
                            pullRefreshView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            pullRefreshView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleFinish() {
                        super.handleFinish();
                        pullRefreshView.d();
                        pullRefreshView.e();
                    }

                });
    }


    @Override
    protected void init() {
        super.init();

        prefs = new SharePreferenceUtils(this);

        // 数据
        issueId = getIntent().getStringExtra("iId");
        String title = getIntent().getStringExtra("title");

        //初始化控件
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(title);
        pullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        issueListView = (ListView) findViewById(R.id.lv_issue_list);
        // The 12 dp gap between rows is converted to pixels for the current screen density.
        issueListView.setDividerHeight(DensityUtils.dpToPx(this, 12));
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadButton = (ImageView) findViewById(R.id.iv_dis);

        // Created before the adapter so that both share one list for the whole life of the
        // activity.
        issues = new ArrayList<>();
        adapter = new IssueDetailAdapter(issues);
        issueListView.setAdapter(adapter);

        // First page request, with pageIndex still 0.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the same layout as the issue list screen, so both find the same view ids.
        setContentView(R.layout.mobile_office_issue_list);

        // setContentView must come first because init looks views up in it, and init must come
        // before setListener because the listeners attach to those views.
        init();

        setListener();
    }


    @Override
    protected void setListener() {
        super.setListener();

        issueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MobileOfficeIssueDetailActivity.this, MobileOfficeFilesListActivity.class);
                // position indexes issues directly, because the adapter draws that list in order
                // with no headers.
                String oiId = issues.get(position).getOi_id();
                intent.putExtra("flag", 1);
                intent.putExtra("isHideUploadPerson", true);
                intent.putExtra("oi_id", oiId);
                startActivity(intent);
                // Setting count to 1 makes getView show the read label when the row is next drawn,
                // without waiting for the server.
                issues.get(position).setCount(1);
                // Passes false as the loading flag, unlike the page requests, which pass true.
                markRead(oiId, false);
            }
        });

        pullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.a_2() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Advances the counter before requesting, so the first footer load sends begin_num
                // 1.
                pageIndex++;
                getData();
            }
        });

        pullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b_2() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Clearing and notifying before the new request removes old rows at once, and
                // resetting the counter makes the next call fetch page 0.
                if (issues.size() > 0) {
                    issues.clear();
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 0;
                getData();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload restarts from page 0 with an empty list; the success handler's notify
                // then redraws it.
                if (issues.size() > 0) {
                    issues.clear();
                }
                pageIndex = 0;
                getData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileOfficeIssueDetailActivity.this.finish();
            }
        });
    }

    /**
     * Draws the activity's issues list by reference, so it sees each append and clear made through
     * that list.
     */
    private class IssueDetailAdapter extends BaseAdapter {
        private List<IssueDetailListBean.ContentBean> items;
        public IssueDetailAdapter(List<IssueDetailListBean.ContentBean> items) {
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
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
            IssueDetailViewHolder holder;
            // Inflates and looks up the row views only when no recycled view is given; the holder
            // stored in the tag saves those lookups on later rows.
            if (convertView == null) {
                holder = new IssueDetailViewHolder();
                convertView = View.inflate(MobileOfficeIssueDetailActivity.this, R.layout.mobile_office_issue_detail_list_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_issue_title);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_issue_name);
                holder.departText = (TextView) convertView.findViewById(R.id.tv_issue_depart);
                holder.liexiText = (TextView) convertView.findViewById(R.id.tv_issue_liexi);
                holder.clickText = (TextView) convertView.findViewById(R.id.tv_issue_click);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_file_red_state);
                convertView.setTag(holder);
            } else {
                holder = (IssueDetailViewHolder) convertView.getTag();
            }
            holder.titleText.setText(items.get(position).getYiti());
            holder.nameText.setText(items.get(position).getHbr());
            holder.departText.setText(items.get(position).getSbbm_name());
            holder.liexiText.setText(items.get(position).getLxbmhry());
            // Any count above 0 shows the read label in dark gray; a count of 0, such as an entry
            // not yet tapped, shows the unread label in red.
            if(items.get(position).getCount() > 0) {
                holder.stateText.setText("已读");
                holder.stateText.setTextColor(getResources().getColor(R.color.gray393939));
            } else {
                holder.stateText.setText("未读");
                holder.stateText.setTextColor(getResources().getColor(R.color.red9_red_text_color));
            }
            // An attachment count above 0 shows the tap-to-view prompt in the logo colour; 0 shows
            // the no-attachment text in gray.
            if(items.get(position).getFj_count() > 0) {
                holder.clickText.setText("点击查看附件");
                holder.clickText.setTextColor(getResources().getColor(R.color.logo_color));
            } else {
                holder.clickText.setText("暂无附件");
                holder.clickText.setTextColor(getResources().getColor(R.color.gray393939));
            }
            return convertView;
        }
        class IssueDetailViewHolder {
            private TextView titleText;
            private TextView nameText;
            private TextView departText;
            private TextView liexiText;
            private TextView clickText;
            private TextView stateText;
        }
    }

    /**
     * Reports one entry as read for the current user and school; on success it only redraws,
     * because the caller has already set that row's count.
     */
    private void markRead(final String oiId, boolean loading){
        //标记为已读
        String url = AppConfig.oaServiceUrl + ApiPaths.issueRead;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id",  oiId);
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));

        // The signer is given the three parameter names above, in the order they were added.
        RequestSigner.sign(params, "in_oi_id,in_yhbh,scode");

        com.ab.http.e.a(this).a(url, false, params , new ResponseCallback(this, loading) {
            @Override
            public void handleSuccess(String response) {
                adapter.notifyDataSetChanged();
            }

        });
    }

}
