/*
 * Shows a list of message recipients, where each row displays only the recipient's name.
 */
package com.valnorix.cplusschool.stationnews.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.stationnews.bean.StationNewsAddresseeBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

//消息发送  -- 收件人信息列表适配器
public class StationNewsAddresseeListAdapter extends BaseQuickAdapter<StationNewsAddresseeBean, BaseViewHolder> {

    /**
     * The list passed in becomes the adapter's data; each row is inflated from
     * station_news_addressee_list_item.
     */
    public StationNewsAddresseeListAdapter(List<StationNewsAddresseeBean> dataList){
        super(R.layout.station_news_addressee_list_item, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationNewsAddresseeBean item) {
        // getXm never returns null, so a recipient with no name shows an empty row instead of
        // failing.
        helper.setText(R.id.tv_addressee, item.getXm());
    }

}
