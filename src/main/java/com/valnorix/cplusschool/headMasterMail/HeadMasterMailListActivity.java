/*
 * Loads the principal's mailbox letters page by page with a signed request and appends each page
 * to mailList. The inner adapter renders that same list instance. Pull-down, the ivDis image and a
 * successful return from the release screen all reset pageIndex to 0 and clear the list before
 * reloading. Pull-up raises pageIndex and appends the next page. After each response, the screen
 * shows either the list or the no-data panel, depending on whether any letters are held, and
 * tapping a row opens that row's bean in the detail screen.
 */
package com.valnorix.cplusschool.headMasterMail;

import app.util.json.JsonParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.valnorix.cplusschool.headMasterMail.bean.HeadMasterMailBean;
import com.valnorix.cplusschool.headMasterMail.bean.HeadMasterMailListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 校长信箱列表
 */
public class HeadMasterMailListActivity extends ImmersiveBaseActivity {

    private ImageView ivReturn;
    private TextView tvTitle;
    private AbPullToRefreshView pullRefreshView;
    private ListView listView;
    private RelativeLayout rlNoData;
    private ImageView ivDis;
    private ImageView ivMailAdd;
    /**
     * This is the page counter sent as in_begin. It starts at 0 and goes up by 1 on each footer
     * load, so after two pull-ups it is 2 while in_num stays at 10.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * This list is shared by reference with MailAdapter, so clearing it or adding to it changes
     * what the adapter shows once notifyDataSetChanged runs.
     */
    private List<HeadMasterMailBean> mailList;
    private MailAdapter adapter;
    private SharePreferenceUtils prefs;

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        ivReturn = findViewById(R.id.iv_return);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("functionName"));
        pullRefreshView = findViewById(R.id.mPullRefreshView);
        listView = findViewById(R.id.lv_mail_list);
        rlNoData = findViewById(R.id.rl_nodata);
        ivDis = findViewById(R.id.iv_dis);
        ivMailAdd = findViewById(R.id.iv_mail_add);
        mailList = new ArrayList<HeadMasterMailBean>();
        adapter = new MailAdapter(this,mailList);
        listView.setAdapter(adapter);
        // Only this first load passes true to ResponseCallback. Every later reload passes false.
        loadMails(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the one used when opening HeadMasterMailReleaseActivity. That
        // screen sets RESULT_OK only after a successful post, so leaving it with back or the
        // return icon does not trigger a reload.
        if (requestCode == 0x1121 && resultCode == RESULT_OK){
            pageIndex = 0;
            // Clearing before the load makes the fresh first page replace the old rows instead of
            // being appended after them.
            mailList.clear();
            loadMails(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_master_mail_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(HeadMasterMailListActivity.this,HeadMasterMailDetailActivity.class);
                // Position i indexes mailList directly, which works because the adapter renders
                // mailList in the same order. The cast requires HeadMasterMailBean to be
                // Serializable, and the detail screen reads it back with getSerializableExtra.
                intent.putExtra("mailBean",(Serializable) mailList.get(i));
                startActivity(intent);
            }
        });
        pullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.a_2() {
            @Override
            public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
                // The next page's results are appended to the rows already held in onSuccess. They
                // never replace them.
                pageIndex++;
                loadMails(false);
            }
        });
        pullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b_2() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
                // Clearing and notifying right away removes the stale rows before the response
                // arrives. The reload then starts again from page 0.
                pageIndex = 0;
                mailList.clear();
                adapter.notifyDataSetChanged();
                loadMails(false);
            }
        });
        // The ivDis image performs the same reset-and-reload as a pull-down refresh.
        ivDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 0;
                mailList.clear();
                adapter.notifyDataSetChanged();
                loadMails(false);
            }
        });
        ivMailAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HeadMasterMailListActivity.this,HeadMasterMailReleaseActivity.class);
                startActivityForResult(intent,0x1121);
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadMails(boolean toast){
        String url = AppConfig.repairServiceUrl + ApiPaths.headMasterMailListPath;
        com.ab.http.f params = new com.ab.http.f();
        // An empty string is sent as the school code when none is stored.
        params.a("scode",prefs.getString("schoolCode",""));
        params.a("in_begin",pageIndex);
        params.a("in_num",pageSize);
        // The comma list names exactly the three keys added above, in the same order. Any
        // parameter added or renamed here needs the same change in that list.
        RequestSigner.sign(params,"scode,in_begin,in_num");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this,toast) {

            @Override
            public void onStart() {
                super.onStart();
                pullRefreshView.e();
                pullRefreshView.d();
            }

            @Override
            public void onSuccess(String content) {
                HeadMasterMailListBean bean = JsonParser.parse(content, HeadMasterMailListBean.class);
                // A null bean or an empty content list adds nothing. The code still goes on to
                // refresh the adapter and toggle the views below.
                if (bean != null && bean.getContent() != null && bean.getContent().size() > 0){
                    mailList.addAll(bean.getContent());
                }
                adapter.notifyDataSetChanged();
                // Visibility depends on the total rows held, not on this page. After 20 rows, an
                // empty third page keeps the list visible, while an empty first load shows
                // rlNoData.
                if (mailList.size() > 0){
                    listView.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // The list is hidden even if earlier pages are loaded, but mailList keeps those
                // rows. The next successful response that leaves it non-empty shows them again.
                listView.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The adapter never copies data. It reads the activity's mailList instance, and getCount
     * follows that list's size.
     */
    private class MailAdapter extends BaseAdapter{

        private Context context;
        private List<HeadMasterMailBean> mails;

        public MailAdapter(Context context, List<HeadMasterMailBean> mails) {
            this.context = context;
            this.mails = mails;
        }

        @Override
        public int getCount() {
            return mails.size();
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
            ViewHolder holder;
            // A row layout is inflated and its subviews cached in a ViewHolder tag only when no
            // recycled view is passed in. Otherwise the cached holder is reused.
            if (view == null){
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.head_master_mail_list_item,null);
                holder.typeView = view.findViewById(R.id.tv_mail_type);
                holder.titleView = view.findViewById(R.id.tv_mail_title);
                holder.contentView = view.findViewById(R.id.tv_mail_content);
                holder.isReplyView = view.findViewById(R.id.tv_mail_isreplay);
                holder.replyLayout = view.findViewById(R.id.rl_repair_new_replay);
                holder.replyTimeView = view.findViewById(R.id.tv_replay_time);
                holder.replyContentView = view.findViewById(R.id.tv_replay_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.titleView.setText(mails.get(i).getCi_title());
            holder.typeView.setText(mails.get(i).getUca_name());
            holder.contentView.setText(Html.fromHtml(mails.get(i).getCi_content()));
            // Recycled rows carry the previous row's state, so both branches set the reply label
            // and the reply block visibility. The label becomes enabled "已回复" when sfjd is 1, and
            // disabled "未回复" with the block hidden otherwise.
            if (mails.get(i).getSfjd() == 1){
                holder.isReplyView.setEnabled(true);
                holder.isReplyView.setText("已回复");
                holder.replyLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mails.get(i).getCa_time())){
                    holder.replyTimeView.setText(mails.get(i).getCa_time());
                } else {
                    holder.replyTimeView.setText("");
                }
                String answer = mails.get(i).getCa_answer();
                // As on the detail screen, an empty answer or the literal "null" clears the reply
                // text instead of rendering it.
                if (!TextUtils.isEmpty(answer) && !"null".equals(answer)){
                    holder.replyContentView.setText(Html.fromHtml(answer));
                } else {
                    holder.replyContentView.setText("");
                }
            } else {
                holder.isReplyView.setEnabled(false);
                holder.isReplyView.setText("未回复");
                holder.replyLayout.setVisibility(View.GONE);
            }
            return view;
        }

        class ViewHolder{
            private TextView typeView;
            private TextView titleView;
            private TextView contentView;
            private TextView isReplyView;
            private RelativeLayout replyLayout;
            private TextView replyTimeView;
            private TextView replyContentView;
        }
    }
}
