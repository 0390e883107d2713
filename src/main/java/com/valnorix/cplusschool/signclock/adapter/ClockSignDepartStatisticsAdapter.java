/*
 * Binds one department statistics row per bean. Each row gets the department name, a colored
 * square and a disabled RangeSeekBar tinted the same color. It also shows the signed-over-expected
 * counts and a whole-number percentage. Row colors come from a list set separately and are picked
 * by adapter position.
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

public class ClockSignDepartStatisticsAdapter extends BaseQuickAdapter<DepartStatisticsBean, BaseViewHolder> {
    /**
     * Pattern "0" prints no decimals, rounding the fraction away, so 67.0 prints as "67".
     */
    private DecimalFormat percentFormat = new DecimalFormat("0");
    /**
     * Indexed by adapter position, so setColors must be called before the first bind with at least
     * as many colors as rows; otherwise convert fails on a null list or a bad index.
     */
    private List<Integer> colors;

    public ClockSignDepartStatisticsAdapter(@Nullable List<DepartStatisticsBean> data) {
        super(R.layout.clock_sign_statistics_list_item, data);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, DepartStatisticsBean item) {
        viewHolder.setText(R.id.rank_name, item.getDwbzmc());
        viewHolder.getView(R.id.square).setBackgroundColor(colors.get(viewHolder.getAdapterPosition()));
        RangeSeekBar seekBar = viewHolder.getView(R.id.seekbar_real_time_num);
        // Disabled so the bar cannot be dragged and only displays the signed count against the
        // expected count.
        seekBar.setEnabled(false);
        seekBar.setProgressColor(colors.get(viewHolder.getAdapterPosition()));
        //设置范围和当前值
        seekBar.a(0.0F, item.getCount());
        seekBar.setValue(item.getSum());
        viewHolder.setText(R.id.sign_count, "已签" + item.getSum() + "/" + "应签" + item.getCount());
        // A count of zero skips the division and writes "0%" directly.
        if (item.getCount() > 0) {
            // Example: sum 2 and count 3 with a quotient of 0.67 gives about 67.0, which prints as
            // "67%".
            double percent = SystemUtils.preciseDivide(item.getSum(), item.getCount(), 2) * 100;
            viewHolder.setText(R.id.rank_count, percentFormat.format(percent) + "%");
        } else {
            viewHolder.setText(R.id.rank_count, "0%");
        }
        //设置点击事件
        viewHolder.addOnClickListener(R.id.rl_sign_layout);
    }
}
