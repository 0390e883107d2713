/*
 * Presents a titled single-choice list dialog over CommonBean items and marks the entry whose
 * description equals a given value. The constructor sizes the window to 80% of the screen width
 * and switches to a fixed height for long lists. It then attaches an adapter that shows each
 * item's description, plus its extra text when present, with an icon on the selected row. Row
 * clicks are left to callers through the static listView.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class SelectDialog extends Dialog {

    private List<CommonBean> items;
    private Context context;
    /**
     * Static, so callers can set a click listener after construction; a newer SelectDialog
     * replaces it.
     */
    public static ListView listView;

    public SelectDialog(Context context, String title, List<CommonBean> items, String selectedValue) {
        super(context, R.style.edit_AlertDialog_style);
        this.items = items;
        this.context = context;
        setContentView(R.layout.select_custom_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, a 1080-pixel-wide screen gives an 864-pixel dialog; the cast drops any
        // fraction.
        layoutParams.width = ((int) (0.80D * ScreenUtils.getScreenWidth(context)));
        // 条目不少于6个时使用固定高度，否则wrap_content
        if (this.items.size() >= 6) {
            // A fixed dimension keeps long lists inside a bounded dialog, where the ListView
            // scrolls instead of growing.
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dialogHeight);
        }
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        TextView textView = (TextView) findViewById(R.id.txt_title);
        textView.setText(title);
        listView = (ListView) findViewById(R.id.mylist);
        // The adapter keeps the same list reference as the dialog.
        SelectAdapter adapter = new SelectAdapter(this.items, selectedValue);
        this.listView.setAdapter(adapter);
    }

    private class SelectAdapter extends BaseAdapter {

        private List<CommonBean> items;
        String selectedValue;

        public SelectAdapter(List<CommonBean> items, String selectedValue) {
            this.items = items;
            this.selectedValue = selectedValue;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LinearLayout.inflate(context, R.layout.single_text, null);
                holder.text = (TextView) convertView.findViewById(R.id.txt_1);
                holder.icon = (ImageView) convertView.findViewById(R.id.image_ico);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Selection compares selectedValue with getDes, so selectedValue must be non-null, and
            // items sharing that description all show as selected. Both branches set the state
            // because a recycled row keeps the previous row's look.
            if (selectedValue.equals(items.get(position).getDes())) {
                holder.text.setSelected(true);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.text.setSelected(false);
                holder.icon.setVisibility(View.INVISIBLE);
            }
            // Extra text follows after a space: des "Room" and other "101" give "Room 101". A null
            // or empty other shows the description alone.
            if (!TextUtils.isEmpty(items.get(position).getOther())) {
                holder.text.setText(items.get(position).getDes() + " " + items.get(position).getOther());
            } else {
                holder.text.setText(items.get(position).getDes());
            }
            return convertView;
        }

        class ViewHolder {

            TextView text;
            ImageView icon;
        }
    }
}
