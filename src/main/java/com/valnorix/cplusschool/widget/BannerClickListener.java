/*
 * On a tap, opens CommonWebViewActivity with the URL at this position when imageTypes marks that
 * page as 1. Either way, it then calls the pager's item listener if one is set.
 */
package com.valnorix.cplusschool.widget;

import android.content.Intent;
import android.view.View;

import com.valnorix.cplusschool.activity.CommonWebViewActivity;

/**
 * Both fields must be assigned before a click arrives; a null pager would throw in onClick.
 */
class BannerClickListener implements View.OnClickListener {
    BannerViewPager pager;
    int position;

    @Override
    public void onClick(View v) {
        //type 1 为超链接
        if (pager.imageTypes.get(position) == 1) {
            Intent intent = new Intent(pager.context, CommonWebViewActivity.class);
            intent.putExtra("url", pager.imageUrls.get(position));
            intent.putExtra("title", "慕课微专业");
            pager.context.startActivity(intent);
        }
        if (pager.itemClickListener != null) {
            pager.itemClickListener.onItemClick(position);
        }
    }
}
