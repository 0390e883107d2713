/*
 * Binds reply records to rows showing the reply text, the author name, the creation time and a
 * wrapping strip of thumbnails. The strip is built from the comma-separated imgUrls string. Paths
 * without "http" are prefixed with the URL given to setBaseUrl, so that setter must be called
 * before rows bind. Tapping a thumbnail opens an image pager over all of that reply's images,
 * starting at the tapped one.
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
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.convenientrepair.manager.bean.CommentBean;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修处理回复列表的适配器
 */
public class RepairReplyListAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    private String baseUrl;
    private int itemWidth;

    public RepairReplyListAdapter(@Nullable List<CommentBean> data) {
        super(R.layout.mrepair_reply_list_item, data);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentBean bean) {
        // This gives five thumbnails per screen width, less 40 px each. For example, a 1080 px
        // screen gives 1080/5 - 40 = 176 px squares.
        itemWidth = (ScreenUtils.getScreenWidth(mContext) / 5) - 40;// 图片宽度
        helper.setText(R.id.tv_replay_content, bean.getRe_content());
        helper.setText(R.id.tv_evaluate_name, bean.getXm());
        helper.setText(R.id.tv_replay_time, DateUtil.format(bean.getCreate_time(),
                "yyyy-MM-dd HH:mm"));
        final WarpLinearLayout linearLayout = helper.getView(R.id.ll_img_list);
        String imgStr = bean.getImgUrls();// 获取图片地址
        // Rows are recycled, so the previous thumbnails are removed first; otherwise they would
        // pile up with each binding.
        linearLayout.removeAllViews();
        if (!TextUtils.isEmpty(imgStr)) {
            // split drops trailing empty entries, so "a.jpg,b.jpg," yields two thumbnails.
            String[] imgArr = imgStr.split(",");
            int i = 0;
            for (final String s : imgArr) {
                // The index is captured per image, so each click opens the pager at that image's
                // own position.
                final int index = i++;
                final ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideManager.getInstance().loadImageWithDefaults(mContext,
                        s.contains("http") ? s : baseUrl + s, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL list is rebuilt at click time from the bean, resolving relative
                        // paths the same way as the thumbnails. For example, for "a.jpg,b.jpg"
                        // with the second tapped, the pager opens at index 1 over
                        // [baseUrl+"a.jpg", baseUrl+"b.jpg"].
                        String imgStr = bean.getImgUrls();// 获取图片地址
                        String[] imgArr = imgStr.split(",");
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (String s : imgArr) {
                            if (!s.contains("http")) {
                                s = baseUrl + s;
                            }
                            urlList.add(s);
                        }
                        BitmapUtils.openImagePager(mContext, index, urlList);
                    }
                });
                linearLayout.addView(imageView);
            }
        }
    }
}
