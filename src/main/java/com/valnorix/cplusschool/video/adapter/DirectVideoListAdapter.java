/*
 * Binds VideoBeen items into video_list_item rows for a swipeable list. Each row shows the title
 * and a thumbnail loaded through GlideManager, with the type and time rows hidden. On a swipe, any
 * registered listener is told first and then the item is removed from the adapter's data.
 */
package com.valnorix.cplusschool.video.adapter;

import app.chat.DateFormatter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.video.VideoBeen;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class DirectVideoListAdapter extends BaseItemDraggableAdapter<VideoBeen, BaseViewHolder> {

    public DirectVideoListAdapter(@Nullable List<VideoBeen> data) {
        super(R.layout.video_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBeen item) {
        helper.setText(R.id.videotitle, item.getVi_name());//视频名称
        // Passing false to setGone hides the view, so ll_type and ll_time stay hidden even though
        // typename and videotime are still filled below.
        helper.setGone(R.id.ll_type, false);
        helper.setGone(R.id.ll_time, false);
        helper.setText(R.id.typename, item.getVc_name());//视频分类名称 直播视频没有分类
        helper.setText(R.id.videotime, DateFormatter.format(item.getVi_uploadtime(), "yyyy-MM-dd HH:mm"));//视频上传时间
        // After trimming, a thumbnail of only spaces counts as empty and takes the else branch.
        String thumbnail = item.getThumbnail().trim();
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageView view = helper.getView(R.id.videourl);
            // Set to VISIBLE here; rows without a thumbnail hide and clear the view below.
            helper.getView(R.id.videourl).setVisibility(View.VISIBLE);
            String imageUrl = AppConfig.deviceId + thumbnail;
            GlideManager.getInstance().loadImageWithDefaults(mContext, imageUrl, view);
        } else {
            ImageView view = helper.getView(R.id.videourl);
            // Clearing the drawable keeps a reused holder from keeping the previous row's image
            // while it is hidden.
            view.setImageDrawable(null);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        // The listener runs while the item is still in mData, so it can read the swiped item at
        // the given position.
        if (mOnItemSwipeListener != null && itemSwipeEnabled) {
            mOnItemSwipeListener.onItemSwiped(viewHolder, getViewHolderPosition(viewHolder));
        }
        int pos = getViewHolderPosition(viewHolder);
        // The range check skips a negative or out-of-range position, so remove is never called
        // with a bad index.
        if (pos >= 0 && pos < mData.size()) {
            mData.remove(pos);
            notifyItemRemoved(viewHolder.getAdapterPosition());
        }
    }
}
