/*
 * Shows the user's friends as groups in a swipeable expandable list, together with a badge
 * counting pending friend requests. When the view is created, it copies the groups already held by
 * ContactRepository, unless the repository is still loading. It then reloads them when a local
 * "com.android.im.updatefriend" broadcast carries updateFriendList. The same broadcast with update
 * set recounts the pending requests. The count comes from a query over Session records, and each
 * recount is announced through a "com.android.im.addfriend" broadcast. Child and menu clicks look
 * up the friend's JID in friendGroups by position, so this list must match what the adapter shows.
 */
package com.valnorix.cplusschool.IM.fragment;

import app.im.core.chat.contact.ContactRepository;
import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.analytics.DbHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.IM.activity.FriendRequestListActivity;
import com.valnorix.cplusschool.IM.activity.SearchFriendListActivity;
import com.valnorix.cplusschool.IM.activity.SetFriendRemarkActivity;
import com.valnorix.cplusschool.IM.adapter.GroupContactAdapter;
import com.valnorix.cplusschool.IM.beans.Group;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenu;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuCreator2;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuExpandableListView;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuItem;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ConstactFragment extends Fragment {

    private Context context;
    private SwipeMenuExpandableListView menuListView;
    private View rootView;
    /**
     * Backing list for the adapter. Click handlers index into it with the adapter's group and
     * child positions.
     */
    private List<Group> friendGroups = new ArrayList<>();
    /**
     * Replaced by whatever each fetch returns, then copied into friendGroups.
     */
    private List<Group> fetchedGroups = new ArrayList<>();
    private GroupContactAdapter contactAdapter;
    private LinearLayout friendRequestLayout;
    private TextView friendRequestCount;
    private ImageView addButton;
    private ImageView returnButton;
    private FriendUpdateReceiver updateReceiver;

    /**
     * This must run after initViews has found the views, because it sets listeners on them.
     */
    private void bindListeners() {
        menuListView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.SwipeMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
                // Index 0 is the only item that initMenuCreator adds (the remark button).
                switch (index) {
                    case 0:// 好友备注
                        Intent intent = new Intent(context, SetFriendRemarkActivity.class);
                        intent.putExtra("jid", friendGroups.get(groupPosition).getUsers().get(childPosition).getJID());
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
        menuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(context, ConstactDetailActivity.class);
                // The detail screen reads the JID under "userJid", while the remark screen uses
                // "jid".
                intent.putExtra("userJid", friendGroups.get(groupPosition).getUsers().get(childPosition).getJID());
                startActivity(intent);
                return true;
            }
        });
        friendRequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendRequestListActivity.class);
                // Request code 100 is matched in onActivityResult to recount requests after that
                // screen returns.
                startActivityForResult(intent, 100);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchFriendListActivity.class);
                startActivity(intent);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recount runs for any result code, including a cancel.
        if (requestCode == 100) {
            refreshRequestCount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_constact_father, null);
        updateReceiver = new FriendUpdateReceiver();
        IntentFilter filter = new IntentFilter("com.android.im.updatefriend");
        // Registered locally, as the senders broadcast, and delivered on the main thread, so
        // onReceive touches views there. Each registration here is paired with
        // the unregister in onDestroy. If the view is created twice without a destroy in between,
        // a second receiver is registered and the first is never removed.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, filter);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This uses the context captured in onCreateView, which pairs with the registration made
        // there.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }

    private void initViews() {
        menuListView = rootView.findViewById(R.id.iphone_tree_view);
        friendRequestLayout = rootView.findViewById(R.id.ll_friend_request);
        friendRequestCount = rootView.findViewById(R.id.tv_friend_request_number);
        returnButton = rootView.findViewById(R.id.iv_friend_request_return);
        addButton = rootView.findViewById(R.id.iv_friend_request_add);
        initMenuCreator();
        // While the repository is still loading, no adapter is set here. The list is filled later
        // by loadFriends.
        if (!ContactRepository.getInstance(getActivity()).loading) {
            friendGroups.clear();
            friendGroups.addAll(ContactRepository.getInstance(getActivity()).groups);
            // The adapter is created only for a non-empty list. Otherwise loadFriends creates it
            // once groups arrive.
            if (friendGroups.size() > 0) {
                contactAdapter = new GroupContactAdapter(context, friendGroups);
                menuListView.setAdapter(contactAdapter);
            }
        }
        // Besides updating the badge, this sends the addfriend broadcast each time the view is
        // built.
        refreshRequestCount();
        bindListeners();
    }

    private void initMenuCreator() {

        SwipeMenuCreator2 creator = new SwipeMenuCreator2() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(context.getResources().getColor(R.color.gray999)));
                // The button is 70dp wide, converted to pixels for the current screen density.
                deleteItem.setWidth(DensityUtils.dip2px(getActivity(), 70));
                deleteItem.setTitle("备注");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }

            @Override
            public void onDismiss(SwipeMenu menu) {
            }
        };
        menuListView.setMenuCreator(creator);
    }

    private void loadFriends() {
        // Clears Glide's memory cache before reloading, so the contact images are loaded again.
        Glide.get(BaseApplication.getInstance()).clearMemory();
        AsyncTask executor = TaskExecutor.newExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void onStart() {
                super.onStart();
                fetchedGroups.clear();
                // The previous list is dropped and replaced by the repository's result. The null
                // check in onFinish covers the case where no list comes back.
                fetchedGroups = ContactRepository.getInstance(getActivity()).fetchGroups();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // friendGroups is cleared only when the fetch returns groups. For example, with 3
                // groups shown and an empty fetch, nothing is cleared and nothing is added, so the
                // same 3 groups stay.
                if (fetchedGroups != null && fetchedGroups.size() > 0) {
                    friendGroups.clear();
                }
                friendGroups.addAll(fetchedGroups);
                if (friendGroups.size() <= 0) {
                    menuListView.setVisibility(View.GONE);
                } else {
                    menuListView.setVisibility(View.VISIBLE);
                    // The adapter may not exist yet if initViews found no groups or skipped them
                    // while the repository was loading.
                    if (contactAdapter == null) {
                        contactAdapter = new GroupContactAdapter(context, friendGroups);
                        menuListView.setAdapter(contactAdapter);
                    } else {
                        // The adapter receives the same list object that this fragment keeps.
                        contactAdapter.setGroups(friendGroups);
                    }
                    contactAdapter.notifyDataSetChanged();
                }
            }
        });
        executor.execute(new BackgroundTask[]{backgroundTask});

    }

    /**
     * An inner class, so it updates this fragment's views and fields directly.
     */
    class FriendUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The two extras are read independently, so one broadcast can trigger both the recount
            // and the reload.
            boolean update = intent.getBooleanExtra("update", false);
            if (update) {
                refreshRequestCount();
            }
            boolean updateFriendList = intent.getBooleanExtra("updateFriendList", false);
            // The reload is skipped while the repository is still loading.
            if (updateFriendList && !ContactRepository.getInstance(getActivity()).loading) {
                LogUtils.logError("刷新好友列表", "1212121212");
                loadFriends();
            }
        }
    }

    /**
     * This does nothing until an adapter exists. Otherwise it collapses groups 0 through
     * getGroupCount()-1.
     */
    public void collapseAllGroups() {// 折叠所有分组
        if (contactAdapter != null) {
            for (int i = 0, count = contactAdapter.getGroupCount(); i < count; i++) {
                menuListView.collapseGroup(i);
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新未处理的好友请求数量显示，并通知更新
     */
    public void refreshRequestCount() {
        SharePreferenceUtils spUtils = new SharePreferenceUtils(context);
        String myJid = spUtils.getString("myJid", "");
        // Counts Session records whose type is "msg_type_add_friend", whose isdispose is "0" and
        // whose session_to is the stored myJid. If no myJid is stored, "" is used.
        long count = DbHelper.queryCount(new QueryBuilder(Session.class).whereEquals("type", "msg_type_add_friend").whereAppendAnd()
                .whereEquals("isdispose", "0").whereAppendAnd().whereEquals("session_to", myJid));
        if (count > 0) {
            friendRequestCount.setVisibility(View.VISIBLE);
            friendRequestCount.setText(count + "");
        } else {
            friendRequestCount.setVisibility(View.GONE);
        }
        // Sent even when the count is 0, so receivers are told to refresh in either case.
        Intent intent = new Intent("com.android.im.addfriend");
        intent.putExtra("update", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
