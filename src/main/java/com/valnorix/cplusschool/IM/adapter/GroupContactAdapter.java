/*
 * Drives a swipeable expandable contact list in which each Group is a header row and its users are
 * child rows. getGroupSwipeItem and getChildSwipeItem inflate a layout only when no view is passed
 * in, keep a holder in the view tag, and wrap the view in a SwipeItem with a flag saying whether
 * it was reused. Child rows take their text from getDisplayName and getOnlineState and their
 * avatar from Glide loading the user's head bytes. Every method reads the shared groups list, and
 * setGroups only swaps that reference.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.JidUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.IM.beans.Group;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeExpandableAdapter;
import com.valnorix.cplusschool.View.SwipeView.SwipeItem;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 联系人组适配器
 */
public class GroupContactAdapter extends SwipeExpandableAdapter {
    private Context context;
    /**
     * Each group's user entries are cast to UserInfoBean wherever a child is read.
     */
    private List<Group> groups;

    public GroupContactAdapter(Context context, List<Group> groups) {
        this.context = context;
        this.groups = groups;
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(context);
    }

    /**
     * Only replaces the reference; no change notification is sent from here.
     */
    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the index within the group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts every user in the group, regardless of availability.
        return (groups.get(groupPosition).getUsers().size());
    }

    @SuppressLint("InflateParams")
    @Override
    public SwipeItem getChildSwipeItem(final int groupPosition,
                                       final int childPosition, boolean isLastChild, View childView,
                                       ViewGroup parent) {
        ChildViewHolder holder;
        // Starts true and is cleared only when this call inflates a new view, telling SwipeItem
        // whether the row was recycled.
        boolean isRecycled = true;
        if (childView == null) {
            isRecycled = false;
            childView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_constact_child, null);
            holder = new ChildViewHolder();
            holder.nameView = (TextView) childView
                    .findViewById(R.id.contact_list_item_name);
            holder.stateView = (TextView) childView
                    .findViewById(R.id.cpntact_list_item_state);
            holder.iconView = (ImageView) childView
                    .findViewById(R.id.iv_contacts_icon);
            childView.setTag(holder);

        } else {
            holder = (ChildViewHolder) childView.getTag();
        }
        // 配置child的数据和事件

        if (groups.size() > 0) {
            holder.nameView.setText(getDisplayName(groupPosition, childPosition));
            holder.stateView.setText(getOnlineState(groupPosition, childPosition));
            // Loads the avatar from the user's head bytes rather than from a URL.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(((UserInfoBean) groups.get(groupPosition).getUsers().get(childPosition)).getHeadBytes());
            // Options allow the memory cache, skip the disk cache and show im_head2 if loading
            // fails; they are applied before into() starts the request.
            requestBuilder.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.im_head2));
            requestBuilder.into(holder.iconView);
        }

        return new SwipeItem(childView, isRecycled);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public SwipeItem getGroupSwipeItem(int groupPosition, boolean isExpanded,
                                       View groupView, ViewGroup parent) {
        GroupViewHolder holder;
        boolean isRecycled = true;
        if (groupView == null) {
            isRecycled = false;
            groupView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_constact_group, null);
            holder = new GroupViewHolder();
            holder.groupNameView = (TextView) groupView
                    .findViewById(R.id.group_name);
            holder.onlineCountView = (TextView) groupView
                    .findViewById(R.id.online_count);
            holder.indicatorView = (ImageView) groupView
                    .findViewById(R.id.group_indicator);
            groupView.setTag(holder);

        } else {
            holder = (GroupViewHolder) groupView.getTag();
        }
        // 配置group的数据和事件

        if (groups.size() != 0) {
            holder.groupNameView.setText(groups.get(groupPosition).getGroupName());
            // Shows the group's total user count from getChildrenCount.
            holder.onlineCountView.setText("" + getChildrenCount(groupPosition));
            // The indicator shows qb_down when expanded and qb_right when collapsed.
            if (isExpanded) {
                holder.indicatorView.setImageResource(R.mipmap.qb_down);
            } else
                holder.indicatorView.setImageResource(R.mipmap.qb_right);
        }
        return new SwipeItem(groupView, isRecycled);
    }

    @Override
    public boolean isGroupSelectable(int arg0) {

        // Group headers cannot be selected, while children are selectable and swipeable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {

        return true;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSwipeable(int groupPosition, int childPostion) {

        return true;
    }

    // 取得显示给用户的联系人的名字
    public String getDisplayName(int groupPosition, int childPosition) {
        String screenName = null;
        String nickname = null;
        String jid = null;
        int groupsSize = groups.size();
        // With no groups, all three fields stay null and the JID fallback receives null.
        if (groupsSize != 0) {
            screenName = ((UserInfoBean) groups.get(groupPosition).getUsers().get(childPosition)).getName();
            nickname = ((UserInfoBean) groups.get(groupPosition).getUsers().get(childPosition)).getNickname();
            jid = ((UserInfoBean) groups.get(groupPosition).getUsers().get(childPosition)).getJID();
        }
        if (screenName != null && !"".equals(screenName)) {
            if (TextUtils.isEmpty(nickname)) {
                return screenName;
            } else {
                return screenName + "(" + nickname + ")";
            }
        }
        if (nickname != null && !"".equals(nickname)) {
            return nickname;
        }
        return JidUtil.getBeforeAt(jid);
    }

    // 得到在线状态
    public String getOnlineState(int groupPosition, int childPosition) {
        // Defaults to offline when there are no groups; otherwise uses the user's isAvailable
        // flag.
        boolean isAvailable = false;
        if (groups.size() > 0) {
            isAvailable = ((UserInfoBean) groups.get(groupPosition).getUsers().get(childPosition)).isAvailable();
        }
        String value = isAvailable ? "[在线]" : "[离线]";
        return value;
    }

    class GroupViewHolder {
        TextView groupNameView;
        TextView onlineCountView;
        ImageView indicatorView;
    }

    class ChildViewHolder {
        private TextView nameView;
        private TextView stateView;
        private ImageView iconView;
    }


}
