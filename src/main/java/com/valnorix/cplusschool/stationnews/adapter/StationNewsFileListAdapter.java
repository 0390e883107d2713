/*
 * Shows a message's attachments, with the file name, an icon and an optional download count in
 * each row. An attachment whose path is an image file gets a thumbnail loaded from the server. Any
 * other file gets a local icon chosen from its path.
 */
package com.valnorix.cplusschool.stationnews.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.stationnews.bean.AttchmentBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

//消息发送  -- 附件列表适配器
public class StationNewsFileListAdapter extends BaseQuickAdapter<AttchmentBean, BaseViewHolder> {
    public StationNewsFileListAdapter(@Nullable List<AttchmentBean> data) {
        super(R.layout.station_news_file_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttchmentBean item) {
        // getFjname returns "" for a missing name, so the text is never null.
        helper.setText(R.id.tv_file_name, item.getFjname());

        ImageView image=helper.getView(R.id.iv_file_icon);
        String url = item.getPath();
        // getPath returns "" rather than null, so both branches receive a non-null string.
        if (BitmapUtils.isImageFile(url)) {
            // The stored path is relative, so the configured server base URL is prefixed before
            // loading.
            GlideManager.getInstance().loadImageWithDefaults(mContext,AppConfig.fileBaseUrl + url,image);
        } else {
            // For a non-image file, the icon resource comes from FileUtils based on the path, and
            // it is loaded through the same Glide manager.
            int id = FileUtils.getFileIconRes(url);
            GlideManager.getInstance().loadResourceImage(mContext,id,image);
        }
        // setGone(id, true) makes the view visible. The count row appears only when the count is
        // above zero, so 3 shows "3" and 0 hides the row.
        if(item.getDownCount()>0){
            helper.setGone(R.id.ll_download_count,true);
            helper.setText(R.id.tv_download_count,item.getDownCount()+"");
        }else{
            helper.setGone(R.id.ll_download_count,false);
            // Rows are recycled, so the text is cleared to stop a previous item's count from
            // remaining.
            helper.setText(R.id.tv_download_count,"");
        }

    }

}
