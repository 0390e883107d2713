/*
 * Lists friend requests addressed to the signed-in user, read from the local database, and lets
 * the user open a requester's profile or swipe to delete a request. getData reloads the rows into
 * the one requests list that the adapter holds, marks pending add-friend sessions as handled, and
 * switches between the list and an empty placeholder; pull-to-refresh, the reload button and an
 * "update" local broadcast all call it. Deleting sends an unsubscribed presence over XMPP, removes
 * the stored rows and updates the list in place.
 */
package com.valnorix.cplusschool.IM.activity;

import app.chat.XmppManager;
import app.analytics.DbHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.valnorix.cplusschool.IM.adapter.FriendRequestListAdapter;
import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendRequest;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenu;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuCreator;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuItem;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuListView;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

/**
 * 好友请求列表
 *
 */
public class FriendRequestListActivity extends BaseActivity {
    private ImageView returnButton;
    private ImageView addButton;
    private SwipeMenuListView listView;
    private FriendRequestListAdapter adapter;
    private RelativeLayout emptyView;
    private ImageView reloadButton;
    private AbPullToRefreshView refreshView;
    private TextView emptyText;
    /**
     * Created once in init and afterwards only cleared and refilled, because the adapter keeps
     * this same list instance.
     */
    private List<FriendRequest> requests;
    private String myJid;
    private FriendRequestReceiver receiver;

    @Override
    protected void getData() {
        super.getData();
        // Rows of type msg_type_add_friend sent to myJid, oldest first by time.
        List<FriendRequest> result = DbHelper.query(new QueryBuilder(FriendRequest.class).whereEquals("type", "msg_type_add_friend")
                .whereAppendAnd().whereEquals("session_to", myJid).appendOrderAscBy("time"));
        // Refilled in place rather than replaced, so the adapter built on this instance sees the
        // new rows.
        requests.clear();
        if (result != null) {
            requests.addAll(result);
        }
        // Every load marks the matching pending sessions as handled, so opening or refreshing this
        // list counts as having seen them.
        this.markRequestsDisposed();
        // The adapter is built on the first load only; later loads just notify it.
        if (null == adapter) {
            adapter = new FriendRequestListAdapter(this, requests);
            listView.setAdapter(adapter);
        }
        if (requests == null || requests.size() == 0) {
            refreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
        if (refreshView.c()) {
            refreshView.e();
        }
    }

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_friend_request_return);
        addButton = (ImageView) findViewById(R.id.iv_friend_request_add);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh_view);
        refreshView.setLoadMoreEnable(false);
        refreshView.getFooterView().setVisibility(View.GONE);
        listView = (SwipeMenuListView) findViewById(R.id.lv_friend_request_list);
        setupSwipeMenu();
        emptyView = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyText = (TextView) findViewById(R.id.tv_disa);
        emptyText.setText("暂无好友请求,点击刷新");
        reloadButton = (ImageView) findViewById(R.id.iv_dis);
        myJid = new SharePreferenceUtils(this).getString("myJid", "");
        //注册发送好友请求的广播
        receiver = new FriendRequestReceiver();
        // Only intents with this action reach the receiver, which reloads when their "update"
        // extra is true.
        IntentFilter filter = new IntentFilter("com.android.im.addfriend");
        // Registered locally, as the senders broadcast; broadcasts are delivered on the main thread,
        // so getData in the receiver runs there.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Must exist before the getData call below, which clears and fills it.
        requests = new ArrayList<FriendRequest>();
        setListener();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_friend_request_list);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered through the same LocalBroadcastManager used to register it, so no reload
        // runs on a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The position indexes requests directly, which matches the rows because the
                // adapter shares this list.
                FriendRequest request = requests.get(position);
                Intent intent = new Intent(FriendRequestListActivity.this, ConstactDetailActivity.class);
                intent.putExtra("userJid", request.getJid());
                intent.putExtra("isDispose", request.getIsdispose()); // 是否处理了这条请求
                startActivity(intent);
            }
        });
        listView.setOnMenuItemClickListener(new com.valnorix.cplusschool.View.SwipeView.SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the menu creator adds, the delete button.
                if (0 == index) {
                    FriendRequest request = requests.get(position);
                    // An unsubscribed presence sent to the requester refuses the subscription
                    // under XMPP rules.
                    Presence presence = new Presence(Presence.Type.unsubscribed);
                    presence.setTo(request.getFrom());

                    // 添加备注信息
                    FriendExtenstion friendExtenstion = new FriendExtenstion();
                    friendExtenstion.setFromNameText(new SharePreferenceUtils(FriendRequestListActivity.this)
                            .getString("ROLE_USERNAME", ""));
                    presence.addExtension(friendExtenstion);

                    XmppManager.getInstance().getConnection().sendPacket(presence);
                    // Deletes every stored request row with that JID, while only this one object
                    // is removed from the in-memory list.
                    DbHelper.deleteWhere(WhereBuilder.create(FriendRequest.class).equals("jid", request.getJid()));
                    requests.remove(request);
                    adapter.notifyDataSetChanged();
                    // The same list-or-placeholder switch as at the end of getData.
                    if (requests != null && requests.size() > 0) {
                        refreshView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        refreshView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        // 监听刷新按钮
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FriendRequestListActivity.this, SearchFriendListActivity.class);
                startActivity(intent);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void setupSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one red delete item, 70 dp wide, converted to pixels for the
                // current screen density.
                SwipeMenuItem deleteItem = new SwipeMenuItem(FriendRequestListActivity.this);
                //设置菜单背景色
                deleteItem.setBackground(new ColorDrawable(FriendRequestListActivity.this.getResources().getColor(R.color.red)));
                //设置宽度
                deleteItem.setWidth(DensityUtils.dip2px(FriendRequestListActivity.this, 70));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    /**
     * 标记全部好友请求标记为已处理
     */
    private void markRequestsDisposed() {
        // Only sessions still marked "0" for myJid are set to "1"; rows already handled are left
        // alone.
        List<Session> sessions = DbHelper.query(new QueryBuilder(Session.class).whereEquals("type", "msg_type_add_friend").whereAppendAnd().whereEquals("isdispose", "0").
                whereAppendAnd().whereEquals("session_to", myJid));
        DbHelper.updateWithValues(sessions, new ColumnsValue(new String[]{"isdispose"}, new Object[]{"1"}));
    }

    /**
     * 接收好友请求更新的广播
     */
    class FriendRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false, so only broadcasts that set update to true
            // trigger a reload.
            boolean update = intent.getBooleanExtra("update", false);
            if (update) {
                getData();
            }
        }
    }
}
