/*
 * Shows who has read a message, listing each reader's name, department and read state. A green
 * "已读" or a red "未读" comes from whether the read counter is above zero.
 */
package com.valnorix.cplusschool.stationnews.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.stationnews.bean.StationNewsReaderBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

//消息发送  -- 阅读情况列表适配器
public class StationNewsReaderListAdapter extends BaseQuickAdapter<StationNewsReaderBean, BaseViewHolder> {

    public StationNewsReaderListAdapter(List<StationNewsReaderBean> dataList){
        super(R.layout.station_news_reader_list_item, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationNewsReaderBean item) {
        // The name and department getters return "" for null, so missing data shows blank text.
        helper.setText(R.id.tv_addressee, item.getXm());
        helper.setText(R.id.tv_department, item.getDepname());
        // Any ms_num above zero counts as read; both branches set the text and the colour because
        // rows are recycled.
        if(item.getMs_num()>0){
            helper.setText(R.id.tv_state,"已读");
            helper.setTextColor(R.id.tv_state,mContext.getResources().getColor(R.color.green));
        }else{
            helper.setText(R.id.tv_state,"未读");
            helper.setTextColor(R.id.tv_state,mContext.getResources().getColor(R.color.red));
        }
    }

}
