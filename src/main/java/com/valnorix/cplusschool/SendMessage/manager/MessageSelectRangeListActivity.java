/*
 * Lets the user pick who a new message goes to from a two-level list: ranges, each of which can
 * open its child nodes in a second list. Selection lives on the beans themselves, as each bean's
 * selected flag and each range's selected list. selectedIndex records which range the person list
 * is showing, and both click listeners and the select-all toggle rely on it. On confirm, the
 * selections are flattened into an id string and a name string, with ids passed through resolveId.
 * The whole ranges list is also returned so it can be passed back in.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.SendMessage.manager.adapter.MessageSelectRangeListAdapter;
import com.valnorix.cplusschool.SendMessage.manager.adapter.MessageSelectRangePersonListAdapter;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessageRangeBean;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessageRangeListBean;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:选择通知范围
 */

public class MessageSelectRangeListActivity extends ImmersiveBaseActivity {

    /**
     * Package-private view fields, expected to be filled by ButterKnife.bind before init runs.
     */
    ImageView ivReturn;
    TextView tvTitle;
    RecyclerView rlvRangeList;
    RecyclerView rlvRangePersonList;
    ImageView ivDis;
    RelativeLayout rlNodata;
    TextView tvSelectAll;
    /**
     * Seeded from the caller's previous result; otherwise filled by the first load that returns
     * data.
     */
    private List<MessageRangeBean> ranges;
    /**
     * Same object as the nodes list of the range at selectedIndex, so flag changes made through it
     * show up in ranges too.
     */
    private List<MessageRangeBean> currentPersons;
    private Map<String, String> idMapping;
    private MessageSelectRangeListAdapter rangeAdapter;
    private MessageSelectRangePersonListAdapter personAdapter;
    /**
     * Stays -1 until a range is tapped; toggleSelectAll does nothing while it is -1.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.message_select_range_list);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_dis:
                loadRanges();
                break;
            case R.id.tv_release_confirm:
                // Reset for each range, so a range adds at most one typed entry, using the type of
                // its last selected person id that contains a dash.
                String rangeType = null;//范围人员的类型
                StringBuffer allRangeIds = new StringBuffer();//发布范围
                StringBuffer allRangeNames = new StringBuffer();//发布范围名字
                StringBuffer allListIdsWithoutType = new StringBuffer();//发布对象人员id
                // Example: range A with id "7" ticked, and range B whose selected persons are
                // "11-2", "12-2" and "13". With no mapping this yields ids "7&2:11,12&4:13" and
                // names "A,P11,P12,P13".
                for (MessageRangeBean item : ranges) {
                    if (item.isSelected()) {
                        allRangeIds.append(resolveId(item.getId()));
                        allRangeIds.append("&");
                        allRangeNames.append(item.getText());
                        allRangeNames.append(",");
                    }
                    if (item.getSelectedList().size() > 0) {
                        StringBuffer tempIds = new StringBuffer();
                        rangeType = null;
                        for (MessageRangeBean person : item.getSelectedList()) {
                            if (person.isSelected()) {
                                // Ids split into id and type at the dash; "5-" splits to just "5",
                                // so it is pooled with the untyped ids.
                                if (person.getId().contains("-")) {
                                    String[] temp = person.getId().split("-");
                                    if (temp.length > 1) {
                                        rangeType = temp[1];
                                        tempIds.append(temp[0]);
                                        tempIds.append(",");
                                    } else {
                                        allListIdsWithoutType.append(temp[0]);
                                        allListIdsWithoutType.append(",");
                                    }
                                } else {
                                    allListIdsWithoutType.append(person.getId());
                                    allListIdsWithoutType.append(",");
                                }
                                allRangeNames.append(person.getText());
                                allRangeNames.append(",");
                            }
                        }
                        if (tempIds.length() > 0)
                            tempIds.deleteCharAt(tempIds.length() - 1);
                        if (!TextUtils.isEmpty(rangeType)) {
                            allRangeIds.append(resolveId(rangeType) + ":" + tempIds.toString());
                            allRangeIds.append("&");
                        }
                    }
                }
                // Untyped ids from all ranges go into a single entry under the literal prefix
                // "4:".
                if (allListIdsWithoutType.length() > 0)
                    allListIdsWithoutType.deleteCharAt(allListIdsWithoutType.length() - 1);
                if (allListIdsWithoutType.length() > 0) {
                    allRangeIds.append("4:" + allListIdsWithoutType.toString());
                    allRangeIds.append("&");
                }
                // Each append to allRangeIds comes with at least one name append, so trimming the
                // last name separator here never meets an empty buffer.
                if (allRangeIds.length() > 0) {
                    allRangeIds.deleteCharAt(allRangeIds.length() - 1);
                    allRangeNames.deleteCharAt(allRangeNames.length() - 1);
                    LogUtils.logError("sbfId", allRangeIds.toString());
                    LogUtils.logError("sbfName", allRangeNames.toString());
                }
                // With nothing selected, RESULT_OK is still returned, with empty id and name
                // strings.
                Intent iData = new Intent();
                iData.putExtra("selectRangeIds", allRangeIds.toString());
                iData.putExtra("selectRangeNames", allRangeNames.toString());
                // The full list, flags included, under the key init reads, so reopening with it
                // restores the selections.
                iData.putExtra("selectRangeList", (Serializable) ranges);
                setResult(RESULT_OK, iData);
                finish();
                break;
            case R.id.tv_select_all:
                toggleSelectAll();
                break;
        }
    }

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("请选择阅读人群");
        rlvRangePersonList.setLayoutManager(new MyLinearLayoutManager(this));
        rlvRangePersonList.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.line_color)));
        rlvRangeList.setLayoutManager(new MyLinearLayoutManager(MessageSelectRangeListActivity.this));
        rlvRangeList.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.line_color)));
        ranges = new ArrayList<>();
        // The adapter is built on this empty list; the reassignment below does not reach it, so
        // the rows come from setNewData in loadRanges.
        rangeAdapter = new MessageSelectRangeListAdapter(ranges);
        rangeAdapter.setEnableLoadMore(false);
        rlvRangeList.setAdapter(rangeAdapter);
        currentPersons = new ArrayList<>();
        personAdapter = new MessageSelectRangePersonListAdapter(currentPersons);
        personAdapter.setEnableLoadMore(false);
        rlvRangePersonList.setAdapter(personAdapter);
        // A non-empty list from the caller makes loadRanges keep it instead of the server's
        // ranges.
        ranges = (List<MessageRangeBean>) getIntent().getSerializableExtra("selectRangeList");
        if (ranges == null) ranges = new ArrayList<>();
        loadRanges();
    }

    @Override
    protected void setListener() {
        super.setListener();
        rangeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                // Only a range without nodes is ticked directly; a range with nodes just opens
                // them in the person list.
                if (ranges.get(position).getNodes() == null || ranges.get(position).getNodes().size() == 0) {
                    ranges.get(position).setSelected(!ranges.get(position).isSelected());
                }
                rangeAdapter.setSelectedPosition(position);
                rangeAdapter.notifyDataSetChanged();
                currentPersons = ranges.get(position).getNodes();
                personAdapter.setNewData(currentPersons);
                refreshSelectAll();
            }
        });
        personAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                currentPersons.get(position).setSelected(!currentPersons.get(position).isSelected());
                ranges.get(selectedIndex).getNodes().get(position).setSelected(currentPersons.get(position).isSelected());
                personAdapter.notifyItemChanged(position);
                // Keeps the range's selected list in step with the flags: on deselect the first
                // entry with the same id is removed, and on select the person is appended.
                List<MessageRangeBean> tempselecteds = ranges.get(selectedIndex).getSelectedList();
                if (!currentPersons.get(position).isSelected()) {
                    for (int i = 0; i < tempselecteds.size(); i++) {
                        if (currentPersons.get(position).getId().equals(tempselecteds.get(i).getId())) {
                            tempselecteds.remove(i);
                            break;
                        }
                    }
                } else {
                    tempselecteds.add(currentPersons.get(position));
                }
                ranges.get(selectedIndex).setSelectedList(tempselecteds);
                rangeAdapter.notifyItemChanged(selectedIndex);
                refreshSelectAll();

            }
        });
    }

    private void loadRanges() {
        ServerRequestParams params = new ServerRequestParams("getNewMessageSendAuth");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(MessageSelectRangeListActivity.this, true, params) {
            @Override
            public void handleData(String json) {
                MessageRangeListBean bean = JsonParser.fromJson(json, MessageRangeListBean.class);
                if (bean != null) {
                    // Server ranges are used only when nothing was passed in, which keeps a
                    // restored selection; the id mapping is refreshed on every parsed response.
                    if ((ranges == null || ranges.size() == 0) && bean.getData().size() > 0) {
                        ranges = bean.getData();
                        if (ranges != null && ranges.size() > 0) {
                            for (int i = 0; i < ranges.size(); i++) {
                                // Drops ranges with no nodes; i-- re-checks the same index after a
                                // removal, so [A(0), B(0), C(3)] ends as [C].
                                if (ranges.get(i).getNodes().size() == 0) {
                                    ranges.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    idMapping = bean.getKey();
                }
                // Hands the current list to the adapter, which was built on a different empty list
                // in init.
                rangeAdapter.setNewData(ranges);
            }

            @Override
            public void a() {
                super.a();
                rangeAdapter.notifyDataSetChanged();
                if (ranges != null && ranges.size() > 0) {
                    rlNodata.setVisibility(View.GONE);
                    rlvRangeList.setVisibility(View.VISIBLE);
                } else {
                    rlNodata.setVisibility(View.VISIBLE);
                    rlvRangeList.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Hidden when the shown range has no nodes. Otherwise the label reads "取消全选" (deselect all)
     * only when the selected list is as long as the node list, e.g. 3 of 3, and "全选" (select all)
     * otherwise, e.g. 2 of 3.
     */
    private void refreshSelectAll() {
        if (currentPersons != null && currentPersons.size() > 0) {
            tvSelectAll.setVisibility(View.VISIBLE);
            if (ranges.get(selectedIndex).getSelectedList().size() == currentPersons.size()) {
                tvSelectAll.setText("取消全选");
            } else {
                tvSelectAll.setText("全选");
            }
        } else {
            tvSelectAll.setVisibility(View.GONE);
        }
    }

