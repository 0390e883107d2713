/*
 * Shows the top-level list of issues for the current user and school, paged from the office
 * service, and opens MobileOfficeIssueDetailActivity for a tapped issue. onCreate sets the layout,
 * init finds the views, sets a fixed title, binds a shared list to the adapter and asks for page
 * 0, and setListener wires the pull, reload, back and row handlers. getData appends each page to
 * the shared list and then picks either the list or the no-data layout from the total size. Header
 * refresh and reload clear the list and start again from page 0, while a footer load asks for the
 * next page.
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
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.IssueListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MobileOfficeIssueListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private ListView listView;
    private IssueListAdapter adapter;
    private AbPullToRefreshView pullRefreshView;

    private RelativeLayout emptyLayout;
    private ImageView reloadButton;

    /**
     * Counter sent as begin_num, changed only by the pull and reload listeners below.
     */
    private int pageIndex = 0;

    /**
     * Rows asked for on each call, sent as num.
     */
    private int pageSize = 15;

    /**
     * Shared with the adapter by reference; the success handler adds to it and the listeners clear
     * it.
     */
    private List<IssueListBean.ContentBean> issues;

    @Override
    protected void getData() {
        super.getData();
        // Endpoint is the configured service base plus the issue-list path.
        String url = AppConfig.oaServiceUrl + ApiPaths.issueList;
        com.ab.http.f params = new com.ab.http.f();
        // A new preferences helper is made on each call, so the role and school code are read
        // again for every page.
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        params.a("in_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.a("begin_num", this.pageIndex);
        params.a("num", this.pageSize);
        params.a("scode", sharePreferenceUtils.getString("schoolCode",""));

        // The names given to the signer match the four parameters added above, in the same order.
        RequestSigner.sign(params, "in_yhbh,begin_num,num,scode");

        com.ab.http.e.a(this).a(url,
                false, params, new ResponseCallback(this, true) {
                    @Override
                    public void handleSuccess(String response) {
                        IssueListBean bean = JsonParser.fromJson(response, IssueListBean.class);
                        if (bean != null && bean.getContent() != null
                                && !"[]".equals(bean.getContent())) {
                            // Appends rather than replaces, so pages add up until a refresh clears
                            // the list.
                            issues.addAll(bean.getContent());
                        }
                        adapter.notifyDataSetChanged();
                        // Uses the size of the whole list: one earlier page keeps the list shown
                        // even if this page is empty.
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

        //初始化控件
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        // Fixed title text, unlike the detail screen, which takes its title from an intent extra.
        titleText.setText("议题查看");
        pullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        listView = (ListView) findViewById(R.id.lv_issue_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadButton = (ImageView) findViewById(R.id.iv_dis);

        // Built before the adapter and the first request so the success handler always has a list
        // to append to.
        issues = new ArrayList<>();
        adapter = new IssueListAdapter(issues);
        listView.setAdapter(adapter);

        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs findViewById.
        setContentView(R.layout.mobile_office_issue_list);

        init();

        setListener();
    }


    @Override
    protected void setListener() {
        super.setListener();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MobileOfficeIssueListActivity.this, MobileOfficeIssueDetailActivity.class);
                // The issue name becomes the detail screen's title.
                intent.putExtra("title", issues.get(position).getIdi_name());
                // Adding "" turns the id into a string, since the detail screen reads it with
                // getStringExtra, which returns null for an extra of another type.
                intent.putExtra("iId", issues.get(position).getIdi_id()+"");
                startActivity(intent);
            }
        });

        pullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.a_2() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Next page: the counter goes from 0 to 1 on the first footer load.
                pageIndex++;
                getData();
            }
        });

        pullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b_2() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Old rows are dropped and redrawn away before page 0 is asked for again.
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
                // Same reset as header refresh; the redraw comes from the success handler's
                // notify.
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
                MobileOfficeIssueListActivity.this.finish();
            }
        });
    }

    /**
     * Draws the activity's issues list; each row shows only the issue name.
     */
    private class IssueListAdapter extends BaseAdapter {
        private List<IssueListBean.ContentBean> items;
        public IssueListAdapter(List<IssueListBean.ContentBean> items) {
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
            IssueListViewHolder holder;
            // Row views are inflated once and then reused through the holder in the tag.
            if (convertView == null) {
                holder = new IssueListViewHolder();
                convertView = View.inflate(MobileOfficeIssueListActivity.this, R.layout.mobile_office_issue_list_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (IssueListViewHolder) convertView.getTag();
            }
            // Reads the name from the shared list at this position each time the row is drawn.
            holder.titleText.setText(items.get(position).getIdi_name());
            return convertView;
        }
        class IssueListViewHolder {
            private TextView titleText;
        }
    }
}
