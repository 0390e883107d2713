/*
 * Shows users as avatar-and-name cells from UserBean entries, capped at 25 unless showAll is set.
 * getView inflates im_set_multichat_item for new rows, keeps the views in a UserViewHolder tag and
 * sets the name from getXM. When getTXDZ is non-empty, it passes that path with "thumb/" removed
 * to the AbImageLoader instance, together with the default head bitmap's size.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.valnorix.cplusschool.IM.beans.UserBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class UserAdapter extends BaseAdapter {
    private List<UserBean> users;
    private Context context;
    /**
     * When false, getCount limits the list to 25 rows.
     */
    private boolean showAll;
    /**
     * Decoded from im_head2 whenever a new row is inflated; only its width and height are used.
     */
    private Bitmap defaultHead;

    public UserAdapter(Context context, List<UserBean> users, boolean showAll) {
        this.users = users;
        this.context = context;
        this.showAll = showAll;
    }

    public int getCount() {
        if (showAll) {
            return users.size();
        }
        // Example: 40 users give 25 rows and 10 users give 10, so positions past 24 are never
        // requested unless showAll is set.
        return users.size() <= 25 ? users.size() : 25;
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        View row = convertView;
        UserBean user = users.get(position);

        if (convertView == null) {
            holder = new UserViewHolder();
            row = View.inflate(context, R.layout.im_set_multichat_item, null);
            holder.avatar = (ImageView) row.findViewById(R.id.iv_set_multi_chat_item_icon);
            holder.nameView = (TextView) row.findViewById(R.id.tv_set_multi_chat_item_name);
            // defaultHead is set only on this inflate path, so the avatar code below relies on at
            // least one row having been inflated first.
            defaultHead = BitmapFactory.decodeResource(context.getResources(), R.mipmap.im_head2);
            row.setTag(holder);

        } else {
            holder = (UserViewHolder) row.getTag();
        }
        holder.nameView.setText(user.getXM());

        // With an empty TXDZ the avatar is left untouched, so a recycled row keeps its earlier
        // image.
        if (! TextUtils.isEmpty(user.getTXDZ())) {
            AbImageLoader abImageLoader = AbImageLoader.a(context);
            String headPath = user.getTXDZ();
            // replace removes every "thumb/", turning "a/thumb/b.jpg" into "a/b.jpg".
            String head = headPath.replace("thumb/", "");
            abImageLoader.a(holder.avatar, head, defaultHead.getWidth(), defaultHead.getHeight());
        }

        return row;
    }

    class UserViewHolder {
        private TextView nameView;
        private ImageView avatar;
    }
}
