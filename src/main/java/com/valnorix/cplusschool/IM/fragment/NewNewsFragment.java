/*
 * Shows the logged-in user's chat sessions from the local database in a swipeable list and keeps
 * that list current. onCreateView finds the views and builds the swipe menu, loads the sessions,
 * wires the listeners, and then registers a receiver that reloads the list whenever a
 * "com.android.im.addfriend" broadcast carries update=true. Swiping a row and pressing delete
 * sends that same broadcast, so this fragment reloads from the database too. Tapping a row opens a
 * screen chosen by the session's type. The sessions field and the adapter are shared by loading,
 * deleting and tapping, so row positions must index into the list the adapter was built over.
 */
package com.valnorix.cplusschool.IM.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.activity.ChatActivity;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.IM.activity.MultiChatActivity;
import com.valnorix.cplusschool.IM.adapter.SessionAdapter;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;

import app.analytics.DbHelper;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 新消息界面
 */

public class NewNewsFragment extends Fragment {

    /**
     * Set from the host activity in onCreateView, so onDestroy unregisters through the same
     * LocalBroadcastManager instance that registered the receiver.
     */
    private Context context;
    private View rootView;
    private SwipeMenuListView listView;
    private LinearLayout emptyView;
    /**
     * Starts empty, and loadSessions replaces it with each query result, which may be null;
     * listener positions index into whatever list is current.
     */
    private List<Session> sessions = new ArrayList<>();
    private SessionAdapter adapter;
    private ImageView backButton;
    /**
     * Kept as a field so onDestroy can unregister the exact instance that was registered.
     */
    private NewsReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflated without a parent, so the view is not attached here; the fragment machinery
        // attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_news_father, null);
        // The order matters: loadSessions sets visibility on listView and emptyView and gives
        // listView its adapter, so the views must exist first, and initListeners needs backButton.
        initViews();
        loadSessions();
        initListeners();
        receiver = new NewsReceiver();
        IntentFilter filter = new IntentFilter("com.android.im.addfriend");
        // Registered locally, as the senders broadcast; onReceive runs on the main thread. It
        // reloads only for intents carrying update=true.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private void initViews() {
        listView = (SwipeMenuListView) rootView.findViewById(R.id.lv_news);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_no_message);
        backButton = (ImageView) rootView.findViewById(R.id.iv_news_return);
        initSwipeMenu();
    }

    /**
     * Reads myJid from preferences, with "" as the default. It selects sessions addressed to that
     * JID, excluding friend-request sessions, newest first. Times are stored as "yyyy-MM-dd
     * HH:mm:ss" strings, so a descending text sort is also chronological, for example "2020-05-01
     * 09:00:00" before "2020-04-30 23:59:59".
     */
    private void loadSessions() {
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(context);
        String myJid = sharePreferenceUtils.getString("myJid", "");
        LogUtils.logError("newsMsgFragment---->", "获取的myjid------》" + myJid);
        sessions = DbHelper.query(new QueryBuilder<Session>(Session.class)
                .whereEquals("session_to", myJid)
                .whereAppendAnd()
                .whereNoEquals("type", "msg_type_add_friend")
                .appendOrderDescBy("time"));
        // A null or empty result hides the list and shows the "no message" layout instead.
        if (null != sessions && sessions.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every load, so it always wraps the list just assigned to
        // sessions.
        adapter = new SessionAdapter(context, sessions);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the one swipe action for every row: a red item 90dp wide titled "删除". It becomes
     * index 0 in onMenuItemClick.
     */
    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "deleteSession" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dip2px(getActivity(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    private void initListeners() {
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item, the only one the creator adds.
                if (index == 0) {
                    Session session = sessions.get(position);
                    DbHelper.delete(session);
                    session.setNotReadCount(0);
                    DbHelper.update(session);
                    // This broadcast also reaches this fragment's own receiver, so after this
                    // handler returns, the list is reloaded from the database.
                    Intent intent = new Intent("com.android.im.addfriend");
                    intent.putExtra("update", true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // The local entry is removed so the row disappears at once, and later rows
                    // shift down one position.
                    sessions.remove(position);
                    adapter.notifyDataSetChanged();
                    // Same visibility rule as loadSessions; deleting the last of 1 session leaves
                    // size 0, so the empty view shows.
                    if (null != sessions && sessions.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The unread count is cleared only in memory and is not written to the database,
                // so the next reload shows the stored count again.
                Session session = sessions.get(position);
                sessions.get(position).setNotReadCount(0);
                adapter.notifyDataSetChanged();
                LogUtils.logError("消息类型", session.getType());
                // Dispatches on the session type. Add-friend failures open the contact detail,
                // groups open multi-chat and one-to-one sessions open ChatActivity; any other type
                // opens nothing.
                if (session.getType().equals("msg_type_add_friend_fail")) {
                    Intent intent = new Intent(context, ConstactDetailActivity.class);
                    intent.putExtra("userJid", session.getJid());
                    startActivity(intent);
                } else if (session.getType().equals("msg_type_group")) {
                    Intent intent = new Intent(context, MultiChatActivity.class);
                    intent.putExtra("jid", session.getJid());
                    startActivity(intent);
                } else if (session.getType().equals("msg_type_chat_one")) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("jid", session.getJid());
                    intent.putExtra("userName", session.getUserName());
                    LogUtils.logError("NewMsgFragment---->", "获取的什么字段----》" + session.getFrom());
                    startActivity(intent);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    class NewsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false, so only senders that set update=true trigger a
            // reload.
            if (intent.getBooleanExtra("update", false)) {
                loadSessions();
            }
        }
    }

}
