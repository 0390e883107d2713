/*
 * Lists the group chat rooms the current user belongs to and opens one when it is tapped. The list
 * view first gets an adapter over an empty list. loadGroups then posts a "getGroupsByPerson"
 * request with the stored chatUser as userid, and when the response parses to a non-empty
 * GroupListBean, its list replaces groups and is passed to the adapter. A tap builds the room's
 * JID from ROOMJID plus a conference domain suffix and passes it to MultiChatActivity.
 */
package com.valnorix.cplusschool.IM.fragment;

import app.util.json.JsonParser;
import app.chat.JidUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valnorix.cplusschool.IM.activity.MultiChatActivity;
import com.valnorix.cplusschool.IM.adapter.GroupRoomAdapter;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.Pedometer.bean.GroupListBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室列表
 */

public class GroupChatFragment extends Fragment {
    private View rootView;
    private Activity activity;
    private ListView roomListView;
    private ImageView backButton;
    private GroupRoomAdapter groupAdapter;
    /**
     * Reassigned to the response list and also handed to the adapter, so click positions index the
     * same rooms that are shown.
     */
    private List<GroupBean> groups;

    private void bindListeners() {
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, MultiChatActivity.class);
                // ROOMJID is stored without a domain, so the conference domain is appended here.
                intent.putExtra("jid", groups.get(position).getROOMJID() + "@conference.chat.example");
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured here and used as the Context for the views, preferences and request.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.im_multichatroom_list, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(activity);


        backButton = rootView.findViewById(R.id.iv_multichat_room_return);

        roomListView = rootView.findViewById(R.id.lv_multichat_room);

        // An empty list is set first so the list view has an adapter before any response arrives.
        groups = new ArrayList<>();
        groupAdapter = new GroupRoomAdapter(activity, groups);
        roomListView.setAdapter(groupAdapter);
        bindListeners();
        loadGroups();
    }

    private void loadGroups() {

        String URL = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getGroupsByPerson");
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(activity);
        String user = preferenceUtils.getString("chatUser", "");
        // The stored user is passed through JidUtil.withDefaultDomain before it is sent.
        params.put("userid", JidUtil.withDefaultDomain(user));

        com.ab.http.e.a(activity).a(URL, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String response) {
                GroupListBean groupListBean = JsonParser.parse(response, GroupListBean.class);
                // A null, unparsable or empty response leaves the current list unchanged.
                if (groupListBean != null && groupListBean.getData() != null && groupListBean.getData().size() > 0) {
                    groups = groupListBean.getData();
                    groupAdapter.setRooms(groups);
                }
            }
        });
    }
}
