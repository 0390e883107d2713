/*
 * Binds a day-schedule entry for the all-staff list: the entry text, the owner's name followed by
 * 的日程:, an on-campus badge and a morning/afternoon label.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class DaySchduleAllpersonAdapter extends BaseItemDraggableAdapter<DaySchduleBean.ContentBean, BaseViewHolder> {

    public DaySchduleAllpersonAdapter(List<DaySchduleBean.ContentBean> data) {
         super(R.layout.day_schdule_list_allperson_item, data);
    }

     @Override
     protected void convert(BaseViewHolder helper, DaySchduleBean.ContentBean item) {
     String rcContent=item.getRc_content();
         helper.setText(R.id.day_schedule_content,rcContent);

     String xm=item.getXm();//姓名
        helper.setText(R.id.day_schedule_xm,xm+"的日程:");



        // Only 1 counts as on campus, shown on the kb4 background. Every other value, such as 0,
        // shows 不在校 on kb8.
        int zx_state=item.getZx_state();//在校状态
        if(zx_state==1){
            helper.setText(R.id.day_schedule_zxstate,"在校");
            helper.setBackgroundRes(R.id.day_schedule_zxstate, R.drawable.kb4);
        }else{
            helper.setText(R.id.day_schedule_zxstate,"不在校");
            helper.setBackgroundRes(R.id.day_schedule_zxstate, R.drawable.kb8);
        }

     //上下午
        int rc_state=item.getRc_state();
        // Any rc_state other than 1 is shown as afternoon.
        if(rc_state==1){
            helper.setText(R.id.rc_state,"上午");
        }else {
            helper.setText(R.id.rc_state,"下午");
        }
    }

}
