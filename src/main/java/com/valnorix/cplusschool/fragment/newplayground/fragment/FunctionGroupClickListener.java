/*
 * Opens a popup that lists the functions of one function group, anchored to the playground, and
 * passes the chosen function to the fragment's toActivityUtil. The constructor leaves both fields
 * null, so whoever creates the listener must set functionGroup and fragment before the first
 * click.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;
import com.valnorix.cplusschool.widget.FunctionPopup;

import java.util.List;

class FunctionGroupClickListener implements View.OnClickListener {
    FunctionGroupBean functionGroup;
    PlayGroundFragmentShouye fragment;

    FunctionGroupClickListener() {
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.functionPopup != null) {
            this.fragment.functionPopup = null;
        }
        // Each click builds a new popup and stores it on the fragment, so fragment.functionPopup
        // refers to the popup from the latest click.
        this.fragment.functionPopup = new FunctionPopup(this.fragment.activity, this.fragment.playgroundParent);
        this.fragment.functionPopup.setFunctionGroup(this.functionGroup);
        // The popup is anchored to the bottom of the playground parent view.
        this.fragment.functionPopup.showAtLocation(this.fragment.playgroundParent, Gravity.BOTTOM, 0, 0);
        this.fragment.functionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as an index into getSds_coded(), so it must follow
                // the order of the list the popup was given through setFunctionGroup. The bean and
                // its rsa_enable flag go to onFunctionClick.
                List<FunctionBean> funList = FunctionGroupClickListener.this.functionGroup.getSds_coded();
                String aiId = "" + funList.get(position).getAi_id();
                boolean rsa_enable = funList.get(position).getRsa_enable();
                FunctionBean bean = funList.get(position);
                FunctionGroupClickListener.this.fragment.toActivityUtil.onFunctionClick(rsa_enable, bean);
            }
        });
    }
}
