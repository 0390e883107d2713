/*
 * Binds one job-level statistics row per bean, the same way as the department adapter but labelled
 * with getZwmc instead of the department name. Each row gets a colored square, a disabled bar
 * tinted that color, signed/expected counts and a rounded percentage. Row colors come from a
 * separately supplied list, looked up by adapter position.
 */
package com.valnorix.cplusschool.signclock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaygoo.widget.RangeSeekBar;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.signclock.bean.DepartStatisticsBean;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;
import java.util.List;

public class ClockSignLevelStatisticsAdapter extends BaseQuickAdapter<DepartStatisticsBean, BaseViewHolder> {
    /**
     * Whole-number output; for example 33.0 becomes "33".
     */
    private DecimalFormat percentFormat = new DecimalFormat("0");
    /**
     * Looked up by adapter position in convert, so it must be set before binding and cover every
     * row.
     */
    private List<Integer> colors;

    public ClockSignLevelStatisticsAdapter(@Nullable List<DepartStatisticsBean> data) {
        super(R.layout.clock_sign_statistics_list_item, data);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, DepartStatisticsBean item) {
        viewHolder.setText(R.id.rank_name, item.getZwmc());
        viewHolder.getView(R.id.square).setBackgroundColor(colors.get(viewHolder.getAdapterPosition()));
        RangeSeekBar seekBar = viewHolder.getView(R.id.seekbar_real_time_num);
        // The bar is display-only: disabled, with its value set to the signed count against the
        // expected count.
        seekBar.setEnabled(false);
        seekBar.setProgressColor(colors.get(viewHolder.getAdapterPosition()));
        //设置范围和当前值
        seekBar.a(0.0F, item.getCount());
        seekBar.setValue(item.getSum());
        viewHolder.setText(R.id.sign_count, "已签" + item.getSum() + "/" + "应签" + item.getCount());
        // Zero expected sign-ins would make the division meaningless, so that case prints "0%".
        if (item.getCount() > 0) {
            // Example: 1 signed of 4 expected, with a quotient of 0.25, gives 25.0, which prints
            // "25%".
            double percent = SystemUtils.preciseDivide(item.getSum(), item.getCount(), 2) * 100;
            viewHolder.setText(R.id.rank_count, percentFormat.format(percent) + "%");
        } else {
            viewHolder.setText(R.id.rank_count, "0%");
        }
        //设置点击事件
        viewHolder.addOnClickListener(R.id.rl_sign_layout);
    }
}
