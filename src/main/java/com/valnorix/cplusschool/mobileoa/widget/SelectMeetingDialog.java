package com.valnorix.cplusschool.mobileoa.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks a meeting room (or lecture hall) for a meeting-room form: shows the requested time window and
 * size, the free rooms, and the chosen room's name; "next" goes on with the choice.
 */
public class SelectMeetingDialog extends Dialog {
    /** The chosen room's name (its hint is the prompt shown when none is chosen). */
    public TextView meetingNameText;
    /** The same view as meetingNameText, under the name the meeting-room screen uses. */
    public TextView roomName;
    private TextView titleText;
    private TextView timeText;
    private ListView meetingListView;
    private TextView nextText;
    private final List<String> names = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public SelectMeetingDialog(Activity activity) {
        super(activity, R.style.oa_dialog);
        setContentView(R.layout.mobile_office_select_meeting_dialog);
        titleText = (TextView) findViewById(R.id.tv_meeting_title);
        timeText = (TextView) findViewById(R.id.tv_meeting_time);
        meetingListView = (ListView) findViewById(R.id.lv_meeting);
        meetingNameText = (TextView) findViewById(R.id.tv_meeting_name);
        roomName = meetingNameText;
        nextText = (TextView) findViewById(R.id.tv_meeting_next);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names);
        meetingListView.setAdapter(adapter);
    }

    /** releaseType 2 books a lecture hall, the others a meeting room. */
    public void setTitle(int releaseType) {
        String room = releaseType == 2 ? "报告厅" : "会议室";
        titleText.setText("选择" + room);
        meetingNameText.setHint("请选择" + room);
    }

    public void setRoomTitle(String title) {
        titleText.setText(title);
    }

    public void showMeetingTitle(String title) {
        titleText.setText(title);
    }

    /** The window asked for (kssj to jssj, hyrs people) and the rooms free in it. */
    public void showMeeting(Map<String, String> values, List<MeetingBean> meetings) {
        if (values != null) {
            timeText.setText(value(values, "kssj") + " 至 " + value(values, "jssj") + "  " + value(values, "hyrs") + "人");
        }
        meetingNameText.setText("");
        names.clear();
        if (meetings != null) {
            for (MeetingBean meeting : meetings) {
                names.add(meeting.getAr_name() + " (" + meeting.getAr_num() + "人)");
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static String value(Map<String, String> values, String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        meetingListView.setOnItemClickListener(listener);
    }

    public void setNextListener(View.OnClickListener listener) {
        nextText.setOnClickListener(listener);
    }
}
