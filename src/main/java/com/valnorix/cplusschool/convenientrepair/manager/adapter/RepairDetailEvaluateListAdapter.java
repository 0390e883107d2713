/*
 * Fills each evaluation row from a CommentBean with the reply text, name, star rating, score label
 * and formatted creation time, plus a wrapping strip of thumbnails parsed from a comma-separated
 * URL string. The ll_evaluate block is visible only when userRole, set through setUserRole, is 3
 * or more; it defaults to 0, so the block stays hidden until a role is set. Tapping a thumbnail
 * opens an image pager over all of the comment's images, starting at the tapped one.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import app.common.util.DateUtil;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.convenientrepair.manager.bean.CommentBean;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：随手拍修详情评价列表Adapter
 */
public class RepairDetailEvaluateListAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    private int imageSize;
    private int userRole;

    public RepairDetailEvaluateListAdapter(@Nullable List<CommentBean> data) {
        super(R.layout.mrepair_detail_evaluate_list_item, data);
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentBean item) {
        // Thumbnail side is one fifth of the screen width minus 40 px, recomputed on each bind,
        // e.g. 1080 / 5 - 40 = 176 px.
        imageSize = ScreenUtils.getScreenWidth(mContext) / 5 - 40;
        helper.setText(R.id.tv_replay_content, item.getRe_content());
        helper.setText(R.id.tv_evaluate_name, item.getXm());
        helper.setRating(R.id.rb_repair_evaluate_star, item.getRe_score());
        helper.setText(R.id.tv_reapir_score, item.getRe_score() + "分");
        helper.setText(R.id.tv_replay_time, DateUtil.formatTime(item.getCreate_time(), "yyyy-MM-dd HH:mm"));
        LinearLayout linearLayout = helper.getView(R.id.ll_evaluate);
        if (userRole >= 3) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        WarpLinearLayout imgLayout = (WarpLinearLayout) helper.getView(R.id.ll_img_list);
        String imgs = item.getImgUrls();
        // Removes thumbnails left by the item previously bound to this recycled row; without this,
        // images would pile up across binds.
        imgLayout.removeAllViews();
        if (!TextUtils.isEmpty(imgs)) {
            // Each comma-separated piece becomes one thumbnail and is used as given, with no base
            // URL added.
            final String[] img = imgs.split(",");
            for (int i = 0, length = img.length; i < length; i++) {
                // Final copy of the loop index so each click listener opens the pager at its own
                // thumbnail's position.
                final int index = i;
                ImageView view = new ImageView(mContext);
                view.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideManager.getInstance().loadImageWithDefaults(mContext, img[index], view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Splits the URL string again at click time to build the full list handed
                        // to the pager.
                        String[] imgs = item.getImgUrls().split(",");
                        ArrayList<String> imgList = new ArrayList<>();
                        for (String url : imgs) {
                            imgList.add(url);
                        }
                        BitmapUtils.openImagePager(mContext, index, imgList);
                    }
                });
                imgLayout.addView(view);
            }
        }
    }
}
