/*
 * Binds NewsBean rows into a title, channel name and time, plus a horizontal strip of images
 * loaded through GlideManager. Rows are recycled through a ViewHolder stored in the view's tag.
 * The image strip is emptied on each bind and rebuilt from the bean's PHOTOURL list. Image sizes
 * are derived from the screen width, which is read once in the constructor.
 */
package com.valnorix.cplusschool.TianXiaShi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.TianXiaShi.bean.NewsBean;
import com.valnorix.cplusschool.TianXiaShi.bean.NewsImageBean;
import com.valnorix.cplusschool.Utils.GlideManager;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private List<NewsBean> newsList;
    private int screenWidth;

    public NewsListAdapter(Context context, List<NewsBean> newsList) {
        this.context = context;
        this.newsList = newsList;
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        screenWidth = ScreenUtils.getScreenWidth((Activity) this.context);

    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setNewsList(List<NewsBean> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads newsList directly, so getItem and getItemId are not used to bind rows.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tianxiashi_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_txs_title);
            holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_txs_news_img_list);
            holder.channelName = (TextView) convertView.findViewById(R.id.tv_txs_channel);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_txs_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still holds the previous article's images, so the strip must be cleared
        // before new ones are added.
        holder.imageContainer.removeAllViews();
        NewsBean bean = newsList.get(position);

        // Concatenating with "" turns a null field into the text "null" rather than throwing.
        holder.title.setText("" + bean.getTITLE());
        holder.channelName.setText("" + bean.getGROUPNAME());
        holder.timeText.setText("" + bean.getSHOWTIME());

        // Images are added only when PHOTOURL is non-null and has at least one entry.
        if (bean.getPHOTOURL() != null && !"[]".equals(bean.getPHOTOURL()) && bean.getPHOTOURL().size() > 0) {
            // at most three images per row
            int againNum = bean.getPHOTOURL().size() < 3 ? bean
                    .getPHOTOURL().size() : 3;
            // Width is divided among at most three images, minus 20 px; for example, 1080 px with
            // 2 images gives 520 each and with 3 or more gives 340.
            int imgWidth = (screenWidth / againNum) - 20;
            LinearLayout.LayoutParams parms;
            for (NewsImageBean pic : bean.getPHOTOURL()) {
                ImageView img = new ImageView(context);
                if (againNum > 1) {
                    // Height is width*n/(n+2) in integer math: 520*2/4=260 for two images and
                    // 340*3/5=204 for three. A single 1060-wide image gets 1060*3/5=636.
                    parms = new LinearLayout.LayoutParams(imgWidth,imgWidth * againNum / (againNum + 2));
                }else{
                    parms = new LinearLayout.LayoutParams(imgWidth,imgWidth * 3 / 5);
                }
                // Margins total 10 px per image, inside the 20 px already subtracted from each
                // width.
                parms.setMargins(5, 0, 5, 0);
                img.setLayoutParams(parms);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The placeholder background shows until Glide fills the image.
                img.setBackgroundResource(R.mipmap.zhanwei);
                GlideManager.getInstance().loadImageWithDefaults(context, pic.getPATH(), img);
                holder.imageContainer.addView(img);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView title, channelName, timeText;
        private LinearLayout imageContainer;
    }
}
