/*
 * Shows a paged, pull-to-refresh list of forms fetched with in_state 2, filtered by approval state
 * and by flow type through two pick dialogs, and opens a detail screen for a tapped form.
 * onCreateView wires the listeners and runs loadForms. Each finished list request then calls
 * loadFlowTypes, which fills the flow picker and dismisses the loading dialog. pageIndex, spState
 * and flowId form the current query and are read by loadForms on every call, so each listener sets
 * them before reloading. The forms list is shared with the adapter and is changed in place.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import app.util.json.JsonParser;
import app.base.util.LoadingDialog;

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
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MyMobileOfficeAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.bean.FormListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:我审批的 fragment
 */
public class MySPMobileOfficeFragment extends Fragment{

    /**
     * Host activity from onAttach. It is the context for preferences, the adapter, both dialogs,
     * HTTP calls and the detail intent.
     */
    private Activity activity;

    private TextView officeNameText;
    /**
     * Label of the approval-state filter. Its text is passed to the state dialog and replaced with
     * the chosen entry's description.
     */
    private TextView stateText;
    private AbPullToRefreshView refreshView;
    private FrameLayout officeNameLayout;
    private FrameLayout stateLayout;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView refreshButton;


    /**
     * Sent as begin_num. It is 0 for a fresh load and grows by one per footer load, each request
     * asking for num 15.
     */
    private int pageIndex = 0;
    private int pageSize = 15;

    //审批状态0全部，1待审批，2已审批
    private int spState = 0;

    /**
     * Sent as in_fi_id. "0" equals the id of the catch-all entry that loadFlowTypes inserts first.
     */
    private String flowId = "0";

    private SharePreferenceUtils preferenceUtils;

    /**
     * Shared with the adapter built in onCreateView. loadForms clears and refills it in place, so
     * the adapter always sees this same list.
     */
    private List<FormBean> forms;
    private MyMobileOfficeAdapter adapter;

    //流程类型
    private List<CommonBean> flowTypes;

    /**
     * Holds only the flow picker. The state picker keeps its own local final dialog, which its
     * item listener dismisses.
     */
    private SelectDialog dialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8194 is the code this fragment opens the detail screen with. An OK result reloads from
        // the first page.
        if(resultCode == Activity.RESULT_OK && requestCode == 8194){
            pageIndex = 0;
            loadForms();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.mobile_office_mine, null);

        stateText = v.findViewById(R.id.tv_mobile_office_state);
        officeNameText = v.findViewById(R.id.tv_mobile_office_name);
        refreshView = v.findViewById(R.id.abPullToRefreshView);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        officeNameLayout = v.findViewById(R.id.fl_office_name);
        // The state filter is left visible here, so spState can be changed through its dialog.
        stateLayout = v.findViewById(R.id.fl_office_state);
        listView = v.findViewById(R.id.lv_mobile_office_list);
        noDataLayout = v.findViewById(R.id.rl_nodata);
        refreshButton = v.findViewById(R.id.iv_dis);

        preferenceUtils = new SharePreferenceUtils(activity);
        forms = new ArrayList<>();
        // The 2 is the same number sent as in_state and as the detail "type" extra.
        adapter = new MyMobileOfficeAdapter(activity, forms, 2);
        listView.setAdapter(adapter);