    /**
     * 全选或取消全选
     */
    private void toggleSelectAll() {
        // The label doubles as state: "全选" means select everything and any other text means clear,
        // so refreshSelectAll must keep the label current.
        boolean isSelected = tvSelectAll.getText().equals("全选");
        if (selectedIndex > -1) {
            for (int i = 0; i < currentPersons.size(); i++) {
                currentPersons.get(i).setSelected(isSelected);
                ranges.get(selectedIndex).getNodes().get(i).setSelected(isSelected);
            }
            personAdapter.notifyDataSetChanged();
            if (isSelected) {
                // A copy rather than currentPersons itself, so later removals from the selected
                // list do not also remove nodes.
                List<MessageRangeBean> temp = new ArrayList<>();
                temp.addAll(currentPersons);
                ranges.get(selectedIndex).setSelectedList(temp);
            } else {
                ranges.get(selectedIndex).setSelectedList(null);
            }
            rangeAdapter.notifyItemChanged(selectedIndex);
            refreshSelectAll();
        }

    }

    /**
     * 按服务端返回的映射解析范围id
     *
     * @param id 范围id
     * @return 映射后的id，无映射时原样返回
     */
    private String resolveId(String id) {
        // Ids missing from the mapping, and every id before a load has set it, pass through
        // unchanged.
        if (idMapping != null && idMapping.containsKey(id)) {
            return idMapping.get(id);
        } else {
            return id;
        }
    }

}
