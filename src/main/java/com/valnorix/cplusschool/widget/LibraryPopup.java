/*
 * Popup menu that lists ActionItem rows over a translucent backdrop filling the screen below an
 * anchor. The actions list is the single source for the adapter, so addAction and clearActions
 * notify it after each change. A click on a row dismisses the popup first and then passes the item
 * and its index to the listener. show sizes the popup from the anchor's bottom to the screen's
 * bottom and shifts only the list to the anchor's left edge.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The library search's type menu (title, author): ActionItem rows dropped below the tapped view
 * over a dimmed screen. Choosing a row closes the menu and tells the listener the item and its
 * position; a touch beside the list just closes it.
 */
public class LibraryPopup extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final Context context;
    private final List<ActionItem> actions = new ArrayList<ActionItem>();
    private final BaseAdapter adapter;
    private OnItemClickListener itemOnClickListener;

    public LibraryPopup(Context context, int width, int height) {
        this.context = context;
        setWidth(width);
        setHeight(height);
        // Focusable and outside touchable let the back key and touches outside the window close
        // the popup.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Translucent ARGB backdrop that dims whatever lies under the popup's area.
        setBackgroundDrawable(new ColorDrawable(0x33000000));

        // Inflated without a parent, since the popup window supplies its own root.
        View contentView = LayoutInflater.from(context).inflate(R.layout.library_popup, null);
        setContentView(contentView);
        // Touches that reach the content root, that is any the list does not consume, close the
        // popup; returning true ends their handling there.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        ListView listView = (ListView) contentView.findViewById(R.id.lv_library_popup);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return actions.size();
            }

            @Override
            public Object getItem(int position) {
                return actions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are plain TextViews built in code, so a recycled view is reused as is and
                // only its text and icon change.
                TextView itemView = (TextView) convertView;
                if (itemView == null) {
                    itemView = new TextView(LibraryPopup.this.context);
                    itemView.setTextSize(14);
                    // These paddings are raw pixels, not dp.
                    itemView.setPadding(20, 30, 20, 30);
                    itemView.setGravity(Gravity.CENTER_VERTICAL);
                    itemView.setSingleLine(true);
                    itemView.setCompoundDrawablePadding(10);
                }
                ActionItem item = actions.get(position);
                itemView.setText(item.mTitle);
                // The icon goes on the left at its intrinsic size; a null drawable clears an icon
                // left over from a recycled row.
                itemView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
                return itemView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means the listener runs with the popup already closed.
                dismiss();
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClick(actions.get(position), position);
                }
            }
        });
    }

    public void addAction(ActionItem action) {
        // Null actions are ignored, so the adapter never gets a null row.
        if (action != null) {
            actions.add(action);
            adapter.notifyDataSetChanged();
        }
    }

    public void clearActions() {
        actions.clear();
        adapter.notifyDataSetChanged();
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        this.itemOnClickListener = listener;
    }

    /** Drops the menu below the anchor, at its left edge. */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The height covers the rest of the screen below the anchor; e.g. screen 1920, anchor top
        // 300 and anchor height 120 give 1500.
        setHeight(anchor.getResources().getDisplayMetrics().heightPixels - (location[1] + anchor.getHeight()));
        // The window is placed at x 0 just under the anchor, so the backdrop spans the full width.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        // Only the list is moved right to the anchor's x, leaving the dimmed backdrop at full
        // width.
        getContentView().findViewById(R.id.lv_library_popup).setTranslationX(location[0]);
    }
}
