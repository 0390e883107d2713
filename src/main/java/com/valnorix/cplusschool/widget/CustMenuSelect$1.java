/*
 * Click handler that opens a popup list of items anchored at the shared MessageDialog.messageView
 * and, on selection, writes the chosen item's description into that same view; items and
 * menuHolder must be assigned before the first click.
 */
package com.valnorix.cplusschool.widget;

import android.view.View;

import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.CommonPopupWindow;

import java.util.List;

class CustMenuSelect$1 implements View.OnClickListener {
    List items;
    MessageDialog menuHolder;


    @Override
    public void onClick(View v) {
        menuHolder.popup.showPopup(MessageDialog.messageView, this.items, new CommonPopupWindow.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Entries of items must be CommonBean, or this cast fails.
                MessageDialog.messageView.setText(((CommonBean) CustMenuSelect$1.this.items.get(position)).getDes());
            }
        });
    }
}
