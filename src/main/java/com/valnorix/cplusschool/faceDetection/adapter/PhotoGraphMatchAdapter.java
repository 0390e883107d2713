/*
 * Binds each user from the face photo review response to a list row: a checkable row, a line with
 * name, staff number and department, a status for each of two photos, and a count of photos
 * awaiting review. convert reads the user's url list, where index 0 is image 1 and index 1 is
 * image 2. A ri_state of 0 is shown as pending, 1 as reviewed, and any other value as rejected.
 * Flags set while the image labels are filled in decide the summary written at the end.
 */
package com.valnorix.cplusschool.faceDetection.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.faceDetection.bean.PhotoGraph;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util.ChoiceItemLayout;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 照片人员列表
 */
public class PhotoGraphMatchAdapter extends BaseQuickAdapter<PhotoGraph.DataBean.UsersBean, BaseViewHolder> {

    /**
     * The list may be null, as the annotation allows. The row layout id is handed to the base
     * adapter, which inflates it for each row.
     */
    public PhotoGraphMatchAdapter(@Nullable List<PhotoGraph.DataBean.UsersBean> data) {
        super(R.layout.phpoto_graph_match_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoGraph.DataBean.UsersBean item) {

        // The checked state is set from the bean on every bind. Rows are recycled, so without this
        // a reused row would keep the previous user's check mark.
        ChoiceItemLayout choiceItemLayout = helper.getView(R.id.itemid);

        choiceItemLayout.setChecked(item.isChecked());

        helper.setText(R.id.user_name, item.getXm() + "   (工号:" + item.getZgh() + ",部门:" + item.getDwbzmc() + ")");

        // A null url list is logged as a count of 0, so this log line never dereferences null.
        LogUtils.logError("TAG", (item.getUrl() == null ? 0 : item.getUrl().size()) + "  " + item.getXm());
        boolean image1Pending = false;
        // 1: image 2 pending review, -1: image 2 not uploaded, 0: otherwise
        int image2Pending = 0;
        // With no URLs, image1 and image2 are shown as not uploaded, and the summary falls into
        // the all-reviewed branch.
        if (item.getUrl() == null || item.getUrl().size() <= 0) {
            // 图1和图2都没有
            helper.setText(R.id.image1, "图1 暂未上传");
            helper.setTextColor(R.id.image1, mContext.getResources().getColor(R.color.red));
            helper.setText(R.id.image2, "图2 暂未上传");
            helper.setTextColor(R.id.image2, mContext.getResources().getColor(R.color.red));
        } else {
            // Only the first entry's state is read here. A list of any length from 1 upward
            // reaches this branch.
            int image1State = item.getUrl().get(0).getRi_state();
            if (image1State == 0) {
                image1Pending = true;
                helper.setText(R.id.image1, "图1 未审核");
                helper.setTextColor(R.id.image1, mContext.getResources().getColor(R.color.biaoqian_dianzi));
            } else if (image1State == 1) {
                helper.setText(R.id.image1, "图1 已审核");
                helper.setTextColor(R.id.image1, mContext.getResources().getColor(R.color.green));
            } else {
                helper.setText(R.id.image1, "图1 已驳回");
                helper.setTextColor(R.id.image1, mContext.getResources().getColor(R.color.red));
            }

            // Image 2 is labelled not uploaded before the size check, so only a list of exactly
            // two entries replaces this label. For example, a list of three entries sets
            // image2Pending to -1 and shows image 2 as not uploaded.
            helper.setText(R.id.image2, "图2 暂未上传");
            helper.setTextColor(R.id.image2, mContext.getResources().getColor(R.color.red));
            if (item.getUrl().size() != 2) {
                image2Pending = -1;
            } else {

                int image2State = item.getUrl().get(1).getRi_state();
                if (image2State == 0) {
                    image2Pending = 1;
                    helper.setText(R.id.image2, "图2 未审核");
                    helper.setTextColor(R.id.image2, mContext.getResources().getColor(R.color.biaoqian_dianzi));
                } else if (image2State == 1) {
                    helper.setText(R.id.image2, "图2 已审核");
                    helper.setTextColor(R.id.image2, mContext.getResources().getColor(R.color.green));
                } else {
                    helper.setText(R.id.image2, "图2 已驳回");
                    helper.setTextColor(R.id.image2, mContext.getResources().getColor(R.color.red));
                }
            }
        }
        // A value of -1 counts as not pending. Example: image 1 has state 0 and image 2 has state
        // 1, giving image1Pending true and image2Pending 0. That falls to the last branch, which
        // shows "1" photo pending.
        if (!image1Pending && image2Pending != 1) {
            helper.setText(R.id.statenum, "");
            helper.setText(R.id.stateid, "已全部审核");
            helper.setTextColor(R.id.stateid, mContext.getResources().getColor(R.color.green));
        } else if (image1Pending && image2Pending == 1) {
            helper.setText(R.id.statenum, "2");
            helper.setTextColor(R.id.statenum, mContext.getResources().getColor(R.color.red));
            helper.setText(R.id.stateid, "张照片待审核");
        } else {
            helper.setText(R.id.statenum, "1");
            helper.setTextColor(R.id.statenum, mContext.getResources().getColor(R.color.logo_color));
            helper.setText(R.id.stateid, "张照片待审核");
        }

    }
}
