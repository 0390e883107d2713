/*
 * Binds a feed of posts. Each row shows the avatar, nickname, formatted time, text, comment and
 * like counts, a like icon for whether the user liked the post, and a wrap layout of image
 * thumbnails. Delete shows only on posts whose Cdi_name equals the currentName set by the owner.
 * Taps on the like count, the comment count and delete reach the owner as child clicks, and a tap
 * on an image opens a pager at that image.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.welcomeNewStudent.bean.DynamicBean;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MyDynamicAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {

    /**
     * Set this before binding. Left at 0, every thumbnail is laid out at 0 by 0 pixels.
     */
    private int imageSize;//图片的宽度
    private String currentName;//当前用户编号

    public MyDynamicAdapter(@Nullable List<DynamicBean> data) {
        super(R.layout.item_new_student_my_dynamic_list, data);
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    @Override
    protected void convert(BaseViewHolder holder, DynamicBean item) {

        // setVisible hides the view but keeps its space, unlike setGone, so rows keep the same
        // layout whether or not delete shows.
        if (item.getCdi_name().equals(currentName)) {
            holder.setVisible(R.id.tv_delete, true);
        } else {
            holder.setVisible(R.id.tv_delete, false);
        }
        ImageView ivHeadIcon = holder.getView(R.id.iv_head_icon);
        // Removes the "/thumb" segment before loading, so ".../thumb/a.jpg" loads as ".../a.jpg".
        GlideManager.getInstance().loadImageWithPlaceholder(mContext, item.getTxdz().replace("/thumb", ""), ivHeadIcon, R.mipmap.rentou);
        holder.setText(R.id.tv_nickname, item.getNc());
        holder.setText(R.id.tv_release_time, DateUtils.formatDateTimeString(item.getCdi_time(), "yyyy-MM-dd HH:mm"));
        holder.setText(R.id.tv_release_content, item.getCdi_content());
        // Appending "" turns the count into a string, so the CharSequence overload of setText is
        // used rather than the resource-id one.
        holder.setText(R.id.tv_comment_number, item.getPl_num() + "");
        holder.setText(R.id.tv_zan_number, item.getDz_num() + "");

        // Empty text removes the content view entirely instead of leaving a blank line.
        if (!TextUtils.isEmpty(item.getCdi_content()))
            holder.setGone(R.id.tv_release_content, true);
        else
            holder.setGone(R.id.tv_release_content, false);

        TextView zan_number = holder.getView(R.id.tv_zan_number);
        // Sfdz equal to 1 shows the liked icon, and any other value shows the unliked one. Bounds
        // must be set, because setCompoundDrawables draws only within the bounds the drawable
        // already has.
        if (item.getSfdz() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.wel_new_student_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zan_number.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.wel_new_student_quxiao_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zan_number.setCompoundDrawables(drawable, null, null, null);
        }

        //设置图片
        final WarpLinearLayout ll_img_list = holder.getView(R.id.ll_img_list);
        // Rows are recycled, so thumbnails from the post bound before must be cleared before new
        // ones are added.
        ll_img_list.removeAllViews();
        if (!TextUtils.isEmpty(item.getCdi_url())) {
            ll_img_list.setVisibility(View.VISIBLE);
            // Image URLs are comma-separated, so "a.jpg,b.jpg" produces two thumbnails in that
            // order.
            String[] imgs = item.getCdi_url().split(",");
            for (int i = 0; i < imgs.length; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideManager.getInstance().loadImageWithDefaults(mContext, imgs[i].replace("/thumb", ""), imageView);
                // A final copy of the index lets the listener open the pager at the tapped image.
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click splits the URL string again, and the pager gets each URL as
                        // stored, without the "/thumb" removal applied to the thumbnails.
                        String[] imgs = item.getCdi_url().split(",");
                        ArrayList<String> temp = new ArrayList<>();
                        for (String img: imgs) {
                            temp.add(img);
                        }
                        BitmapUtils.openImagePager(mContext, position, temp);
                    }
                });
                ll_img_list.addView(imageView);
            }
        } else {
            ll_img_list.setVisibility(View.GONE);
        }

        holder.addOnClickListener(R.id.tv_zan_number)
                .addOnClickListener(R.id.tv_comment_number)
                .addOnClickListener(R.id.tv_delete);
    }
}
