/*
 * Shows friend search results, one row per FriendBean, with avatar, name, YHBH and an action label
 * chosen by getState(). State 0 turns the label into an add button: unless the stored chatUser
 * value already contains this YHBH, it records the row in SearchFriendListActivity.selecteIndex
 * and opens AddFriendActivity for a result. Other states show plain status text with no click. The
 * context must be a SearchFriendListActivity for that launch to work.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.IM.activity.AddFriendActivity;
import com.valnorix.cplusschool.IM.activity.SearchFriendListActivity;
import com.valnorix.cplusschool.IM.beans.FriendBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import app.chat.JidUtil;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class SearchFriendAdapter extends BaseAdapter {
    private Context context;
    private List<FriendBean> friends;

    public SearchFriendAdapter(Context context, List<FriendBean> friends) {
        this.context = context;
        this.friends = friends;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        if (friends != null) {
            return friends.size();
        }
        return 0;

    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The row layout is inflated once and its views are cached in a SearchViewHolder in the tag;
     * every field is rewritten on each bind because views are recycled.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SearchViewHolder searchViewHolder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.im_search_friend_list_item, null);
            searchViewHolder = new SearchViewHolder();
            searchViewHolder.avatar = view.findViewById(R.id.user_head);
            searchViewHolder.nameText = view.findViewById(R.id.tv_user_name);
            searchViewHolder.studentNumberText = view.findViewById(R.id.tv_student_number);
            searchViewHolder.actionText = view.findViewById(R.id.tv_request_add);
            view.setTag(searchViewHolder);
        } else {
            searchViewHolder = (SearchViewHolder) view.getTag();
        }
        final FriendBean friend = friends.get(position);
        // With a nickname the row reads "NC(XM)", e.g. nickname A and name B show "A(B)";
        // otherwise only XM is shown.
        if (!TextUtils.isEmpty(friend.getNC())) {
            searchViewHolder.nameText.setText(friend.getNC() + "(" + friend.getXM() + ")");
        } else {
            searchViewHolder.nameText.setText(friend.getXM());
        }
        searchViewHolder.studentNumberText.setText(friend.getYHBH());
        //使用Glide显示图片
        RequestBuilder<Drawable> builder = Glide.with(context).load(friend.getTXDZ().replace("thumb/", ""));
        builder.apply(new RequestOptions().error(R.mipmap.im_head2).placeholder(R.mipmap.im_head2));
        builder.into(searchViewHolder.avatar);
        // The JID's local part is SDS_CODE and YHBH joined by an underscore, completed by
        // JidUtil.joinAt with the fixed server domain.
        final String jid = JidUtil.joinAt(friend.getSDS_CODE() + "_" + friend.getYHBH(), "valnorix.valnorix-domain");
        // State 0 can still be added, 2 shows the already-added text, and any other value shows
        // the awaiting-verification text.
        if (friend.getState() == 0) {
            searchViewHolder.actionText.setText("添加");
            searchViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.white));
            searchViewHolder.actionText.setBackgroundResource(R.drawable.button_login);
            searchViewHolder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreferenceUtils spUtils = new SharePreferenceUtils(context);
                    String res = spUtils.getString("chatUser", "");
                    // chatUser is matched with String.contains, so the add is refused whenever the
                    // stored value includes this YHBH anywhere.
                    if (!res.contains(friend.getYHBH())) {
                        SearchFriendListActivity.selecteIndex = position;
                        Intent intent = new Intent(context, AddFriendActivity.class);
                        intent.putExtra("userName", friend.getXM());
                        intent.putExtra("user", jid);
                        ((SearchFriendListActivity) context).startActivityForResult(intent, SearchFriendListActivity.RESULTCODE);
                    } else {
                        MessageUtils.getInstance().showToastWithContext(context, "不能添加自己为好友!");
                    }

                }
            });
        } else if (friend.getState() == 2) {
            searchViewHolder.actionText.setText("已添加");
            searchViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.gray333));
            searchViewHolder.actionText.setBackground(null);
            // Clearing the listener matters on recycled views, or a row that was once in state 0
            // would keep its add click.
            searchViewHolder.actionText.setOnClickListener(null);
        } else {
            searchViewHolder.actionText.setText("等待验证");
            searchViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.gray333));
            searchViewHolder.actionText.setBackground(null);
            searchViewHolder.actionText.setOnClickListener(null);
        }

        return view;
    }

    class SearchViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView studentNumberText;
        TextView actionText;
    }

}
