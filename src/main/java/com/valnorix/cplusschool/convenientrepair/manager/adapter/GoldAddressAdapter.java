/*
 * Fills each map place row with the title and detail text taken from the PoiItem's a() and e()
 * values.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 功能描述：地图地点列表Adapter
 */
public class GoldAddressAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    public GoldAddressAdapter(List<PoiItem> data) {
        super(R.layout.gold_address_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        helper.setText(R.id.address_title, item.a());
        helper.setText(R.id.address_detail, item.e());
    }
}
