/*
 * Shows a titled, read-only list of FlowDetailBean entries passed in the intent and acts on taps
 * on an entry's value. init takes the title from the "fjbmc" extra and the list from "fjbList",
 * builds a RecyclerView with a divider and MobileOfficeFjbListAdapter, and setListener then reacts
 * to value taps: a phone number starts a call, text containing "http" opens CommonWebViewActivity,
 * and anything else does nothing.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeFjbListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MobileOfficeFjbListActivity extends ImmersiveBaseActivity {
    private ImageView ivReturn;
    private TextView titleView;
    private RecyclerView recyclerView;
    private MobileOfficeFjbListAdapter adapter;
    private List<FlowDetailBean> itemList;

    @Override
    protected void init() {
        super.init();
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("fjbmc"));
        recyclerView = (RecyclerView) findViewById(R.id.rlv_middle_table_list);
        // The divider is 1 dp thick, converted to pixels for this screen, in the gray color.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1,
                DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // The same list feeds the adapter and the click handler, so a click position indexes the
        // entry that was drawn.
        itemList = (List<FlowDetailBean>) getIntent().getSerializableExtra("fjbList");
        adapter = new MobileOfficeFjbListAdapter(itemList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_fjb_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the tv_value child act; the phone check runs first, so text that is
                // a phone number is never opened as a page.
                if (view.getId() == R.id.tv_value) {
                    String phone = itemList.get(position).getO_value();
                    if (StringUtil.isPhoneNumber(phone)) {
                        CallUtil.call(activity, phone);
                    } else if (phone.contains("http") || phone.contains("https")) {
                        Intent intent = new Intent(activity, CommonWebViewActivity.class);
                        intent.putExtra("url", phone);
                        startActivity(intent);
                    }
                }
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
