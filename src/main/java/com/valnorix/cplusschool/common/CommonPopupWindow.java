/*
 * Shows popup choices attached to views. showPopup drops a list of CommonBean rows below an anchor
 * view at the anchor's width, reports the index of the tapped row through ItemSelectListener, and
 * then closes. The popupWindow field is reused while it is non-null, and it is cleared both by
 * dismissPopup and by DismissListener when the window closes in any other way. showNetTypeDialog
 * is a separate static popup, centred on a parent view, whose two buttons report the network type
 * as "1" or "0". showPopup needs the Context constructor, because the no-argument one leaves
 * context null.
 */
package com.valnorix.cplusschool.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valnorix.cplusschool.adapter.PopupItemAdapter;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class CommonPopupWindow {
    private Context context = null;
    private PopupWindow popupWindow = null;
    /**
     * Replaced by a new adapter on every showPopup call.
     */
    private PopupItemAdapter adapter = null;

    /**
     * 在指定控件下方弹出列表
     */
    public void showPopup(View view, List<CommonBean> listBeens, final ItemSelectListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popuView = inflater.inflate(R.layout.pop_listview, null);
        ListView listView = popuView.findViewById(R.id.lv_list);
        if (popupWindow == null) {
            // The width equals the anchor's current width, so the anchor has to be laid out first,
            // or the width is 0. The height wraps the list.
            popupWindow = new PopupWindow(popuView, view.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every dismissal, including one from an outside touch, clears the field through
        // DismissListener, so the next showPopup builds a new window.
        popupWindow.setOnDismissListener(new DismissListener());
        popupWindow.showAsDropDown(view, 0, 0);

        adapter = new PopupItemAdapter(context, listBeens);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row's index in listBeens as given to the adapter; for example,
                // the third bean reports 2. The listener runs before the popup is closed.
                listener.onItemSelected(position);
                dismissPopup();
            }
        });
    }


    public interface ItemSelectListener {
        public void onItemSelected(int index);
    }

    /**
     * Clears the field when the window closes by any route other than dismissPopup.
     */
    class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            popupWindow = null;
        }
    }

    /**
     * Does nothing when no popup is referenced or when it is already hidden.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public CommonPopupWindow(Context context) {
        this.context = context;
    }

    public CommonPopupWindow() {
    }

    /**
     * 网络类型选择弹框
     */
    public static void showNetTypeDialog(final Context mcontext, View parent, final NetTypeListener listener) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_one_key_net,
                null);
        // A local window, separate from the popupWindow field, which lets a static method show it.
        final PopupWindow popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        //使其聚集，要想监听菜单里控件的事件就必须要调用此方法
        popupWindow.setFocusable(true);
        //设置背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xdfcccccc));
        //设置menu菜单的位置
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        Button button1 = view.findViewById(R.id.bt_dialog_top);
        button1.setText("互联网");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" means 互联网 (the Internet) and "0" means 校内网 (the campus network). In both
                // handlers the listener is called before the popup closes.
                listener.onNetTypeSelected("1");
                popupWindow.dismiss();
            }
        });
        Button button2 = view.findViewById(R.id.bt_dialog_bottom);
        button2.setText("校内网");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNetTypeSelected("0");
                popupWindow.dismiss();
            }
        });
    }

    public interface NetTypeListener {
        /**
         * Receives "1" for the Internet button or "0" for the campus network button.
         */
        public void onNetTypeSelected(String type);
    }
}
