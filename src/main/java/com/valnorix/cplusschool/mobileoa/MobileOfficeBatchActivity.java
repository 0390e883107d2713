/*
 * Shows a paged list of pending workload-report approvals that the user can select and then
 * approve or send back in one batch. init builds the list over the shared batches list and
 * selectedBatches map, then loadButtonInfo fetches the user's approval type. Only a type of 1 or 2
 * leads on to loadApprovalItems, which fills batches page by page. Row taps toggle entries in
 * selectedBatches, keyed by oi_id, and the select-all label follows by comparing its size with
 * batches. The pass and return buttons go through showConfirmDialog to submitApproval, which sends
 * the joined oi_id values and reloads from page 1; an OK result from the detail screen reloads the
 * same way.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeBatchAdapter;
import com.valnorix.cplusschool.mobileoa.bean.BatchBean;
import com.valnorix.cplusschool.mobileoa.bean.BatchListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作量上报批量审批
 */
public class MobileOfficeBatchActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private RecyclerView approvalList;
    private RelativeLayout bottomLayout, noDataLayout;
    private TextView selectAllButton, submitButton, rejectButton;
    /**
     * Grows by one page per load and is cleared when a response arrives while pageIndex is 1; the
     * adapter is built over this same list.
     */
    private List<BatchBean> batches;//待审批事项集合
    /**
     * Keyed by oi_id, so the select-all checks compare its size with batches; the adapter is
     * handed this same map in init.
     */
    private Map<String, BatchBean> selectedBatches;//选中待审批事项集合
    private MobileOfficeBatchAdapter adapter;
    private TextView emptyText;//无数据提示
    /**
     * pageIndex is 1-based and sent as "page"; pageSize is sent as "pageCount" and also decides
     * whether another page is expected.
     */
    private int pageIndex = 1, pageSize = 10; //页码，一页的个数
    /**
     * Read from the "status" field of the button info; 1 and 2 unlock the list, and the same value
     * is sent as "type" when submitting.
     */
    private int approvalType; //审批类型

    @Override
    protected void init() {
        super.init();

        backButton = findViewById(R.id.iv_return);
        ((TextView) findViewById(R.id.tv_title)).setText("工作量上报审批列表");

        bottomLayout = findViewById(R.id.rl_bottom);
        noDataLayout = findViewById(R.id.rl_nodata);
        emptyText = findViewById(R.id.tv_disa);
        // This permission text stays the empty-state message until loadApprovalItems replaces it,
        // so an empty screen before any list load reads as no access.
        emptyText.setText("无权限访问");

        approvalList = findViewById(R.id.lv_mobile_office_list);
        approvalList.setLayoutManager(new MyLinearLayoutManager(this));
        approvalList.addItemDecoration(new DividerItemDecoration(this, 1, DensityUtils.dpToPx(this, 1), getResources().getColor(R.color.line_color_DC)));

        selectAllButton = findViewById(R.id.tv_selected_all);
        submitButton = findViewById(R.id.tv_mobile_office_batch_submit);
        rejectButton = findViewById(R.id.tv_mobile_office_batch_reject);

        batches = new ArrayList<>();
        adapter = new MobileOfficeBatchAdapter(batches);
        approvalList.setAdapter(adapter);
        selectedBatches = new HashMap<>();//保存选中的状态
        // Row clicks and select-all change only this map and then ask the adapter to redraw.
        adapter.setSelectedMap(selectedBatches);

        // The list itself is not requested here; loading starts only after the button info allows
        // approval.
        loadButtonInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8194 is the request code used when opening the detail screen. The selection is dropped
        // because the reload replaces batches from page 1.
        if (resultCode == RESULT_OK && requestCode == 8194) {
            selectedBatches.clear();
            pageIndex = 1;
            loadApprovalItems(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_batch);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        //加载更多监听
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is raised before loading, so handleData appends instead of
                // clearing.
                pageIndex++;
                loadApprovalItems(false);
            }
        }, approvalList);
        //列表点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles by oi_id: a selected row is removed, and any other row is added with its
                // bean.
                if (selectedBatches.containsKey(batches.get(position).getOi_id())) {
                    selectedBatches.remove(batches.get(position).getOi_id());
                } else {
                    selectedBatches.put(MobileOfficeBatchActivity.this.batches.get(position).getOi_id(), MobileOfficeBatchActivity.this.batches.get(position));
                }
                // Only the tapped row is redrawn, since only its entry in the shared map changed.
                MobileOfficeBatchActivity.this.adapter.notifyItemChanged(position);

                // Example: with 10 rows loaded, selecting the tenth gives sizes 10 and 10, so the
                // label switches to "取消".
                if (selectedBatches.size() == batches.size()) {
                    selectAllButton.setText("取消");
                } else {
                    selectAllButton.setText("全选");
                }
            }
        });
        //详情点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_detail) {
                    Intent intent = new Intent(activity, MobileOfficeDetailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("fi_id", batches.get(position).getFi_id());
                    intent.putExtra("oi_id", batches.get(position).getOi_id());
                    // The detail screen gets ksjd under the key "ni_id" and the title as
                    // "fi_name".
                    intent.putExtra("ni_id", batches.get(position).getKsjd());
                    intent.putExtra("fi_name", batches.get(position).getBiaoti());
                    // type 2 with sp_state 1 is the pair MobileOfficeDetailActivity checks before
                    // passing isEdit to the attachment list.
                    intent.putExtra("sp_state", 1);
                    startActivityForResult(intent, 8194);
                }
            }
        });
        //批量通过
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(1, "确认通过已选流程吗?");
            }
        });

        //批量驳回
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(2, "确认退回已选流程吗?");
            }
        });

        //全选按钮
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When every loaded row is selected the button clears all. Otherwise it selects
                // all loaded rows, and put with an existing oi_id just replaces that entry.
                if (selectedBatches.size() == batches.size()) {
                    selectAllButton.setText("全选");
                    selectedBatches.clear();
                } else {
                    selectAllButton.setText("取消");

                    for (int i = 0; i < batches.size(); i++) {
                        selectedBatches.put(MobileOfficeBatchActivity.this.batches.get(i).getOi_id(), MobileOfficeBatchActivity.this.batches.get(i));
                    }
                }

                // The whole list is redrawn because any number of rows may have changed state.
                adapter.notifyDataSetChanged();
            }
        });

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 请求按钮
     */
    private void loadButtonInfo() {
        final ServerRequestParams params = new ServerRequestParams("getButtonInfoByUser");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jo = new JSONObject(content);
                    String list = Function.getInstance().getString(jo, "data");
                    // Empty or "[]" data shows the empty state with the no-permission text and
                    // leaves approvalType unchanged.
                    if (TextUtils.isEmpty(list) || "[]".equals(list)) {
                        bottomLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    JSONObject alist = new JSONObject(list);
                    approvalType = Function.getInstance().getInteger(alist, "status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    bottomLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a() {
                super.a();
                // Any other type, including the default 0 left when handleData returned early,
                // keeps the bottom bar hidden, and the list is never requested.
                if (approvalType == 1 || approvalType == 2) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // Only this first load passes true as showDialog; later refreshes and
                    // load-more pass false.
                    loadApprovalItems(true);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 请求工作流列表
     */
    private void loadApprovalItems(boolean showDialog) {
        // From here on, an empty screen means no items rather than no permission.
        emptyText.setText("暂无数据");
        ServerRequestParams params = new ServerRequestParams("getApprovalItems");
        params.put("page", pageIndex);
        params.put("pageCount", pageSize);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, showDialog, params) {
            @Override
            public void handleData(String content) {
                // A page-1 response replaces the list; later pages append to it.
                if (pageIndex == 1) {
                    batches.clear();
                    adapter.notifyDataSetChanged();
                }

                BatchListBean bb = (BatchListBean) JsonParser.parse(content, BatchListBean.class);
                if (bb != null && bb.getData().size() > 0) {
                    batches.addAll(bb.getData());
                    adapter.setNewData(batches);

                    // Example: with pageSize 10, a page returning 7 items ends load-more, while a
                    // full page of 10 lets the adapter ask for the next one.
                    if (bb.getData().size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // A null parse result or an empty page also ends load-more; on page 1 the list
                    // is already cleared, so a() shows the empty state.
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void a() {
                super.a();

                if (batches.size() > 0) {
                    // After a page is appended, the label is checked again: with 10 of 10 selected
                    // and 5 rows added, 10 no longer equals 15, so it returns to "全选".
                    if (pageIndex > 1) {
                        if (selectedBatches.size() == batches.size()) {
                            selectAllButton.setText("取消");
                        } else {
                            selectAllButton.setText("全选");
                        }
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 提交审核结果
     *
     * @param pass 通过：1 退回：2
     */
    private void submitApproval(final int pass) {
        // Joins the selected oi_id values with commas, in the map's iteration order.
        StringBuilder builder = new StringBuilder();

        Set keys = selectedBatches.keySet();
        Iterator itr = keys.iterator();
        while (itr.hasNext()) {
            Object key = itr.next();
            builder.append(selectedBatches.get(key).getOi_id());
            builder.append(",");
        }
        // Drops the trailing comma, e.g. ids a and b give "a,b," and then "a,b". This needs at
        // least one selected entry, which showConfirmDialog checks first.
        builder.deleteCharAt(builder.length() - 1);

        //数据
        final ServerRequestParams params = new ServerRequestParams("batchApprovalResult");
        params.put("pass", pass); // 通过 1 退回 2
        params.put("type", approvalType);
        params.put("oi_id_str", builder.toString());
        // ho_de is "通过" when pass is 1 and "退回" for any other value.
        params.put("ho_de", pass == 1 ? "通过" : "退回");

        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    // Any response that parses as JSON clears the selection and reloads page 1. If
                    // parsing fails, the exception is printed and nothing is reloaded.
                    JSONObject jo = new JSONObject(content);
                    selectedBatches.clear();
                    pageIndex = 1;
                    loadApprovalItems(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 弹出确认框
     *
     * @param psState
     * @param message
     */
    private void showConfirmDialog(final int psState, String message) {
        // Guards submitApproval, whose trailing-comma removal needs at least one selected id.
        if (selectedBatches.size() == 0) {
            MessageUtils.getInstance().showToast("请选择要审批的流程!");
            return;
        }
        new MessageDialog.Builder(this).l(R.string.trip).c(message).j(R.string.commit).i(R.string.cancel)
                .a(new com.hjq.dialog.e() {
                    @Override
                    public void a(Dialog dialog) {
                        // This callback only joins and logs the selected oi_id values; nothing is
                        // sent.
                        StringBuilder builder = new StringBuilder();
                        Set keys = selectedBatches.keySet();
                        Iterator itr = keys.iterator();
                        while (itr.hasNext()) {
                            Object key = itr.next();
                            builder.append(selectedBatches.get(key).getOi_id());
                            builder.append(",");
                        }
                        builder.deleteCharAt(builder.length() - 1);
                        LogUtils.logError("selectMaps", builder.toString());
                    }

                    @Override
                    public void b(Dialog dialog) {
                        // Callback b is the one that submits, passing psState through as pass.
                        submitApproval(psState);
                    }

                }).i();
    }

}
