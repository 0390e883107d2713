/*
 * Shows a full-width popup at the bottom of the screen that lists each copy of a book with its
 * location, state and two number fields. The constructor inflates the layout, configures the
 * window, starts an enter animation and displays the popup against the given parent in one step.
 * Callers then fill the list through setBookList, which hands the data to the inner adapter.
 * Clicking the root layout or the dropdown icon runs the same exit sequence: exit animation,
 * dismiss, then clear the animation.
 */
package com.valnorix.cplusschool.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.Bookinfo;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class BookDetailPopWindow extends PopupWindow {

    private LinearLayout popupLayout;
    private Context context;
    private ImageView dropdownIcon;

    private ListView listView;

    /**
     * Constructing the popup is enough to show it, because showAtLocation is the last step. The
     * parent view only supplies the window the popup is placed over, and the offsets are zero.
     */
    public BookDetailPopWindow(final Context mContext, View parent) {
        context = mContext;

        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.book_detail_pop, null);

        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
        dropdownIcon = (ImageView) view.findViewById(R.id.iv_book_xiala);
        listView = (ListView) view.findViewById(R.id.my_listview);

        // 设置PopupWindow宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow背景半透明
        setBackgroundDrawable(new ColorDrawable(0x33000000));
        // Being focusable and outside-touchable lets a touch outside the popup, or the back key,
        // close it without either click listener below.
        setFocusable(true);
        setOutsideTouchable(true);
        // 设置PopupWindow layout
        setContentView(view);

        // 点击外部区域，播放退出动画并消失
        RelativeLayout layout = (RelativeLayout) view
                .findViewById(R.id.parent);
        // Clicks on the root layout that a child view does not consume close the popup.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupLayout.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.activity_translate_out));
                BookDetailPopWindow.this.dismiss();
                popupLayout.clearAnimation();
            }
        });
        //点击下拉，直接消失
        dropdownIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                popupLayout.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.activity_translate_out));
                BookDetailPopWindow.this.dismiss();
                popupLayout.clearAnimation();
            }
        });
        // The enter animation starts before showAtLocation, so it plays as the window first
        // appears.
        popupLayout.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.activity_translate_in));

        // 在底部显示
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }


    /**
     * A null list leaves the current adapter in place. Each call builds a new adapter that keeps
     * the caller's list by reference rather than copying it.
     */
    public void setBookList(List<Bookinfo> lists) {

        if (lists == null) {
            return;
        }

        BookDetailAdapter adapter = new BookDetailAdapter(context, lists);
        listView.setAdapter(adapter);

    }

    private class BookDetailAdapter extends BaseAdapter {

        private List<Bookinfo> books;
        private Context context;

        public BookDetailAdapter(Context context, List<Bookinfo> data) {
            books = data;
            this.context = context;

        }

        @Override
        public int getCount() {
            return books.size();
        }

        /**
         * The row is inflated and its four TextViews are cached in a ViewHolder tag only when
         * convertView is null. A recycled row reuses the tag's views and only rebinds the four
         * text fields for this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                view = LinearLayout.inflate(context, R.layout.book_detail_pop_item, null);
                holder.address = (TextView) view.findViewById(R.id.tv_book_address);
                holder.state = (TextView) view.findViewById(R.id.tv_book_state);
                holder.callNumber = (TextView) view.findViewById(R.id.tv_book_snumber);
                holder.barCode = (TextView) view.findViewById(R.id.tv_book_tnumber);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.address.setText(books.get(position).getDIS_LOCATION());
            holder.callNumber.setText(books.get(position).getCALL_NO());
            holder.barCode.setText(books.get(position).getBAR_CODE());
            holder.state.setText(books.get(position).getSTATE());
            return view;
        }

        class ViewHolder {
            private TextView address;
            private TextView state;
            private TextView callNumber;
            private TextView barCode;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

}
