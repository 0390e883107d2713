/*
 * Binds UploadFileBean entries to swipeable rows, each showing a thumbnail and a name. getCount
 * reports the list size, and getSwipeItem inflates or reuses a row, picks its image from the
 * bean's file path, sets the bean's file name and wraps the row in a SwipeItem. The bean list is
 * the caller's own list, held by reference.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.View.SwipeView.BaseSwipeAdapter;
import com.valnorix.cplusschool.View.SwipeView.SwipeItem;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class UploadFileAdapter extends BaseSwipeAdapter {

    /**
     * Row i shows files.get(i); the path decides the image and the bean's own name field supplies
     * the text.
     */
    private final List<UploadFileBean> files;
    private final Context context;

    public UploadFileAdapter(Context context, List<UploadFileBean> filesPathList){
        this.context = context;
        this.files = filesPathList;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public SwipeItem getSwipeItem(int i, View Item, ViewGroup parent) {

        UploadFileHolder holder = null;
        boolean createItem = false;
        // A null Item means a new row is inflated without attaching to parent; its two child views
        // are cached in an UploadFileHolder tag for later reuse.
        if (Item == null) {
            holder = new UploadFileHolder();
            Item = LayoutInflater.from(context).inflate(R.layout.mobile_office_upload_file_item_layout
                    ,parent,false);

            holder.thumbnail = (ImageView) Item.findViewById(R.id.iv_photo);
            holder.nameView = (TextView) Item.findViewById(R.id.tv_file_name);
            Item.setTag(holder);
            createItem = false;
        }else{
            holder = (UploadFileHolder) Item.getTag();
            createItem = true;
        }

        // Only the file path is used to decide whether the entry is an image.
        String path = files.get(i).getFilePath();
        //图片显示缩略图,其它文件显示文档图标
        if(FileTypeUtils.isImage(path)){
            RequestOptions requestOptions = RequestOptions.centerCropTransform().dontAnimate().placeholder(R.mipmap.image_placeholder);
            // The path is passed as a String model, which Glide resolves as a local path or URI; a
            // placeholder is shown and a half-size thumbnail is loaded first.
            Glide.with(context).load(path).apply(requestOptions)
                    .thumbnail(0.5f)
                    .into(holder.thumbnail);
        }else{
            RequestOptions requestOptions = RequestOptions.centerCropTransform().dontAnimate();
            // Non-image entries get the document icon through Glide too, which cancels any image
            // request still pending on a reused ImageView.
            Glide.with(context).load(R.mipmap.icon_file_doc).apply(requestOptions).thumbnail(0.5f).into(holder.thumbnail);
        }

        // The name comes from the bean, not from the path, so it can differ from the file's name
        // on disk.
        String name = files.get(i).getFileName();

        holder.nameView.setText(name);
        // The flag is false for a freshly inflated row and true for a reused one.
        SwipeItem swipeItem = new SwipeItem(Item,createItem);
        return swipeItem;
    }

    class UploadFileHolder {
        ImageView thumbnail;
        TextView nameView;



    }
}
