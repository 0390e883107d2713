/*
 * Feeds a grid of function icons. Each cell is a bare ImageView, reused when the recycled view is
 * one, sized iconSize square and given the drawable FunctionIconMap returns for the function's
 * ai_id.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.FunctionIconMap;

import java.util.List;

/** The icons of a function folder on the old home screen, each a square of the given size. */
public class FunctionGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<FunctionBean> functions;
    /**
     * Side of each square cell in pixels, passed to AbsListView.LayoutParams.
     */
    private final int iconSize;

    public FunctionGridAdapter(Context context, List<FunctionBean> functions, int iconSize) {
        this.context = context;
        this.functions = functions;
        this.iconSize = iconSize;
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; anything else is replaced by a
        // new one.
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Params are set on every bind, so reused cells keep the same size.
        icon.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The lookup key is the ai_id as text, so 12 becomes "12".
        icon.setImageResource(FunctionIconMap.getIconResource(functions.get(position).getAi_id() + ""));
        return icon;
    }
}
