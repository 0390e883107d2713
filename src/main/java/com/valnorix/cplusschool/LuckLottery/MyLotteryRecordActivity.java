/*
 * Shows the current student's lottery wins for one activity as a list. onCreate sets the layout,
 * then init reads the activity id, builds the helpers, binds the title and list views and calls
 * getData, and setListener finally wires the back button. getData passes the activity id and the
 * stored ROLE_ID, under the showMyWinPrizeInfo name, to httpClient.a with a BaseJsonHandler. Its
 * handleData parses the reply into MineLotteryRecordBean, appends the entries to recordList and
 * sets a new LotteryRecordAdapter, which reads recordList directly and renders each entry as five
 * labelled text rows.
 */
package com.valnorix.cplusschool.LuckLottery;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.LuckLottery.bean.MineLotteryRecordBean;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的抽奖记录
 */
public class MyLotteryRecordActivity extends BaseActivity
{
    private ImageView          titleBackView;
    private TextView           titleTextView;
    private ListViewInScrollView recordListView;

    private e                  httpClient;
    private SharePreferenceUtils sharePreferenceUtils;
    /**
     * Taken from the launching intent's "id" extra; it is null when that extra is absent and is
     * sent as activityId.
     */
    private String activityId;
    /**
     * List shared with LotteryRecordAdapter, created once and only appended to in handleData, so
     * it is never null when the adapter reads it.
     */
    private List<MineLotteryRecordBean.DataBean> recordList = new ArrayList <>();

    @Override
    protected void getData()
    {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showMyWinPrizeInfo");
        params.put("activityId",activityId);
        // The stored ROLE_ID is sent as the student number, falling back to an empty string when
        // nothing was stored.
        params.put("stuNo",sharePreferenceUtils.getString("ROLE_ID",""));
        httpClient.a(url,params, new BaseJsonHandler(this,true,params)
        {
            @Override
            public void handleData(String jsonArray) {
                MineLotteryRecordBean mineLotteryRecordBean = JsonParser.fromJson(jsonArray,MineLotteryRecordBean.class);
                // A reply without a data array leaves recordList as it was, but the adapter below
                // is still set, so the list then shows only earlier entries (none on first load).
                if (mineLotteryRecordBean.getData() != null)
                {
                    recordList.addAll(mineLotteryRecordBean.getData());
                }

                // A fresh adapter is attached on every response instead of notifying an existing
                // one.
                LotteryRecordAdapter recordAdapter = new LotteryRecordAdapter();
                recordListView.setAdapter(recordAdapter);
            }
        });
    }

    @Override
    protected void init()
    {
        super.init();
        activityId = getIntent().getStringExtra("id");
        // httpClient and sharePreferenceUtils must be assigned before the getData call at the end
        // of init, which uses both.
        httpClient = e.a(this);
        sharePreferenceUtils = new SharePreferenceUtils(this);
        titleBackView =(ImageView)this.findViewById(R.id.init_image_title);
        titleTextView = (TextView)this.findViewById(R.id.init_text_title);
        recordListView = (ListViewInScrollView)this.findViewById(R.id.act_mylotteryrecord_lv);
        titleTextView.setText(getString(R.string.lottery_mine_winner_list_title));
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views with findViewById.
        setContentView(R.layout.act_mylotteryrecord);
        init();
        // Runs after init because titleBackView is only assigned there.
        setListener();
    }

    @Override
    protected void setListener()
    {
        super.setListener();
        titleBackView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    /**
     * Positions map straight to recordList indexes, so each item's id is its position.
     */
    private class LotteryRecordAdapter extends BaseAdapter{

        @Override
        public int getCount()
        {
            if (recordList != null)
            {
                return recordList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i)
        {
            return recordList.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in; its five TextViews are
            // cached in a ViewHolder set as the tag, so reused rows skip the lookups.
            if (view == null) {
                holder = new ViewHolder();

                view = LayoutInflater.from(MyLotteryRecordActivity.this).inflate(R.layout.item_mylottery_record_list, null);
                holder.awardNameView = (TextView) view.findViewById(R.id.item_lottery_record_awardname);
                holder.prizeNameView = (TextView) view.findViewById(R.id.item_lottery_record_awarddes);
                holder.receiveTimeView = (TextView) view.findViewById(R.id.item_lottery_record_awardtime);
                holder.redeemCodeView = (TextView) view.findViewById(R.id.item_lottery_record_awardcdk);
                holder.receiveStateView = (TextView) view.findViewById(R.id.item_lottery_record_awardisget);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            MineLotteryRecordBean.DataBean dataBean = recordList.get(i);
            holder.awardNameView.setText("奖项名称："+dataBean.getAwardName());
            holder.prizeNameView.setText("奖品名称："+dataBean.getPrizeName());
            // A null receiveTime shows a fixed not-yet-received text; any other value is formatted
            // by DateUtils.formatChineseDateTime.
            if(dataBean.getReceiveTime()!=null)
            {
                holder.receiveTimeView.setText("兑换时间："+ DateUtils.formatChineseDateTime(dataBean.getReceiveTime()));
            }
            else
            {
                holder.receiveTimeView.setText("兑换时间：尚未领取");
            }
            holder.redeemCodeView.setText("兑换码："+dataBean.getRedeemCode());
            // Only the exact string "0" reads as not received; "1", null or any other value is
            // shown as received.
            String isReceive = "0".equals(dataBean.getIsReceive())?"未领取":"已领取";
            holder.receiveStateView.setText("领取状态："+isReceive);

            return view;
        }
    }

    /**
     * Per-row cache of the row's text views, stored as the row view's tag.
     */
    private class ViewHolder
    {
        private TextView awardNameView;
        private TextView prizeNameView;
        private TextView receiveTimeView;
        private TextView redeemCodeView;
        private TextView receiveStateView;
    }
}
