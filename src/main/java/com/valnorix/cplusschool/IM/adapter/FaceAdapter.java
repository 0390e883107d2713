/*
 * Supplies emoticon cells from a list of single-entry maps, each pairing a label with an asset
 * image name. getView inflates face_image only when no view is passed in and keeps its image and
 * text views in a FaceViewHolder stored as the view tag. It then decodes "p/<name>.png" from the
 * app assets into the image and shows "p/" followed by the label. Positions double as item ids.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 表情适配器
 */
public class FaceAdapter extends BaseAdapter {
    /**
     * Each map is expected to hold one entry; getView reads only the last key its iterator yields
     * and that key's value.
     */
    private List<Map<String, String>> faces;
    private Context context;

    public FaceAdapter(List<Map<String, String>> faces, Context context) {
        this.faces = faces;
        this.context = context;
    }

    public int getCount() {
        return faces.size();
    }

    public Object getItem(int position) {
        return faces.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("resource")
    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        FaceViewHolder holder;
        if (view == null) {
            holder = new FaceViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.face_image, null);
            holder.image = (ImageView) view.findViewById(R.id.face_img);
            holder.text = (TextView) view.findViewById(R.id.face_text);
            view.setTag(holder);
        } else {
            holder = (FaceViewHolder) view.getTag();
        }

        // Walks every key and keeps the last, so a map {"smile":"s01"} gives text "smile" and path
        // "s01".
        Map<String, String> map = faces.get(pos);
        Iterator<String> iterator = map.keySet().iterator();
        String text = "";
        while (iterator.hasNext()) {
            text = iterator.next();
        }
        String path = map.get(text);

        InputStream inputStream;
        try {
            // For path "s01" this opens "p/s01.png"; on IOException the trace is printed and the
            // image view keeps whatever bitmap it already had.
            inputStream = context.getAssets().open("p/" + path + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            holder.image.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();

        }

        // The label is the map key prefixed with "p/", set whether or not the image loaded.
        holder.text.setText("p/" + text);
        return view;
    }

    class FaceViewHolder {
        ImageView image;
        TextView text;
    }
}
