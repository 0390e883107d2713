/*
 * Lists circulated documents page by page from the OA service and marks each one as read when it
 * is opened. getData builds a signed request from the stored ROLE_ID and schoolCode plus pageStart
 * and pageSize, then appends each returned page to passageList, which the inner PassageAdapter
 * renders. The pull-to-refresh header clears the list and restarts at 0, while the footer advances
 * pageStart and appends the next page. Tapping an item opens MobileOfficeFilesListActivity for its
 * oi_id, sets the item's count to 1 so it shows as read, and reports the read through
 * loadReadStatus. onCreate must create preferences before init, because init calls getData.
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
import com.valnorix.cplusschool.faceDetection.OnLineFaceActivity;
import com.valnorix.cplusschool.mobileoa.bean.PassageListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发文传阅
 */
public class MobileOfficePassageListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;

    private AbPullToRefreshView refreshView;
    private ListView listView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImageView;

    private PassageAdapter adapter;
    private List<PassageListBean.ContentBean> passageList;
    private SharePreferenceUtils preferences;
    /**
     * pageStart is sent as begin_num and grows by one for each footer load. With pageSize 15, the
     * third request after a reset sends begin_num 2 and num 15; the server decides how begin_num
     * maps to rows.
     */
    private int pageStart=0;
    private int pageSize=15;

    @Override
    protected void init() {
        super.init();
        backButton= (ImageView) findViewById(R.id.iv_return);
        titleView= (TextView) findViewById(R.id.tv_title);
        titleView.setText("发文传阅");
        refreshView= (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        listView= (ListView) findViewById(R.id.lv_passage_list);
        emptyLayout= (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyImageView= (ImageView) findViewById(R.id.iv_dis);

        // passageList is shared with the adapter: getData appends to it and the refresh listeners
        // clear it. Replacing it with a new list object would leave the adapter showing the old
        // one.
        passageList = new ArrayList<>();
        adapter = new PassageAdapter(passageList);
        listView.setAdapter(adapter);

        // The first page is requested as soon as the views are bound.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.oaServiceUrl + ApiPaths.passageList;
        com.ab.http.f requestParams = new com.ab.http.f();
        // preferences is created in onCreate before init calls this method; if that order
        // changes, this line fails with a null pointer.
        requestParams.a("in_yhbh",preferences.getString("ROLE_ID", ""));
        requestParams.a("in_biaoti", "");
        requestParams.a("begin_num", pageStart);
        requestParams.a("num", pageSize);
        requestParams.a("scode", preferences.getString("schoolCode", ""));
        // The comma-separated names match the parameters added above, in the same order; keep the
        // two in step when changing the request.
        RequestSigner.sign(requestParams, "in_yhbh,in_biaoti,begin_num,num,scode");
        com.ab.http.e httpClient = com.ab.http.e.a(this);
        // The second constructor argument is the same flag that loadReadStatus passes as
        // isShowProgressbar.
        httpClient.a(url, false, requestParams, new ResponseCallback(this, true) {
            @Override
            public void onFinish() {
                super.onFinish();
                refreshView.d();
                refreshView.e();
            }

            @Override
            public void onSuccess(String content) {
                // Results are appended, not swapped in, so a reload must clear passageList first,
                // as the refresh listeners do. A null parse result or null content appends
                // nothing, but the adapter and visibility are still updated.
                PassageListBean passageListBean = JsonParser.parse(content, PassageListBean.class);
                if (passageListBean != null && passageListBean.getContent()!=null && !"[]".equals(passageListBean.getContent()))
                    passageList.addAll(passageListBean.getContent());
                adapter.notifyDataSetChanged();
                // Example: if the first page returns no items, the refresh view is hidden and the
                // empty layout is shown; tapping emptyImageView then retries from 0.
                if (passageList!=null && passageList.size()>0){
                    refreshView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }else {
                    refreshView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // preferences is created first because the role check below and getData, called from init,
        // both read it.
        preferences = new SharePreferenceUtils(this);
        String role_Id=preferences.getString("ROLE_ID", "");
        // OnLineFaceActivity starts only when the releaseType string resource is "1" and the
        // stored ROLE_ID is one of the three listed values. It opens on top of this screen, which
        // still sets its layout and loads data.
        if("1".equals(getString(R.string.releaseType))) {
            if ("10712".equals(role_Id) || "40371".equals(role_Id) || "40368".equals(role_Id)) {
                startActivity(new Intent(this, OnLineFaceActivity.class));
            }
        }
        setContentView(R.layout.mobile_office_passage_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes passageList directly, because this ListView has no header views
                // added here.
                String oi_id = passageList.get(position).getOi_id();
                Intent intent = new Intent(MobileOfficePassageListActivity.this,MobileOfficeFilesListActivity.class);
                intent.putExtra("flag",1);
                intent.putExtra("oi_id",oi_id);
                intent.putExtra("isHideUploadPerson",true);
                startActivity(intent);
                // The read mark is set locally whatever the server answers; loadReadStatus's
                // onSuccess then redraws the rows so the row shows as read.
                passageList.get(position).setCount(1);
                // false is passed as isShowProgressbar for this background report.
                loadReadStatus(oi_id,false);
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // pageStart is advanced before the request, so the footer asks for the next
                // begin_num and the response is appended after the rows already shown.
                pageStart++;
                getData();
            }
        });

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Clearing and notifying empties the list on screen at once, and resetting
                // pageStart makes getData ask for begin_num 0.
                if (passageList.size()>0)
                    passageList.clear();
                adapter.notifyDataSetChanged();
                pageStart = 0;
                getData();
            }
        });

        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty placeholder image retries from the first page.
                if (passageList.size()>0)
                    passageList.clear();
                pageStart = 0;
                getData();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reports that the current user opened document oi_id. The response body is not read; it only
     * triggers a redraw, which shows the read mark set by the item click.
     */
    private void loadReadStatus(String oi_id,boolean isShowProgressbar) {
        String url = AppConfig.oaServiceUrl + ApiPaths.passageRead;
        com.ab.http.f requestParams = new com.ab.http.f();
        requestParams.a("in_oi_id", oi_id);
        requestParams.a("in_yhbh",preferences.getString("ROLE_ID", ""));
        requestParams.a("scode", preferences.getString("schoolCode", ""));
        RequestSigner.sign(requestParams, "in_oi_id,in_yhbh,scode");
        com.ab.http.e httpClient = com.ab.http.e.a(this);
        httpClient.a(url, false, requestParams, new ResponseCallback(this,isShowProgressbar) {

            @Override
            public void onSuccess(String content) {

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Renders rows from the list it is given; getCount reads that shared list, so additions and
     * clears show up after notifyDataSetChanged.
     */
    private class PassageAdapter extends BaseAdapter {
        private List<PassageListBean.ContentBean> passages;
        public PassageAdapter(List<PassageListBean.ContentBean> passages){
            this.passages = passages;
        }
        @Override
        public int getCount() {
            return passages.size();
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
            // Only a new row inflates its layout and caches its child views in a ViewHolder tag; a
            // recycled row reuses the cached holder and skips the lookups.
            if (convertView==null){
                holder = new ViewHolder();
                convertView = View.inflate(MobileOfficePassageListActivity.this,R.layout.mobile_office_passage_list_item,null);
                holder.fileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.fileType = (TextView) convertView.findViewById(R.id.tv_file_type);
                holder.fileClick = (TextView) convertView.findViewById(R.id.tv_file_click);
                holder.fileWenzhong = (TextView) convertView.findViewById(R.id.tv_file_wenzhong);
                holder.fileRedState = (TextView) convertView.findViewById(R.id.tv_file_red_state);
                convertView.setTag(holder);
            }else
                holder = (ViewHolder) convertView.getTag();
            holder.fileName.setText(passages.get(position).getBiaoti());
            holder.fileType.setText(passages.get(position).getWjlx());
            holder.fileWenzhong.setText(passages.get(position).getWz());
            // A count above 0 selects the read label in gray, and 0 selects the unread label in
            // red; the item click sets count to 1 to switch it.
            if (passages.get(position).getCount()>0){
                holder.fileRedState.setText("已读");
                holder.fileRedState.setTextColor(getResources().getColor(R.color.gray393939));
            }else {
                holder.fileRedState.setText("未读");
                holder.fileRedState.setTextColor(getResources().getColor(R.color.red9_red_text_color));
            }
            // A positive fj_count selects the attachment-available label in the logo color; 0
            // selects the no-attachment label in gray.
            if (passages.get(position).getFj_count()>0){
                holder.fileClick.setText("点击查看附件");
                holder.fileClick.setTextColor(getResources().getColor(R.color.logo_color));
            }else {
                holder.fileClick.setText("暂无附件");
                holder.fileClick.setTextColor(getResources().getColor(R.color.gray393939));
            }



            return convertView;
        }

        class ViewHolder{
            private TextView fileName;
            private TextView fileType;
            private TextView fileWenzhong;
            private TextView fileClick;
            private TextView fileRedState;
        }
    }
}
