/*
 * Shows a draggable list of local file paths, each as a picture and its file name. A path that
 * FileTypeUtils reports as an image is loaded from disk by Glide with a placeholder. Any other
 * path gets a fixed document icon with the same crop and thumbnail settings.
 */
package com.valnorix.cplusschool.commonselectperson.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.Utils.FileUtils;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.util.List;

/**
 * Each item is a plain path string, and the list order is the display order.
 */
public class CommonUploadFilesAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    public CommonUploadFilesAdapter(List<String> data) {
        super(R.layout.common_upload_file_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String filePath) {
        ImageView ivPhoto = helper.getView(R.id.iv_photo);
        if (FileTypeUtils.isImageFile(filePath)) {
            // Wrapping the path in a File makes Glide read the local file; the placeholder shows
            // until it loads.
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(new File(filePath));
            requestBuilder.apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.mipmap.image_placeholder));
            // thumbnail(0.5f) first shows a half-size version of the same load while the full one
            // is fetched.
            requestBuilder.thumbnail(0.5f);
            requestBuilder.into(ivPhoto);
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(R.mipmap.icon_file_doc);
            requestBuilder.apply(RequestOptions.centerCropTransform().dontAnimate());
            requestBuilder.thumbnail(0.5f);
            requestBuilder.into(ivPhoto);
        }
        // Both branches label the row with the name FileUtils.getFileName takes from the path.
        helper.setText(R.id.tv_file_name, FileUtils.getFileName(filePath));
    }
}
