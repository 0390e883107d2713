/*
 * Lets the user tick any number of entries from a range list supplied by the caller, then returns
 * them as one combined MessageRangeBean. init reads the "rangeList" and "rangeMap" intent extras
 * and builds the adapter over that list. setListener flips a bean's selected flag on each tap. The
 * confirm click runs getSelectedRange and returns the result as "rangeBean" with RESULT_OK, or
 * shows a toast when nothing can be combined.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.SendMessage.manager.adapter.MessageSelectRangePersonListAdapter;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessageRangeBean;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.List;
import java.util.Map;

public class MessageSelectRangePersonListActivity extends ImmersiveBaseActivity {

    ImageView ivReturn;
    TextView tvTitle;
    RecyclerView rlvRangeList;
    TextView tvReleaseConfirm;

    private MessageSelectRangePersonListAdapter adapter;
    private List<MessageRangeBean> rangeBeans;
    /**
     * Maps the type suffix taken from an id to the type written into the result. It is null when
     * the caller sent no "rangeMap" extra.
     */
    private Map<String, String> rangeMap;

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("请选择阅读人群");
        // Unchecked cast; the caller must put a Map<String, String> under this key.
        rangeMap = (Map<String, String>) getIntent().getSerializableExtra("rangeMap");
        rlvRangeList.setLayoutManager(new MyLinearLayoutManager(this));
        rlvRangeList.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.color_F0)));
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        // The adapter and the click handler share this list, so the selected flags toggled on tap
        // are the ones getSelectedRange reads later.
        rangeBeans = (List<MessageRangeBean>) getIntent().getSerializableExtra("rangeList");
        adapter = new MessageSelectRangePersonListAdapter(rangeBeans);
        adapter.setEnableLoadMore(false);
        rlvRangeList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_select_range_person_list);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_release_confirm:
                // A null result means no selected bean had an id with a '-' in it.
                MessageRangeBean rangeBean = getSelectedRange();
                if (rangeBean == null) {
                    showToast("请选择阅读人群");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("rangeBean", rangeBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    // Ids have the form "<id>-<type>"; the selected ones are joined into a single "<mapped type>:<id,id,...>" bean.
    private MessageRangeBean getSelectedRange() {
        StringBuffer ids = new StringBuffer();
        StringBuffer names = new StringBuffer();
        String type = null;
        MessageRangeBean rangeBean = null;
        for (MessageRangeBean bean : rangeBeans) {
            if (bean.isSelected()) {
                String[] keys = bean.getId().split("-");
                // Ids with no '-' are skipped even when selected. Type is overwritten on each
                // match, so the last matching bean's suffix is used for the whole result.
                if (keys.length > 1) {
                    type = keys[1];
                    ids.append(keys[0]);
                    ids.append(",");
                    names.append(bean.getText());
                    names.append(",");
                }
            }
        }
        if (rangeMap != null){
            // Replaces the raw suffix with its mapped value. With no map, the suffix is used as it
            // is.
            type = rangeMap.get(type);
        }
        if (ids.length() > 0) {
            // Removes the trailing commas. For example, selecting "12-3" (text A) and "15-3" (text
            // B) with rangeMap {"3":"class"} gives the id "class:12,15" and the text "A,B".
            ids.deleteCharAt(ids.length() - 1);
            names.deleteCharAt(names.length() - 1);
            rangeBean = new MessageRangeBean();
            rangeBean.setId(type + ":" + ids.toString());
            rangeBean.setText(names.toString());
        }
        return rangeBean;
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the tapped bean's flag, then redraws every row so the change shows.
                rangeBeans.get(position).setSelected(!rangeBeans.get(position).isSelected());
                MessageSelectRangePersonListActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }
}
