/*
 * Binds each attendee row of a meeting's detail list: several profile text fields, a name, the
 * sign-in time, a state badge chosen from the integer zt, and phone and message buttons. The
 * read-only flag, fixed at construction, hides both buttons on every row. Otherwise the buttons
 * appear only for attendees whose zt is 0.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.meetingSign.bean.SignListItemBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class SignListItemAdapter extends BaseQuickAdapter<SignListItemBean.DataBean, BaseViewHolder> {
    /**
     * Set once in the constructor; when true, no row shows the contact buttons whatever its state.
     */
    private boolean readOnly;

    public SignListItemAdapter(@Nullable List<SignListItemBean.DataBean> data, boolean readOnly) {
        super(R.layout.sign_detail_list_item, data);
        this.readOnly = readOnly;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignListItemBean.DataBean item) {
        // Null, empty and the literal text "null" are all treated as blank here and in the next
        // two fields, so the word null never appears on screen.
        if (item.getZwmc() == null || "null".equals(item.getZwmc()) || "".equals(item.getZwmc())) {
            helper.setText(R.id.zhicheng, "");
        }else {
            helper.setText(R.id.zhicheng, item.getZwmc());
        }

        if (item.getDd_name() == null || "null".equals(item.getDd_name()) || "".equals(item.getDd_name())){
            helper.setText(R.id.zhiwei, "");
        }else {
            helper.setText(R.id.zhiwei, item.getDd_name());
        }
        if (item.getZyjszwjbm() == null || "null".equals(item.getZyjszwjbm()) || "".equals(item.getZyjszwjbm())){
            helper.setText(R.id.zhiji, "");
        }else {
            helper.setText(R.id.zhiji, item.getZyjszwjbm());
        }
        // Only null or empty counts as blank for this field, so the literal text "null" would be
        // displayed.
        if (TextUtils.isEmpty(item.getDwbzmc())){
            helper.setText(R.id.bumen, "");
        }else {
            helper.setText(R.id.bumen, item.getDwbzmc());
        }
        // Background resource 0 clears the green frame when the field is blank, so a recycled row
        // does not keep it from an earlier item.
        if (TextUtils.isEmpty(item.getZzmmmc()) || "null".equals(item.getZzmmmc())){
            helper.setText(R.id.rank, "");
            helper.setBackgroundRes(R.id.rank, 0);
        }else {
            helper.setText(R.id.rank, item.getZzmmmc());
            helper.setBackgroundRes(R.id.rank, R.drawable.green_rectangle);
        }
        helper.setText(R.id.idname, item.getXm());
        // The label prefix is always written, and the time is appended only when present.
        if ("null".equals(item.getQd_time()) || item.getQd_time() == null) {
            helper.setText(R.id.signtime, "签到时间：");
        }else {
            helper.setText(R.id.signtime, "签到时间："+item.getQd_time());
        }
        helper.addOnClickListener(R.id.phone).addOnClickListener(R.id.duanxin);
        // Worked out on each bind so a recycled row cannot keep buttons from an earlier item.
        // setVisible hides with space kept, so the row layout stays the same.
        helper.setVisible(R.id.phone, !readOnly && item.getZt() == 0);
        helper.setVisible(R.id.duanxin, !readOnly && item.getZt() == 0);
        // A zt outside 0 to 5 matches no branch and leaves the badge text, color and background
        // from whatever item the row showed before.
        if(item.getZt()==1){//签到状态（0:未签到 1：签到成功 2：签到失败 3：补签未确认 4：同意补签 5：拒绝补签）
            helper.setText(R.id.signstate, "已签到成功");
            helper.setTextColor(R.id.signstate, mContext.getResources().getColor(R.color.blue47cec9));
            helper.setBackgroundRes(R.id.signstate, R.drawable.grayblue_rectangle);
        }else if(item.getZt()==0){
            helper.setText(R.id.signstate, "未签到");
            helper.setTextColor(R.id.signstate, mContext.getResources().getColor(R.color.redff0054));
            helper.setBackgroundRes(R.id.signstate, R.drawable.graypink_rectangle);
            // Buttons are shown only for unsigned people; other states hide them above.
            if (!readOnly) {
                helper.setVisible(R.id.phone, true);
                helper.setVisible(R.id.duanxin, true);
            }
        }else if(item.getZt()==2) {
            helper.setText(R.id.signstate, "签到失败");
            helper.setTextColor(R.id.signstate, mContext.getResources().getColor(R.color.redff0054));
            helper.setBackgroundRes(R.id.signstate, R.drawable.graypink_rectangle);
        }else if(item.getZt()==3){
            helper.setText(R.id.signstate, "申请补签未确认");
            helper.setTextColor(R.id.signstate, mContext.getResources().getColor(R.color.redff0054));
            helper.setBackgroundRes(R.id.signstate, R.drawable.graypink_rectangle);
        }else if(item.getZt()==4){
            helper.setText(R.id.signstate, "同意补签");
            helper.setTextColor(R.id.signstate, mContext.getResources().getColor(R.color.blue47cec9));
            helper.setBackgroundRes(R.id.signstate, R.drawable.grayblue_rectangle);
        }else if(item.getZt()==5){
            helper.setText(R.id.signstate, "拒绝补签");
            helper.setTextColor(R.id.signstate, mContext.getResources().getColor(R.color.redff0054));
            helper.setBackgroundRes(R.id.signstate, R.drawable.graypink_rectangle);
        }

    }
}
