/*
 * Binds VideoBeen items into video_list_item rows with category name, title, upload time and
 * thumbnail. When a row is swiped, any swipe listener is told before the item is removed from the
 * adapter's data. VideoCollectManagerFragment uses it for its collected-video list.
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

public class VideoListAdapter extends BaseItemDraggableAdapter<VideoBeen, BaseViewHolder> {

    public VideoListAdapter(@Nullable List<VideoBeen> data) {
        super(R.layout.video_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBeen item) {
        helper.setText(R.id.typename, item.getVc_name());//视频所属类型名称
        helper.setText(R.id.videotitle, item.getVi_name());//视频名称
        helper.setText(R.id.videotime, DateFormatter.format(item.getVi_uploadtime(), "yyyy-MM-dd HH:mm"));//视频上传时间
        // A thumbnail that is empty or only spaces hides the image view; otherwise the URL is
        // AppConfig.deviceId followed by the trimmed path.
        String thumbnail = item.getThumbnail().trim();
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageView view = helper.getView(R.id.videourl);
            helper.getView(R.id.videourl).setVisibility(View.VISIBLE);
            String imageUrl = AppConfig.deviceId + thumbnail;
            GlideManager.getInstance().loadImageWithDefaults(mContext, imageUrl, view);
        } else {
            // Only the visibility changes here; no drawable is cleared.
            helper.getView(R.id.videourl).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        // Calling the listener first lets the fragment read videoList at this position before the
        // item is removed below.
        if (mOnItemSwipeListener != null && itemSwipeEnabled) {
            mOnItemSwipeListener.onItemSwiped(viewHolder, getViewHolderPosition(viewHolder));
        }
        int pos = getViewHolderPosition(viewHolder);
        // pos indexes mData, while the removal notice uses the holder's adapter position.
        if (pos >= 0 && pos < mData.size()) {
            mData.remove(pos);
            notifyItemRemoved(viewHolder.getAdapterPosition());
        }
    }
}
