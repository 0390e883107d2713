/*
 * Fills a classic ListView with form records, reusing inflated rows through a ViewHolder stored in
 * the view tag. Each bind writes the form name, creator, formatted creation time, a label for the
 * overall state, the current approver and the approval state. It also attaches a click handler
 * that opens the monitoring screen for that form's id. The mode given at construction decides
 * which optional row is hidden.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.MobileOfficeJianKongActivity;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;

import app.common.util.DateUtil;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MyMobileOfficeAdapter extends BaseAdapter {

    private Context context;
    private List<FormBean> formList;
    /**
     * 1 and 3 hide the approval-state row, 2 hides the current-approver row, and any other value
     * hides neither.
     */
    private int mode = 0; //决定隐藏哪一行

    public MyMobileOfficeAdapter(Context context, List<FormBean> formList, int mode) {
        this.context = context;
        this.formList = formList;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return formList.size();
    }

    @Override
    public Object getItem(int i) {
        return formList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.mobile_office_mine_list_item, null);
            holder.oNameView = (TextView) view.findViewById(R.id.tv_oname);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.pNameView = (TextView) view.findViewById(R.id.tv_pname);
            holder.stateView = (TextView) view.findViewById(R.id.tv_state);
            holder.nowPnameLayout = (LinearLayout) view.findViewById(R.id.ll_now_pname);
            holder.nowPnameView = (TextView) view.findViewById(R.id.tv_now_pname);
            holder.nowSpStateLayout = (LinearLayout) view.findViewById(R.id.ll_now_sp_state);
            holder.nowSpStateDesView = (TextView) view.findViewById(R.id.tv_now_sp_state_des);
            holder.nowSpStateView = (TextView) view.findViewById(R.id.tv_now_sp_state);
            holder.jianKongView = (TextView) view.findViewById(R.id.tv_jiankong);

            // Visibility by mode is set only when a row is first inflated; this still holds for
            // recycled rows because mode is assigned only in the constructor.
            if (mode == 1) {
                holder.nowSpStateLayout.setVisibility(View.GONE);

            } else if (mode == 2) {
                holder.nowPnameLayout.setVisibility(View.GONE);

            } else if (mode == 3) {
                holder.nowSpStateLayout.setVisibility(View.GONE);

            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.oNameView.setText(formList.get(position).getFi_name().trim());
        holder.pNameView.setText(formList.get(position).getXm());
        holder.timeView.setText(DateUtil.formatDate(formList.get(position).getCreate_time(), "yyyy-MM-dd HH:mm"));
        // States 0 to 4 each get a fixed label; for any other value no text is set here, so the
        // view keeps what it last showed.
        int oiState = formList.get(position).getOi_state();
        if (oiState == 0) {
            holder.stateView.setText("暂存");
        } else if (oiState == 1) {
            holder.stateView.setText("未审批");
        } else if (oiState == 2) {
            holder.stateView.setText("审批中");
        } else if (oiState == 3) {
            holder.stateView.setText("审批完成");
        } else if (oiState == 4) {
            holder.stateView.setText("退回");
        }
        // An empty or null approver name is replaced by a fixed placeholder word.
        holder.nowPnameView.setText(TextUtils.isEmpty(formList.get(position).getSpxm()) ? "无" : formList.get(position).getSpxm());
        int spState = formList.get(position).getSp_state();
        // State 1 colours both the label and its value red and state 2 colours them dark gray;
        // other values leave text and colours as they were.
        if(spState == 1){
            holder.nowSpStateView.setText("待审批");
            holder.nowSpStateDesView.setTextColor(context.getResources().getColor(R.color.red));
            holder.nowSpStateView.setTextColor(context.getResources().getColor(R.color.red));
        }else if(spState == 2){
            holder.nowSpStateView.setText("已审批");
            holder.nowSpStateView.setTextColor(context.getResources().getColor(R.color.gray333));
            holder.nowSpStateDesView.setTextColor(context.getResources().getColor(R.color.gray333));
        }
        // A new listener is set on every bind so that a recycled row opens the form at its current
        // position rather than the one it was inflated for; the form is read again at click time.
        holder.jianKongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent jianKong = new Intent(context, MobileOfficeJianKongActivity.class);
                jianKong.putExtra("oi_id", formList.get(position).getOi_id());
                context.startActivity(jianKong);
            }
        });
        return view;
    }

    /**
     * Holds the row's views so getView looks them up only once per inflated row.
     */
    private class ViewHolder {
        private TextView oNameView;
        private TextView timeView;
        private TextView pNameView;
        private TextView stateView;
        private LinearLayout nowPnameLayout;
        private TextView nowPnameView;
        private LinearLayout nowSpStateLayout;
        private TextView nowSpStateDesView;
        private TextView nowSpStateView;
        private TextView jianKongView;
    }
}
