/*
 * Fills video_type_list_item rows from CommonBean items: the getDes text goes into tv_des, and the
 * image named by getOther is loaded into iv_icon through GlideManager.
 */
package com.valnorix.cplusschool.video.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class VideoTypeListAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    public VideoTypeListAdapter(@Nullable List<CommonBean> data) {
        super(R.layout.video_type_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        helper.setText(R.id.tv_des, item.getDes());
        ImageView view = helper.getView(R.id.iv_icon);
        // getOther is used as the whole image address, without the AppConfig.deviceId prefix that
        // the video adapters add.
        GlideManager.getInstance().loadImageWithDefaults(mContext, item.getOther(), view);
    }
}
