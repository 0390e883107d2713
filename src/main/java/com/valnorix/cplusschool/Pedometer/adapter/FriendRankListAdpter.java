/*
 * Adapts a list of FriendRankBean rows for a list view. Each row shows a Glide-loaded avatar, the
 * name, the rank as text, a rank icon for ranks below 4, the step count, the like count and a like
 * icon. Tapping the like icon on someone else's row calls toggleZan, which posts a giveGoodPoint
 * request. When its handler runs, it flips that bean's state between 0 and 1, adjusts count and
 * redraws the list. The list from the constructor is kept by reference and changed in place. The
 * context has to be an Activity, because toggleZan casts it to one.
 */
package com.valnorix.cplusschool.Pedometer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankBean;
import com.valnorix.cplusschool.Pedometer.pojo.RankIconResolver;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class FriendRankListAdpter extends BaseAdapter {
    /**
     * The caller's own list; getView and toggleZan write state and count straight into its beans.
     */
    private List<FriendRankBean> friends;
    private Context context;

    public FriendRankListAdpter(Context mContext, List<FriendRankBean> friends){
        this.context = mContext;
        this.friends = friends;
    }
    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow the list order rather than any user.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when there is no view to recycle. Its seven child views are
        // looked up once and kept in a ViewHolder stored as the view's tag, so a recycled row
        // skips findViewById.
        if(convertView  == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.pedo_step_friend_rank_list_item, null);
            //头像
            holder.avatar  = convertView.findViewById(R.id.iv_pedo_friend_icon);
            //名字
            holder.nameText = convertView.findViewById(R.id.tv_friend_name);
            //排名ICON
            holder.rankIcon = convertView.findViewById(R.id.iv_friend_ranking_icon);
            //排名名次显示 如 第3名
            holder.rankText = convertView.findViewById(R.id.tv_friend_ranking);
            //步数
            holder.stepText = convertView.findViewById(R.id.tv_pedo_friend_step);
            //点赞数
            holder.zanCountText = convertView.findViewById(R.id.tv_peod_friend_zan_count);
            //点赞ICON
            holder.zanIcon = convertView.findViewById(R.id.iv_pedo_friend_zan);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //Glide加载头像
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(friends.get(position).getTxdz().replace("thumb/",""));
        // The URL passed to load has every "thumb/" removed, so "a/thumb/b.jpg" becomes "a/b.jpg".
        // If loading fails, im_head2 is shown instead.
        requestBuilder.apply(new RequestOptions().error(R.mipmap.im_head2));
        requestBuilder.into(holder.avatar);
        //名字
        holder.nameText.setText(friends.get(position).getXm());
        //排名
        holder.rankText.setText("第" + friends.get(position).getPm() + "名");
        final int rank = friends.get(position).getPm();
        // Ranks below 4, such as 1, 2 and 3, get an icon from RankIconResolver. The else branch
        // must hide the icon explicitly, because a recycled row may still have it visible from an
        // earlier top-three row.
        if(rank < 4){
            //显示排名的ICON
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setBackgroundResource(RankIconResolver.iconForRank(rank));
        }else{
            //不显示ICON
            holder.rankIcon.setVisibility(View.GONE);
        }

        //总步数
        holder.stepText.setText("" + friends.get(position).getUmi_stepnumber());
        //点赞数
        holder.zanCountText.setText("" + friends.get(position).getCount());
        //点赞ICON显示
        if(friends.get(position).getYhbh().equals(new SharePreferenceUtils(context).getString("ROLE_ID",""))){
            //当前用户自己的条目，点赞状态修改为0
            friends.get(position).setState(0);
        }
        // The icon follows the state field, which the block just above has already forced to 0 for
        // the current user's own row.
        if(friends.get(position).getState() == 1){
            //0-未点赞 1-已点赞    显示为已点赞ICON
            holder.zanIcon.setImageBitmap(BitmapUtils.decodeRawResource(context, R.mipmap.pedo_zan_pressed));
        }else if(friends.get(position).getState() == 0) {
            //显示为未点赞ICON
            holder.zanIcon.setImageBitmap(BitmapUtils.decodeRawResource(context, R.mipmap.pedo_zan_normal));
        }
        // The listener is set again on every getView call, so a recycled row's icon acts on the
        // position it now shows.
        holder.zanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's yhbh is compared with the ROLE_ID stored in SharePreferenceUtils
                // (default ""). A match shows a toast instead of sending a request.
                if(!friends.get(position).getYhbh().equals(new SharePreferenceUtils(context).getString("ROLE_ID",""))){
                    toggleZan(position);
                }else{
                    MessageUtils.getInstance().showToastWithContext(context, "不能给自己点赞");
                }
            }
        });
        return convertView;
    }


    /**
     * 取消点赞/点赞
     * @param position 列表中的位置
     */
    private void toggleZan(final int position) {
        // The request carries the current user's ROLE_ID as userid and the bean's umi_id as
        // infoid. It sends state 2 to remove a like when the bean's state is 1, and state 1 to add
        // one when it is 0.
        FriendRankBean friendRankBean = friends.get(position);
        String url = AppConfig.secondaryApiUrl;
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(context);
        ServerRequestParams params = new ServerRequestParams("giveGoodPoint",sharePreferenceUtils);
        params.put("userid", sharePreferenceUtils.getString("ROLE_ID",""));
        params.put("infoid", friendRankBean.getUmi_id());
        if (friendRankBean.getState() == 1) {
            //取消点赞
            params.put("state", 2);
        } else if (friendRankBean.getState() == 0) {
            //点赞
            params.put("state", 1);
        }
        // The local change is made only inside handleData, so the row is left as it was until the
        // handler calls it.
        HttpClient2.getInstance(context).post(url, params, new BaseJsonHandler((Activity) context, true, params) {
            @Override
            public void handleData(String data) {
                // The state is read again at callback time, and the branch chosen then decides the
                // update.
                if (friends.get(position).getState() == 1) {
                    //已点赞  修改状态并且赞数量减一
                    friends.get(position).setState(0);
                    // The count is kept from going below zero: 3 becomes 2, but 0 stays 0.
                    if (friends.get(position).getCount() > 0){
                        friends.get(position).setCount(friends.get(position).getCount() - 1);
                    }
                } else if (friends.get(position).getState() == 0){
                    friends.get(position).setState(1);
                    // Liking raises the count by one, for example from 5 to 6, and sets state to
                    // 1.
                    friends.get(position).setCount(friends.get(position).getCount() + 1);
                }
                // Redrawing reruns getView for the visible rows, which picks the new icon and
                // count text.
                notifyDataSetChanged();
            }
        });
    }



    /**
     * Caches one row's child views so that getView can fill a recycled row without looking them up
     * again.
     */
    private class ViewHolder{
        //头像
        private ImageView avatar;
        //名字
        private TextView nameText;
        //排名ICON
        private ImageView rankIcon;
        //排名名次显示 如 第3名
        private TextView rankText;
        //步数
        private TextView stepText;
        //点赞数
        private TextView zanCountText;
        //点赞ICON
        private ImageView zanIcon;
    }
}
