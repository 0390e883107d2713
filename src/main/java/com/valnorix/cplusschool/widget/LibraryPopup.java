package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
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
 * The library search's choice of what to search by (title, author...): a popup list of actions
 * shown under its anchor; a tap closes it and reports the action.
 */
public class LibraryPopup extends PopupWindow {
    private Context context;
    private List<ActionItem> actions = new ArrayList<>();
    private ListView listView;
    private BaseAdapter adapter;
    private OnItemClickListener itemClickListener;

    public LibraryPopup(Context context, int width, int height) {
        this.context = context;
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x33000000));
        View contentView = LayoutInflater.from(context).inflate(R.layout.title_popup, null);
        setContentView(contentView);
        listView = contentView.findViewById(R.id.title_list);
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
                TextView itemView = convertView == null ? new TextView(LibraryPopup.this.context) : (TextView) convertView;
                itemView.setPadding(20, 30, 20, 30);
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                ActionItem item = actions.get(position);
                itemView.setText(item.mTitle);
                itemView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
                return itemView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(actions.get(position), position);
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void addAction(ActionItem action) {
        if (action != null) {
            actions.add(action);
            adapter.notifyDataSetChanged();
        }
    }

    public void clearActions() {
        actions.clear();
        adapter.notifyDataSetChanged();
    }

    /** Shows the list under the anchor. */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
