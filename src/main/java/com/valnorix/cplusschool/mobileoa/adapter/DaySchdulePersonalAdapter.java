/*
 * Binds a user's own day-schedule entries with publish, visibility, on-campus and half-day labels,
 * and adds swipe-to-reveal. When the adapter is attached, it keeps the RecyclerView and registers
 * a SwipeTouchListener with itself as the SwipeChildProvider. The listener then resolves rows and
 * their swipe width through this adapter's methods. The delete view in each row is registered for
 * child clicks, so taps on it reach the adapter's item-child click listener.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;
import com.valnorix.cplusschool.mobileoa.util.SwipeTouchListener;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class DaySchdulePersonalAdapter extends BaseItemDraggableAdapter<DaySchduleBean.ContentBean, BaseViewHolder>
       implements SwipeTouchListener.SwipeChildProvider {

    /**
     * Set in onAttachedToRecyclerView. getChildViewHolder and findChildViewUnder both use it, so
     * they work only after the adapter is attached.
     */
    private RecyclerView recyclerView;

    public DaySchdulePersonalAdapter(List<DaySchduleBean.ContentBean> data) {
         super(R.layout.day_schdule_list_personal_item, data);

    }

     @Override
     protected void convert(BaseViewHolder helper, DaySchduleBean.ContentBean item) {
     String rcContent=item.getRc_content();
         helper.setText(R.id.day_schedule_content,rcContent);
     //定义状态变量参数

         int sffb=item.getSffb();
         // Each flag here treats only 1 as set; any other value shows the negative label on the
         // kb8 background. Both branches set the text and the background because row views are
         // recycled.
         if(sffb==1){
             helper.setText(R.id.day_schedule_fbkstate,"已发布");
             helper.setBackgroundRes(R.id.day_schedule_fbkstate, R.drawable.kb3);
         }else{
             helper.setText(R.id.day_schedule_fbkstate,"未发布");
             helper.setBackgroundRes(R.id.day_schedule_fbkstate, R.drawable.kb8);
         }


        int sfgk=item.getSfgk();
            if(sfgk==1){

                helper.setText(R.id.day_schedule_gkstate,"已公开");
                helper.setBackgroundRes(R.id.day_schedule_gkstate, R.drawable.kb2);
            }else{

                helper.setText(R.id.day_schedule_gkstate,"未公开");
                helper.setBackgroundRes(R.id.day_schedule_gkstate, R.drawable.kb8);
            }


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
        if(rc_state==1){
            helper.setText(R.id.rc_state,"上午");
        }else {
            helper.setText(R.id.rc_state,"下午");
        }

        helper.addOnClickListener(R.id.day_schedule_delete);
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return recyclerView.getChildViewHolder(childView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.recyclerView.addOnItemTouchListener(new SwipeTouchListener(this.recyclerView.getContext(), this));
    }

    @Override
    public int getSwipeWidth(RecyclerView.ViewHolder viewHolder) {
        // The swipe distance is the declared layout width of the row's second child, for example a
        // fixed-width delete button. Rows whose root is not a LinearLayout report 0.
        View itemView = viewHolder.itemView;
        if (itemView instanceof LinearLayout) {
            ViewGroup childView = (ViewGroup) itemView;
            View lastChild = childView.getChildAt(1);
            return lastChild.getLayoutParams().width;
        }
        return 0;
    }

    @Override
    public View findChildViewUnder(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }



}
