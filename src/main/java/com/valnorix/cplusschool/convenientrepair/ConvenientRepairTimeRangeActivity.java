/*
 * Lets the user pick at most two repair time slots from a list passed in by the caller and returns
 * their descriptions. init reads the slot beans from the "timeRanges" extra and shows them in a
 * two-column grid. Each tap toggles a bean's selected flag and adds or removes its description in
 * selectList, keeping the two in step. The confirm label is enabled once at least one slot is
 * chosen, and tapping it returns selectList under "selectList" with RESULT_OK.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.ConvenientRepairTimeRangeAdapter;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConvenientRepairTimeRangeActivity extends ImmersiveBaseActivity {

    private ImageView iv_return;
    private TextView tv_title;
    private TextView tv_time_range_confirm;
    private RecyclerView rlv_time_list;

    private ConvenientRepairTimeRangeAdapter timeAdapter;

    private List<CommonBean> timeRange;

    /**
     * Descriptions of slots selected on this screen, in tap order; the list starts empty, so beans
     * that arrive already flagged are not counted toward the limit of two.
     */
    private List<String> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_time_range_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择维修时间");
        rlv_time_list = (RecyclerView) findViewById(R.id.rlv_repair_time_list);
        tv_time_range_confirm = (TextView) findViewById(R.id.tv_time_range_confirm);
        rlv_time_list.setLayoutManager(new GridLayoutManager(this, 2));
        rlv_time_list.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.color_F0)));

        timeRange = (List<CommonBean>) getIntent().getSerializableExtra("timeRanges");
        timeAdapter = new ConvenientRepairTimeRangeAdapter(timeRange);
        timeAdapter.setEnableLoadMore(false);
        rlv_time_list.setAdapter(timeAdapter);

        selectList = new ArrayList<>();

    }

    @Override
    protected void setListener() {
        super.setListener();
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (timeRange.get(position).isSelected()){
                    timeRange.get(position).setSelected(false);
                    // Removal is by description string, so it drops the first equal entry in
                    // selectList.
                    selectList.remove(timeRange.get(position).getDes());
                }else {
                    // Example: with two slots chosen, a third tap only shows the limit toast;
                    // deselecting one drops the count to 1, so another can then be picked.
                    if (selectList.size() < 2){
                        timeRange.get(position).setSelected(true);
                        selectList.add(timeRange.get(position).getDes());
                    }else {
                        MessageUtils.getInstance().showToast("最多可选2个时间段");
                    }
                }
                // The cell is rebound after its flag changes so its look can follow the selection,
                // and updateConfirmState then matches the button to the new count.
                timeAdapter.notifyItemChanged(position);
                updateConfirmState();
            }
        });
        tv_time_range_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ArrayList is Serializable, but the field is declared as List, hence the cast;
                // the caller receives the descriptions in the order they were picked.
                intent.putExtra("selectList",(Serializable) selectList);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The button is enabled for one or two selections and disabled at zero; this runs only after
     * taps, so the state before the first tap comes from the layout.
     */
    private void updateConfirmState(){
        if (selectList.size() > 0){
            tv_time_range_confirm.setEnabled(true);
        }else {
            tv_time_range_confirm.setEnabled(false);
        }
    }
}
