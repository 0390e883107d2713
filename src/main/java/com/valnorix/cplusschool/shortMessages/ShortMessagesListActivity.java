/*
 * Lists the current user's short messages under two tabs, sent and waiting, paged 20 at a time
 * through a pull-to-refresh view with header refresh and footer load. sendType records the active
 * tab and picks which loader runs. Both loaders post "getSmsMessageNonStartTiming" with the
 * "ROLE_ID" preference and differ only in smstype, 1 for sent and 2 for waiting. Results collect
 * in one list shared with the inner BaseAdapter, which draws rows through a view holder. Tapping a
 * row opens the detail screen for a result, and RESULT_OK with the matching request code reloads
 * page 1 of the current tab.
 */
package com.valnorix.cplusschool.shortMessages;

import app.common.util.DateUtil;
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

import com.ab.http.HttpClient2;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageListBean;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description 短信列表
 */
public class ShortMessagesListActivity extends ImmersiveBaseActivity {

    /**
     * Shared with the adapter; the loaders clear it on page 1 and append later pages to it.
     */
    private List<ShortMessageBean> messages;
    private ShortMessageListAdapter adapter;
    private AbPullToRefreshView refreshView;
    /**
     * One-based page; tab switches, header refresh, retry and detail results reset it to 1, and
     * footer load increments it before loading.
     */
    private int page = 1;
    private int pageSize = 20;
    private SharePreferenceUtils preferences;
    /**
     * Also read by getView for the status label, so each tab click sets it before loading.
     */
    private int sendType = 0;//类型  0是已发送  1 待发送
    private RelativeLayout emptyLayout;
    private TextView sentTab;
    private TextView waitTab;
    private ImageView returnButton;
    private ListView listView;
    private ImageView refreshImageView;
    private ImageView sendButton;
    /**
     * Passed to startActivityForResult for the detail screen and checked in onActivityResult.
     */
    private static int requestCode = 4113;

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(ShortMessagesListActivity.this);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        ((TextView) findViewById(R.id.tv_title)).setText("短信列表");
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh);
        listView = (ListView) findViewById(R.id.lv_msg_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        refreshImageView = (ImageView) findViewById(R.id.iv_dis);
        sendButton = (ImageView) findViewById(R.id.iv_msg_send);
        sentTab = (TextView) findViewById(R.id.tv_msg_sended);
        waitTab = (TextView) findViewById(R.id.tv_msg_send_wait);

        messages = new ArrayList<>();
        // The adapter wraps the same list instance, so loaders only need notifyDataSetChanged
        // after changing it.
        adapter = new ShortMessageListAdapter(messages);
        listView.setAdapter(adapter);
        // The screen opens on the sent tab, matching the initial sendType of 0, with the progress
        // indicator shown.
        loadSentMessages(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // The parameter shadows the static field of the same name, so the field is reached
            // through the class name.
            if(requestCode == ShortMessagesListActivity.requestCode){
                page = 1;
                // Reloads whichever tab is active, starting from page 1 and without the progress
                // indicator.
                if(sendType == 0){
                    loadSentMessages(false);
                }else{
                    loadWaitMessages(false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_list);
        // init must run before setListener, because the listeners use views and the adapter that
        // init assigns.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        sentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the filled and outlined styles between the two tabs; page is reset to 1 so
                // handleData clears rows left from the other tab.
                sentTab.setBackgroundResource(R.drawable.bg_logo_color);
                sentTab.setTextColor(getResources().getColor(R.color.white));
                waitTab.setBackgroundResource(R.drawable.bg_biankuang_logo_color);
                waitTab.setTextColor(getResources().getColor(R.color.logo_color));
                sendType = 0;
                page = 1;
                loadSentMessages(true);
            }
        });
        waitTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sentTab.setBackgroundResource(R.drawable.bg_biankuang_logo_color);
                sentTab.setTextColor(getResources().getColor(R.color.logo_color));
                waitTab.setBackgroundResource(R.drawable.bg_logo_color);
                waitTab.setTextColor(getResources().getColor(R.color.white));
                sendType = 1;
                page = 1;
                loadWaitMessages(true);
            }
        });
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Header pull reloads page 1 of the current tab without the progress indicator.
                page = 1;
                if(sendType == 0){
                    loadSentMessages(false);
                }else{
                    loadWaitMessages(false);
                }
            }
        });
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The footer raises page before loading, so page 1 becomes 2 and the reply is
                // appended to the existing rows.
                page++;
                if(sendType == 0){
                    loadSentMessages(false);
                }else{
                    loadWaitMessages(false);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShortMessagesListActivity.this, ShortMessageDetailActivity.class);
                // The message itself goes to the detail screen through Serializable, so
                // ShortMessageBean must implement it or the cast throws ClassCastException.
                intent.putExtra("shortMsgBean", (Serializable) messages.get(position));
                intent.putExtra("sendType", sendType);
                // Started for a result so that a RESULT_OK return reloads the list through
                // onActivityResult.
                startActivityForResult(intent, requestCode);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShortMessagesListActivity.this, ShortMessageEditActivity.class);
                // The edit screen is started without a result, so returning from it does not
                // reload the list.
                startActivity(intent);
            }
        });
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the empty view reloads page 1 of the current tab and shows the
                // progress indicator.
                page = 1;
                if(sendType == 0){
                    loadSentMessages(true);
                }else{
                    loadWaitMessages(true);
                }
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadSentMessages(boolean showProgress) {
        // Sent tab: smstype 1 with type 0, scoped to the user through the "ROLE_ID" preference,
        // empty string when unset.
        ServerRequestParams params = new ServerRequestParams("getSmsMessageNonStartTiming");
        params.put("fromto", preferences.getString("ROLE_ID",""));
        params.put("page", page);
        params.put("pageCount", pageSize);
        params.put("type",0);
        params.put("smstype",1);
        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this,showProgress,params){
            @Override
            public void handleData(String responseBody) {
                // Page 1 replaces the list, while later pages add to it.
                if (page == 1) {
                    messages.clear();
                }
                ShortMessageListBean shortMessageListBean = JsonParser.fromJson(responseBody, ShortMessageListBean.class);
                // A null, unparsable or empty response adds nothing, so an empty later page keeps
                // the rows already shown.
                if (shortMessageListBean != null && shortMessageListBean.getData()!=null && shortMessageListBean.getData().size() > 0) {
                    messages.addAll(shortMessageListBean.getData());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (refreshView.c()) {
                    refreshView.e();
                }
                if (refreshView.b()) {
                    refreshView.d();
                }
                // When rows exist, the list is shown and redrawn; otherwise the empty layout
                // replaces it.
                if(messages != null && messages.size() > 0){
                    refreshView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }else{
                    refreshView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadWaitMessages(boolean showProgress) {
        // Waiting tab: the same request as loadSentMessages except smstype 2.
        ServerRequestParams params = new ServerRequestParams("getSmsMessageNonStartTiming");
        params.put("fromto", preferences.getString("ROLE_ID",""));
        params.put("page", page);
        params.put("pageCount", pageSize);
        params.put("type",0);
        params.put("smstype",2);
        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this,showProgress,params){
            @Override
            public void handleData(String responseBody){
                // Same paging rule as the sent loader: page 1 clears the list before rows are
                // added.
                if (page == 1) {
                    messages.clear();
                }
                ShortMessageListBean shortMessageListBean = JsonParser.fromJson(responseBody, ShortMessageListBean.class);
                if (shortMessageListBean != null && shortMessageListBean.getData()!=null && shortMessageListBean.getData().size() > 0) {
                    messages.addAll(shortMessageListBean.getData());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (refreshView.c()) {
                    refreshView.e();
                }
                if (refreshView.b()) {
                    refreshView.d();
                }
                // Chooses between the list and the empty layout the same way as the sent loader.
                if(messages != null && messages.size() > 0){
                    refreshView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }else{
                    refreshView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Cached in each row view's tag, so a recycled row reuses its looked-up TextViews instead of
     * calling findViewById again.
     */
    class ShortMessageViewHolder {
        private TextView statusView;
        private TextView titleView;
        private TextView timeView;
        private TextView countView;
        private TextView replyView;
    }

    private class ShortMessageListAdapter extends BaseAdapter{

        private List<ShortMessageBean> items;

        public ShortMessageListAdapter(List<ShortMessageBean> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            // The row count always follows the shared messages list.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // The row click listener reads messages.get(position) directly, so it does not go
            // through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShortMessageViewHolder viewHolder = null;
            // A new row is inflated and its holder stored only when no recycled view is offered;
            // otherwise the stored holder is reused.
            if (convertView == null){
                viewHolder = new ShortMessageViewHolder();
                convertView = View.inflate(ShortMessagesListActivity.this,R.layout.short_message_list_item,null);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_msg_state);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_msg_title);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_msg_time);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_msg_total_count);
                viewHolder.replyView = (TextView) convertView.findViewById(R.id.tv_msg_reply);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ShortMessageViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(items.get(position).getContent());
            // Send time is shown to the minute, for example "2000-01-31 08:05".
            String time = DateUtil.format(items.get(position).getSendtime(), "yyyy-MM-dd HH:mm");
            viewHolder.timeView.setText(time);
            int auditstatus = items.get(position).getAuditstatus();
            // Audit status 0 to 2 map to fixed labels; for 3 the label depends on the tab and
            // smstype: on the sent tab smstype 1 is labelled real-time and anything else
            // scheduled, while the waiting tab always shows scheduled.
            switch(auditstatus){
                case 0:
                    viewHolder.statusView.setText("未审核");
                    break;
                case 1:
                    viewHolder.statusView.setText("已审核");
                    break;
                case 2:
                    viewHolder.statusView.setText("审核不通过");
                    break;
                case 3:
                    if(sendType == 0){
                        if(items.get(position).getSmstype() == 1){
                            viewHolder.statusView.setText("实时发送");
                        }else{
                            viewHolder.statusView.setText("定时发送");
                        }
                    } else {
                        viewHolder.statusView.setText("定时发送");
                    }
                    break;
            }
            int count_ok = items.get(position).getCount_ok();
            int count_no = items.get(position).getCount_no();
            // Total recipients are successes plus failures, for example 12 ok and 3 failed gives
            // 15.
            viewHolder.countView.setText("共" + (count_ok + count_no) + "人");
            int type = items.get(position).getType();
            // Only type 3 shows the reply count; other types hide the view explicitly, because a
            // recycled row may still show it.
            if(type == 3) {
                viewHolder.replyView.setText(items.get(position).getCount() + "人已回复");
                viewHolder.replyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.replyView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}
