/*
 * Shows a paged, pull-to-refresh list of approval forms fetched for the user id and school code
 * stored in shared preferences, filterable by flow, and lets the user open a form or withdraw or
 * delete a pending one. loadList sends the current flow filter and page to the form-list endpoint;
 * when that request finishes it calls loadFlows, which rebuilds the flow choices used by the
 * filter dialog. A successful delete or recall, a filter change, a pull-down, a tap on the empty
 * image or a RESULT_OK return from the detail screen each reset pageIndex to 0 and reload.
 * Withdrawing takes two requests in order: loadNoteAndRecall fetches the form's nodes and hands
 * the first one to recallForm. The fields forms, pageIndex and selectedFlowId are shared by all of
 * these callbacks.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import app.util.json.JsonParser;
import app.base.util.LoadingDialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.example.zhouwei.library.CustomPopWindow;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MyMobileOfficeAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.bean.FormListBean;
import com.valnorix.cplusschool.mobileoa.bean.NoteListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFQMobileOfficeFragment extends Fragment{
    private Activity activity;
    /**
     * Backs the adapter directly, so it is mutated in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<FormBean> forms;
    private MyMobileOfficeAdapter adapter;
    private ListView listView;
    private FrameLayout nameLayout, stateLayout;
    private TextView nameText;
    private ImageView emptyImage;
    private RelativeLayout noDataLayout;
    private AbPullToRefreshView refreshView;
    /**
     * Sent as begin_num; 0 means the first load, which clears forms before appending, while the
     * footer load increments it by one.
     */
    private int pageIndex = 0;
    private int pageSize = 15;
    private SharePreferenceUtils prefUtils;
    /**
     * Stays null until loadFlows gets a non-empty content array, so tapping the flow filter does
     * nothing before then.
     */
    private List<CommonBean> flows;
    private SelectDialog flowDialog;
    /**
     * Never changed in this class, so every list request sends in_sp_state 0.
     */
    private int approvalState = 0;
    /**
     * The default "0" equals the id of the "全部流程" entry that loadFlows puts at index 0, so the
     * first load and that entry request the same unfiltered list.
     */
    private String selectedFlowId = "0";
    /**
     * Rebuilt on every long press; the recall and delete handlers dismiss whichever instance was
     * built last.
     */
    CustomPopWindow popWindow;
    /**
     * Created once in onCreateView and reused for both recall and delete; each use overwrites its
     * title, detail text and cancel listener.
     */
    CustomDialog confirmDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 8193 matches the request code used when an item opens the detail screen, so only a
            // RESULT_OK return from there reloads the list from page 0.
            if (requestCode == 8193) {
                pageIndex = 0;
                loadList();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.mobile_office_mine, null);
        TextView approvalText = (TextView) view.findViewById(R.id.tv_mobile_office_state);
        nameText = (TextView) view.findViewById(R.id.tv_mobile_office_name);
        refreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        nameLayout = (FrameLayout) view.findViewById(R.id.fl_office_name);
        stateLayout = (FrameLayout) view.findViewById(R.id.fl_office_state);//审批状态布局
        // The approval-state filter is hidden, which fits approvalState never changing here.
        stateLayout.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.lv_mobile_office_list);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        emptyImage = (ImageView) view.findViewById(R.id.iv_dis);
        prefUtils = new SharePreferenceUtils(activity);
        forms = new ArrayList<FormBean>();
        // The adapter keeps a reference to forms, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        adapter = new MyMobileOfficeAdapter(activity, forms, 1);
        listView.setAdapter(adapter);
        bindListeners();
        // The first list request also triggers the first loadFlows through its onFinish callback.
        loadList();
        confirmDialog = new CustomDialog(activity);
        confirmDialog.applyLineStyle();
        confirmDialog.setDetailVisible(true);
        // The ensure button is labelled as cancel and only dismisses; the destructive action is
        // attached to the cancel button later in showOperationPopup.
        confirmDialog.setEnsureText("取消");
        confirmDialog.setEnsureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        return view;
    }

    //获取流程列表
    private void loadFlows() {
        String url = AppConfig.oaServiceUrl + ApiPaths.FLOW_LIST_PATH;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode", prefUtils.getString("schoolCode", ""));
        RequestSigner.sign(params, "scode");
        com.ab.http.e.a(activity).a(url, false, params, new ResponseCallback(activity, false) {
            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss(activity);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String content = Function.getInstance().getString(jsonObject, "content");
                    // An empty or "[]" content leaves flows unchanged, so an earlier list survives
                    // a later empty response.
                    if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
                        // A new list each time, so the flow dialog built afterwards sees only the
                        // latest response.
                        flows = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(content);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject flowJson = jsonArray.getJSONObject(i);
                            String id = Function.getInstance().getString(flowJson, "fi_id");
                            String name = Function.getInstance().getString(flowJson, "fi_name");
                            CommonBean flow = new CommonBean(id, name);
                            flows.add(flow);
                        }
                        CommonBean flow = new CommonBean("0", "全部流程");
                        // Inserted after the loop so the "all flows" choice with id "0" is always
                        // first, matching the default selectedFlowId.
                        flows.add(0, flow);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //事件绑定
    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(activity, MobileOfficeDetailActivity.class);
                intent.putExtra("type", 1);
                // Positions index forms directly; this relies on the list having no header views.
                intent.putExtra("fi_id", "" + forms.get(position).getFi_id());
                intent.putExtra("oi_id", forms.get(position).getOi_id());
                intent.putExtra("fi_name", forms.get(position).getFi_name());
                intent.putExtra("oi_state", forms.get(position).getOi_state());
                // Uses the fragment's startActivityForResult so the result comes back to this
                // fragment's onActivityResult under 8193.
                startActivityForResult(intent, 8193);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Only forms whose oi_state is 1 can be withdrawn or deleted; any other state only
                // shows a toast.
                if (forms.get(pos).getOi_state() == 1) {
                    showOperationPopup(pos, view);
                } else {
                    MessageUtils.getInstance().showToastWithContext(activity, "已审批的流程无法进行其他操作");
                }
                // Returning true consumes the long press so no ordinary item click follows it.
                return true;
            }
        });
        //流程选择
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flows != null) {
                    // The current name text is passed in, presumably to mark the selected entry;
                    // the dialog is rebuilt from flows on every tap.
                    flowDialog = new SelectDialog(activity, "选择流程名", flows, nameText.getText().toString());
                    // The item listener is set on a static listView of SelectDialog, so it must be
                    // set after the dialog is constructed, and positions index flows directly.
                    SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                            nameText.setText(flows.get(position).getDes());
                            selectedFlowId = flows.get(position).getId();
                            // A new filter restarts paging so old pages from another flow are
                            // cleared on the next success.
                            pageIndex = 0;
                            loadList();
                            flowDialog.dismiss();
                        }
                    });
                    flowDialog.show();
                }
            }
        });
        //无数据时点击重新加载
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 0;
                loadList();
            }
        });
        //头部刷新事件
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                pageIndex = 0;
                loadList();
                // The header spinner is closed right after the request is issued, not when its
                // response arrives.
                refreshView.onHeaderRefreshFinish();
            }
        });
        //底部加载事件
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Because pageIndex is no longer 0, the next success appends to forms instead of
                // clearing it.
                pageIndex++;
                loadList();
                refreshView.onFooterLoadFinish();
            }
        });
    }

    /**
     * 删除撤回pop窗口
     *
     * @param pos 删除信息的下标
     */
    @TargetApi(19)
    private void showOperationPopup(final int pos, View anchorView) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_layout1, null);
        TextView recall_text = (TextView) contentView.findViewById(R.id.tv_recall);
        TextView delete_text = (TextView) contentView.findViewById(R.id.tv_delete);
        // Name and id are captured now so the dialog acts on the pressed row even if forms is
        // reloaded before the user confirms.
        final String name = forms.get(pos).getFi_name();
        final String deleteId = forms.get(pos).getOi_id();
        recall_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //撤回一个流程
                popWindow.dissmiss();
                confirmDialog.setTitle("确认撤回当前流程单吗?");
                confirmDialog.setCancelText("撤回");
                confirmDialog.setDetailText(name);
                // The cancel button carries the action label "撤回", so pressing it starts the
                // two-step withdrawal.
                confirmDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        loadNoteAndRecall(deleteId);
                    }
                });
                confirmDialog.show();

            }
        });

        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除一条信息
                popWindow.dissmiss();
                confirmDialog.setTitle("确认删除当前流程单吗?");
                confirmDialog.setCancelText("删除");
                confirmDialog.setDetailText(name);
                // Replaces any recall listener left from an earlier use of the shared dialog.
                confirmDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        deleteForm(deleteId);
                    }
                });
                confirmDialog.show();
            }
        });
        popWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(contentView)
                .create();
        // Centres the popup horizontally relative to the anchor's left edge: with a 1080 px screen
        // and a 600 px popup, xOff is (1080 - 600) / 2 = 240; the popup sits 20 px up over the
        // row.
        int xOff = (ScreenUtils.getScreenWidth(activity) - popWindow.getWidth()) / 2;
        popWindow.showAsDropDown(anchorView, xOff, -20);
    }

    /**
     * 通过oiId加载第一节点
     */
    final void loadNoteAndRecall(final String oiId) {
        String url = AppConfig.oaServiceUrl + ApiPaths.NOTE_LIST_PATH;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiId);
        params.a("scode", prefUtils.getString("schoolCode", ""));
        // The signed key list names exactly the two keys set above.
        RequestSigner.sign(params, "in_oi_id,scode");
        com.ab.http.e.a(activity).a(url, false, params, new ResponseCallback(activity, true) {
            @Override
            public void onSuccess(String response) {
                NoteListBean noteListBean = JsonParser.fromJson(response, NoteListBean.class);
                // Null response, null content and an empty node list all end in the "未查询到节点"
                // toast, and no recall is sent.
                if (noteListBean != null && noteListBean.getContent() != null && noteListBean.getContent().size() > 0) {
                    // Only the first node is used; its ni_id becomes the node id and its ni_xh the
                    // node number for recallForm.
                    String firstId = "" + noteListBean.getContent().get(0).getNi_id();
                    String noteId = noteListBean.getContent().get(0).getNi_xh();
                    recallForm(oiId, firstId, noteId);
                } else {
                    MessageUtils.getInstance().showToast("未查询到节点");
                }
            }
        });
    }

    /**
     * 加载流程单列表
     */
    private void loadList() {
        String url = AppConfig.oaServiceUrl + ApiPaths.FORM_LIST_PATH;
        com.ab.http.f params = new com.ab.http.f();
        // Every list request uses in_state 1 and the stored ROLE_ID, with the flow, page and size
        // taken from fields.
        params.a("in_state", 1);
        params.a("in_fi_id", selectedFlowId);
        params.a("in_yhbh", prefUtils.getString("ROLE_ID", ""));
        params.a("scode", prefUtils.getString("schoolCode", ""));
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("in_sp_state", approvalState);
        // The signed key list names the same seven keys set above, in the same order.
        RequestSigner.sign(params, "in_state,in_fi_id,in_yhbh,scode,begin_num,num,in_sp_state");
        com.ab.http.e.a(activity).a(url, false, params, new ResponseCallback(activity, false) {
            @Override
            public void onFinish() {
                //列表请求结束后加载流程筛选数据
                loadFlows();
            }

            @Override
            public void onSuccess(String response) {
                // Only a first-page load clears; for example, with 15 forms shown and pageIndex 1,
                // a response with 10 more shows 25.
                if (pageIndex == 0 && forms.size() > 0) {
                    forms.clear();
                }
                FormListBean formListBean = JsonParser.fromJson(response, FormListBean.class);
                // A null or empty page adds nothing, so a failed or empty first page leaves forms
                // empty and shows the no-data layout.
                if (formListBean != null && formListBean.getContent() != null && formListBean.getContent().size() > 0) {
                    forms.addAll(formListBean.getContent());
                }
                adapter.notifyDataSetChanged();
                if (forms != null && forms.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    // Hiding the refresh view also hides pull-to-refresh, leaving the empty image
                    // tap as the way to reload.
                    refreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 删除流程
     */
    final void deleteForm(String oiId) {
        String url = AppConfig.oaServiceUrl + ApiPaths.DELETE_FORM_PATH;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiId);
        params.a("scode", prefUtils.getString("schoolCode", ""));
        // Same two keys as the node lookup, sent to the delete endpoint instead.
        RequestSigner.sign(params, "in_oi_id,scode");
        com.ab.http.e.a(activity).a(url, false, params, new ResponseCallback(activity, true) {
            @Override
            public void onSuccess(String response) {
                MessageUtils.getInstance().showToastWithContext(activity, "删除成功");
                // Back to page 0 so the next success clears forms and the deleted form is no
                // longer listed.
                pageIndex = 0;
                loadList();
            }
        });
    }

    /**
     * 撤回流程
     */
    private void recallForm(String oiId, String node_id, String noteId) {
        String url = AppConfig.oaServiceUrl + ApiPaths.RECALL_PATH;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_my_yhbh", prefUtils.getString("ROLE_ID", ""));
        params.a("in_oi_id", oiId);
        params.a("scode", prefUtils.getString("schoolCode", ""));
        params.a("in_node_id", node_id);
        params.a("in_ni_xh", noteId);
        // Fixed reason text "发布人撤回" sent with every withdrawal, with in_issendsms 0 and in_type 2.
        params.a("in_ho_de", "发布人撤回");
        params.a("in_issendsms", 0);
        params.a("in_type", 2);
        // Lists the same eight keys set above, though in a different order from how they were set.
        RequestSigner.sign(params, "in_my_yhbh,scode,in_oi_id,in_node_id,in_ho_de,in_ni_xh,in_issendsms,in_type");
        com.ab.http.e.a(activity).a(url, false, params, new ResponseCallback(activity, true) {
            @Override
            public void onSuccess(String response) {
                MessageUtils.getInstance().showToastWithContext(activity, "撤回成功");
                // Like deleteForm, it reloads from page 0 so the withdrawn form's new state
                // replaces the cached rows.
                pageIndex = 0;
                loadList();
            }
        });
    }
}
