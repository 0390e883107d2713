/*
 * Binds ChoiceBean rows for a pick list. A row is marked checked when its id-and-gtype key is in
 * the checked map, and it shows a count when the count map has that key. Both maps are passed in
 * by the caller and only read here, so the caller must change them and rebind rows before a change
 * appears. selectedPosition, set from outside, picks the one row drawn on a white background, and
 * -1 matches no row. Clicks on the rl_left area are reported through the base adapter's
 * child-click listener.
 */
package com.valnorix.cplusschool.commonselectperson.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceBean;

import edu.cn.sdcetCSchool.R;

import java.util.LinkedHashMap;
import java.util.List;

public class CommonSelectPersonListAdapter extends BaseQuickAdapter<ChoiceBean, BaseViewHolder> {
    /**
     * Keyed by id + "_" + gtype. Only key membership is tested here; the stored beans are never
     * read.
     */
    private LinkedHashMap<String, ChoiceBean> checkedMap;
    /**
     * Uses the same key form as checkedMap, and its value is the number shown in tv_select_num.
     */
    private LinkedHashMap<String, Integer> selectedCountMap;
    /**
     * Layout positions start at 0, so -1 leaves every row with the transparent background.
     */
    private int selectedPosition = -1;

    public CommonSelectPersonListAdapter(@Nullable List<ChoiceBean> data,
                                         LinkedHashMap<String, ChoiceBean> checkedMap,
                                         LinkedHashMap<String, Integer> selectedCountMap) {
        super(R.layout.common_select_person_list_item, data);
        this.checkedMap = checkedMap;
        this.selectedCountMap = selectedCountMap;
    }

    /**
     * Does not redraw by itself; the highlight moves only when rows are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void setNewData(@Nullable List<ChoiceBean> data) {
        // Only ever sets checked to true, never clears it, so a bean reused after being unselected
        // keeps its old check. A null list skips the marking loop.
        for (int i = 0; data != null && i < data.size(); i++) {
            // Joining id and gtype keeps one id under two gtypes apart. For example, "7" with
            // gtype 1 and gtype 2 gives the keys "7_1" and "7_2".
            String key = data.get(i).getId() + "_" + data.get(i).getGtype();
            if (checkedMap.containsKey(key)) {
                data.get(i).setChecked(true);
            }
        }
        // Marking runs before the base call, so the beans already carry their flags when the rows
        // bind.
        super.setNewData(data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChoiceBean item) {
        helper.setText(R.id.tv_name, item.getText());
        String key = item.getId() + "_" + item.getGtype();
        // In this library setGone(id, true) makes the view visible. So a key with an entry shows
        // its count, and a key without one is set to "0" and hidden.
        if (selectedCountMap.containsKey(key)) {
            helper.setText(R.id.tv_select_num, "" + selectedCountMap.get(key));
            helper.setGone(R.id.tv_select_num, true);
        } else {
            helper.setText(R.id.tv_select_num, "0");
            helper.setGone(R.id.tv_select_num, false);
        }
        // getZw turns null into "", so a null zw also hides the label.
        if (!TextUtils.isEmpty(item.getZw())) {
            helper.setGone(R.id.tv_zw, true);
            helper.setText(R.id.tv_zw, item.getZw());
        } else {
            helper.setGone(R.id.tv_zw, false);
            helper.setText(R.id.tv_zw, "");
        }
        helper.setChecked(R.id.cb_selected, item.isChecked());
        // The highlight is matched by layout position, not by item. After rows are inserted or
        // removed, the caller must reset selectedPosition to keep the same item highlighted.
        if (selectedPosition == helper.getLayoutPosition())
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        else
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        helper.addOnClickListener(R.id.rl_left);
    }
}
