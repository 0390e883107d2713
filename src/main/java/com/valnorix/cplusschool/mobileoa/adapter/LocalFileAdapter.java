/*
 * Binds a list of local file paths to swipeable rows, each showing a thumbnail and the file's
 * name. getCount reports the size of the path list, and getSwipeItem inflates or reuses a row,
 * picks its image by file type, sets the name and wraps the row in a SwipeItem. The path list is
 * the caller's own list, held by reference, so changes the caller makes to it appear once the list
 * is redrawn.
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
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.View.SwipeView.BaseSwipeAdapter;
import com.valnorix.cplusschool.View.SwipeView.SwipeItem;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.util.ArrayList;

public class LocalFileAdapter extends BaseSwipeAdapter {

    /**
     * Position i in this list is row i; getSwipeItem reads it with files.get(i), so i must be
     * below getCount().
     */
    private final ArrayList<String> files;
    private final Context context;

    public LocalFileAdapter(Context context,ArrayList<String> filesPathList){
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

        FileHolder holder = null;
        boolean createItem = false;
        // A null Item means no row is available for reuse: the layout is inflated against parent
        // without attaching, and the two child views are cached in a FileHolder tag so that later
        // reuse skips findViewById.
        if (Item == null) {
            holder = new FileHolder();
            Item = LayoutInflater.from(context).inflate(R.layout.mobile_office_upload_file_item_layout
                    ,parent,false);

            holder.thumbnail = (ImageView) Item.findViewById(R.id.iv_photo);
            holder.nameView = (TextView) Item.findViewById(R.id.tv_file_name);
            Item.setTag(holder);
            createItem = false;
        }else{
            holder = (FileHolder) Item.getTag();
            createItem = true;
        }

        String path = files.get(i);
        //图片显示缩略图,其它文件显示文档图标
        if(FileTypeUtils.isImage(path)){
            // Images load from the file itself, with a half-size thumbnail request first and a
            // placeholder until the load finishes; dontAnimate skips Glide's fade when a reused
            // row gets a new image.
            RequestOptions requestOptions = RequestOptions.centerCropTransform().dontAnimate().placeholder(R.mipmap.image_placeholder);
            Glide.with(context).load(new File(path)).apply(requestOptions)
                    .thumbnail(0.5f)
                    .into(holder.thumbnail);
        }else{
            RequestOptions requestOptions = RequestOptions.centerCropTransform().dontAnimate();
            // Non-image files all get the same document icon; loading it through Glide as well
            // cancels any image request still pending on a reused ImageView, so an old picture
            // cannot land on this row.
            Glide.with(context).load(R.mipmap.icon_file_doc).apply(requestOptions).thumbnail(0.5f).into(holder.thumbnail);
        }

        // The displayed name is derived from the path by FileUtils.getFileName.
        String name = FileUtils.getFileName(path);

        holder.nameView.setText(name);
        // The flag passed to SwipeItem is false for a freshly inflated row and true for a reused
        // one.
        SwipeItem swipeItem = new SwipeItem(Item,createItem);
        return swipeItem;
    }

    class FileHolder {
        ImageView thumbnail;
        TextView nameView;



    }
}
