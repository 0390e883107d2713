/*
 * Loads the first 20 meeting notices from the server into a ListView and marks the unread ones.
 * getData replaces the shared meetings list and switches between the list and the empty-state
 * layout. Tapping a row shows the notice text in a dialog and calls markRead. Once the server
 * answers, markRead sets that notice's state to "1" so the adapter hides its unread mark. onCreate
 * sets the layout before init and setListener look up views, and the error image triggers getData
 * again.
 */
package com.valnorix.cplusschool.meetingsnotice;

import app.util.json.JsonParser;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.meetingsnotice.bean.MeetingListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Meeting notices (code 90): title, place, time and an unread mark; opening one shows its text and
 * tells the server it was read.
 */
public class MeetingListActivity extends ImmersiveBaseActivity {
    private ListView meetingList;
    private RelativeLayout noDataLayout;
    private MeetingAdapter adapter;
    /**
     * Shared by the adapter and the click listener; ListView positions index straight into it, so
     * it must be updated before notifyDataSetChanged is called.
     */
    private final List<MeetingListBean.DataBean> meetings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_notice_list);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        meetingList = (ListView) findViewById(R.id.lv_meeting_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        adapter = new MeetingAdapter();
        meetingList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        meetingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MeetingListBean.DataBean meeting = meetings.get(position);
                new AlertDialog.Builder(MeetingListActivity.this).setTitle(meeting.getTitle())
                        .setMessage(meeting.getProfile()).setPositiveButton("确定", null).show();
                // The dialog opens at once; the read request is sent without a progress dialog
                // (showDialog is false).
                markRead(meeting);
            }
        });
    }

    @Override
    protected void getData() {
        ServerRequestParams params = new ServerRequestParams("getMeetingNoticeList");
        // Only the first page of 20 is ever requested; notices beyond that are never shown.
        params.put("page", 1);
        params.put("pageCount", 20);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                MeetingListBean bean = JsonParser.parse(content, MeetingListBean.class);
                // Cleared even when the response parses to null, so a failed parse leaves an empty
                // list and shows the no-data layout.
                meetings.clear();
                if (bean != null && bean.getData() != null) {
                    meetings.addAll(bean.getData());
                }
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(meetings.isEmpty() ? View.VISIBLE : View.GONE);
                meetingList.setVisibility(meetings.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * meeting is final so the response handler can update the same object the adapter draws.
     */
    private void markRead(final MeetingListBean.DataBean meeting) {
        ServerRequestParams params = new ServerRequestParams("addMeetingNoticeRead");
        params.put("id", meeting.getId());
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String content) {
                // "1" differs from "0", the only value getView treats as unread, so the mark
                // disappears on the next redraw.
                meeting.setState("1");
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class MeetingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return meetings.size();
        }

        @Override
        public Object getItem(int position) {
            return meetings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; no field of the notice is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row keeps its old texts, so every view below is set again for each
                // position.
                convertView = getLayoutInflater().inflate(R.layout.meeting_notice_item, parent, false);
            }
            MeetingListBean.DataBean meeting = meetings.get(position);
            ((TextView) convertView.findViewById(R.id.tv_meeting_title)).setText(meeting.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_meeting_address)).setText(meeting.getAddress());
            ((TextView) convertView.findViewById(R.id.tv_meeting_time)).setText(meeting.getStartTime() + " - " + meeting.getEndTime());
            // The unread mark shows only for state "0"; a null or any other state hides it, and
            // "0".equals does not throw on null.
            convertView.findViewById(R.id.tv_is_read).setVisibility("0".equals(meeting.getState()) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
