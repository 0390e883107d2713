/*
 * Holds one inflated row for BaseListAdapter. The constructor inflates the layout and stores
 * itself in the row's tag, and get returns that tag when ListView hands the row back for reuse.
 * findView caches each id's view in a SparseArray, so later binds skip findViewById.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.GlideManager;

import java.io.File;

/**
 * The views of one BaseListAdapter row, looked up once by id and kept with the row.
 */
public class CommonViewHolder {
    private final Context context;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    /**
     * Private, so rows are only made through get.
     */
    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        // Inflated against the parent without attaching, so the layout's own params apply and the
        // ListView adds the row itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new row of the layout. */
    static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // The instanceof check also rejects a null tag or a row tagged by other code; either of
        // these gets a fresh row.
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            return (CommonViewHolder) convertView.getTag();
        }
        return new CommonViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    public View findView(int viewId) {
        // A stored null looks the same as a missing entry, so an id with no view is searched again
        // on each call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
    }

    /** Shows a picture of the phone (a file path) in the image view. */
    public void setImageUrl(int viewId, String path) {
        // Path must not be null, since new File(null) throws NullPointerException.
        GlideManager.getInstance().loadFileImage(context, new File(path), (ImageView) findView(viewId));
    }
}
