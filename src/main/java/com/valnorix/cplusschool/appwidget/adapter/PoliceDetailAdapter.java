/*
 * Binds each DataBean entry of a PoliceDetailInfoBeen record into one police_details_item row.
 * convert trims the recording time and formats it through DateFormatter.toDisplayTime. It switches
 * the row between an audio layout and a play-button layout depending on adr_address, loads the two
 * image URLs through Glide, and registers four child views for clicks. Taps reach whoever sets the
 * adapter's item-child-click listener.
 */
package com.valnorix.cplusschool.appwidget.adapter;

import app.chat.DateFormatter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.appwidget.bean.PoliceDetailInfoBeen;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class PoliceDetailAdapter extends BaseQuickAdapter<PoliceDetailInfoBeen.DataBeanX.DataBean, BaseViewHolder> {
    /**
     * Only the layout id and the list reach the superclass; Glide below uses the inherited
     * mContext field.
     */
    public PoliceDetailAdapter(List<PoliceDetailInfoBeen.DataBeanX.DataBean> data, Context context) {
        super(R.layout.police_details_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PoliceDetailInfoBeen.DataBeanX.DataBean policeDetailInfoBeen) {
        ImageView callpoli3line = baseViewHolder.getView(R.id.callpoli_3line);
        String q_image = policeDetailInfoBeen.getAdr_qimage();//图片URL
        String h_image = policeDetailInfoBeen.getAdr_himage();//图片URL
        String audiourl = policeDetailInfoBeen.getAdr_address();
        String adr_recordingtime = policeDetailInfoBeen.getAdr_recordingtime();
        // Cuts everything from the last '.' onward, e.g. "2019-05-01 10:20:30.0" becomes
        // "2019-05-01 10:20:30". A null time shows as empty, and a time with no '.' is kept whole.
        int dot = adr_recordingtime == null ? -1 : adr_recordingtime.lastIndexOf(".");
        if (dot >= 0) adr_recordingtime = adr_recordingtime.substring(0, dot);
        baseViewHolder.setText(R.id.policetime, adr_recordingtime == null ? "" : DateFormatter.toDisplayTime(adr_recordingtime));
        ImageView playbtn = baseViewHolder.getView(R.id.palybtn);
        TextView timeshow = baseViewHolder.getView(R.id.timeshow);
        // A non-empty adr_address means the entry has audio: the play button is hidden, and the
        // line image and timeshow are shown. An empty or null address does the reverse.
        if(audiourl != null && !TextUtils.isEmpty(audiourl)) {
            playbtn.setVisibility(View.GONE);
            callpoli3line.setVisibility(View.VISIBLE);
            timeshow.setVisibility(View.VISIBLE);
        }else{
            baseViewHolder.getView(R.id.palybtn).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.callpoli_3line).setVisibility(View.GONE);
            timeshow.setVisibility(View.GONE);
        }
        // An image is requested only for a non-empty URL; the zhanwei resource shows while loading
        // and replaces the image if the load fails.
        if (!TextUtils.isEmpty(q_image)) {
            ImageView qimage = baseViewHolder.getView(R.id.qimage);
            RequestBuilder<Drawable> load = Glide.with(mContext).load(q_image);
            load.apply(new RequestOptions()
                    .error(R.mipmap.zhanwei)
                    .placeholder(R.mipmap.zhanwei));
            load.into(qimage);
        }
        if (!TextUtils.isEmpty(h_image)) {
            ImageView himage = baseViewHolder.getView(R.id.himage);
            RequestBuilder<Drawable> load = Glide.with(mContext).load(h_image);
            load.apply(new RequestOptions()
                    .error(R.mipmap.zhanwei)
                    .placeholder(R.mipmap.zhanwei));
            load.into(himage);
        }

        // Registers qimage, himage, palybtnss and palybtn as child-click targets so taps reach the
        // adapter's OnItemChildClickListener with this row's position; palybtnss is not otherwise
        // touched here.
        baseViewHolder.addOnClickListener(R.id.qimage).addOnClickListener(R.id.himage)
        .addOnClickListener(R.id.palybtnss).addOnClickListener(R.id.palybtn);
    }
}