        setListeners();
        // The initial load at pageIndex 0 also leads to the first flow-type fetch once it
        // finishes.
        loadForms();
        return v;
    }

    private void setListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, MobileOfficeDetailActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("fi_id", "" + forms.get(position).getFi_id());
                intent.putExtra("oi_id",forms.get(position).getOi_id());
                // The node id goes out twice: as node_id in its own type, and as ni_id turned into
                // a string.
                intent.putExtra("node_id", forms.get(position).getNode_id());
                intent.putExtra("ni_id", "" + forms.get(position).getNode_id());

                intent.putExtra("fi_name", forms.get(position).getFi_name());
                intent.putExtra("sp_state", forms.get(position).getSp_state());
                intent.putExtra("oi_state", forms.get(position).getOi_state());
                // onActivityResult checks for this same 8194 code before reloading.
                startActivityForResult(intent, 8194);
            }
        });
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choices are rebuilt on every click. Their ids "0", "1" and "2" are the
                // spState values listed in the field comment, and entry 0 carries the filter's
                // title as its label.
                List<CommonBean> commonBeans = new ArrayList<>();
                commonBeans.add(new CommonBean("0", "审批状态"));
                commonBeans.add(new CommonBean("1", "待审批"));
                commonBeans.add(new CommonBean("2", "已审批"));
                final SelectDialog dialog = new SelectDialog(activity, "审批状态", commonBeans, stateText.getText().toString());
                // The listener goes on SelectDialog's static list view after this dialog is
                // constructed, so it is in place before show.
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        stateText.setText(commonBeans.get(position).getDes());

                        // Integer.parseInt only ever sees the fixed ids above; e.g. picking 待审批
                        // sets spState to 1, and the list reloads from page 0.
                        spState = Integer.parseInt(commonBeans.get(position).getId());
                        pageIndex = 0;
                        loadForms();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        officeNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flowTypes stays null until a flow-type response with entries arrives, so earlier
                // taps are ignored.
                if(flowTypes == null){
                    return;
                }
                dialog = new SelectDialog(activity, "选择流程名", flowTypes, officeNameText.getText().toString());
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        officeNameText.setText(flowTypes.get(position).getDes());

                        // A new flow resets paging, so the clear in onSuccess removes forms loaded
                        // under the old flow.
                        flowId = flowTypes.get(position).getId();
                        pageIndex = 0;
                        loadForms();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                loadForms();
            }
        });

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            /**
             * 顶部刷新的时候调用此方法
             */
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Pull-down always restarts at the first page, which onSuccess then replaces
                // rather than appends to.
                pageIndex = 0;
                loadForms();

                refreshView.e();
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            /**
             * 加载更多的时候调用此方法
             */
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Next page. Because pageIndex is above 0, the response is appended to the forms
                // already shown.
                pageIndex++;
                loadForms();

                refreshView.d();;
            }
        });
    }

    /**
     * 获取流程名称
     */
    private void loadFlowTypes() {
        String url = AppConfig.oaServiceUrl + ApiPaths.flowTypes;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        // Only scode is sent, and it is the only name given to the signer.
        RequestSigner.sign(params,"scode");
        com.ab.http.e.a(activity).a(url, false, params, new ResponseCallback(activity, false){
            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the loading dialog at the end of the chain that loadForms started,
                // after the flow-type request.
                LoadingDialog.dismiss(activity);
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    String result = Function.getInstance().getString(obj, "content");
                    // Empty or "[]" content returns early, leaving flowTypes null on the first run
                    // or keeping the previous choices later.
                    if(TextUtils.isEmpty(result) || "[]".equals(result)){
                        return;
                    }

                    // Rebuilt on each success, so the repeated fetches chained from loadForms do
                    // not stack duplicate entries.
                    flowTypes = new ArrayList<>();
                    JSONArray array = new JSONArray(result);
                    for(int i = 0; i < array.length(); ++i){
                        JSONObject object = array.getJSONObject(i);
                        String fi_id = Function.getInstance().getString(object, "fi_id");
                        String fi_name = Function.getInstance().getString(object, "fi_name");
                        CommonBean fi = new CommonBean(fi_id, fi_name);
                        flowTypes.add(fi);
                    }

                    // Inserting at index 0 keeps dialog positions equal to flowTypes indexes; e.g.
                    // three server flows give four choices, and position 0 selects id "0".
                    flowTypes.add(0, new CommonBean("0","全部流程"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取表单列表
     */
    private void loadForms() {
        // All paging and filter fields are read at call time. The signer gets the seven parameter
        // names as one comma-separated string.
        String url = AppConfig.oaServiceUrl + ApiPaths.formList;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_state", 2);
        params.a("in_fi_id", flowId);
        params.a("in_yhbh", preferenceUtils.getString("ROLE_ID", ""));
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("in_sp_state", spState);
        RequestSigner.sign(params,"in_state,in_fi_id,in_yhbh,scode,begin_num,num,in_sp_state");
        com.ab.http.e.a(activity).a(url, false, params, new ResponseCallback(activity, false){

            @Override
            public void onFinish() {
                super.onFinish();
                // Each finished list request fetches the flow types again, so the flow picker is
                // refreshed on every reload.
                loadFlowTypes();
            }

            @Override
            public void onSuccess(String content) {
                // The clear waits for the response, so a first-page reload replaces old items only
                // when new data arrives.
                if(pageIndex == 0 && forms.size() > 0){
                    forms.clear();
                }

                FormListBean bean = JsonParser.parse(content, FormListBean.class);
                // A null result or an empty page adds nothing, so loading past the last page keeps
                // the current list.
                if(bean != null && bean.getContent() != null && bean.getContent().size() > 0){
                    forms.addAll(bean.getContent());
                }

                adapter.notifyDataSetChanged();

                // An empty list hides the pull view and shows the no-data layout; a non-empty one
                // restores the list view.
                if(forms == null || forms.size()<= 0){
                    refreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }else{
                    refreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        });
    }

}
