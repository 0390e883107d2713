/*
 * Shows the progress steps of one repair request, picked by the ri_id extra of the hosting
 * activity's intent, in the reverse of the server's order. It also lets the user call a worker
 * listed on a step. onCreateView sets up the list and refresh header, requests the steps, then
 * binds the call and pull-to-refresh listeners, and each refresh repeats that single request. On
 * success the list is replaced, a positive tTime extra is turned into a total duration for the
 * adapter, and the rows are reversed before the list is redrawn.
 */
package com.valnorix.cplusschool.convenientrepair.manager.fragment;

import app.util.json.JsonParser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ab.http.HttpClient2;
import com.ab.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairTimeLineAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTimeLineBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：工作进度
 */

public class RepairTimeLineFragment extends Fragment {

    private RecyclerView recyclerView;
    private Context context;
    private TwinklingRefreshLayout refreshLayout;
    private RepairTimeLineAdapter adapter;
    /**
     * Holds the rows in display order, which is reversed after every load.
     */
    private List<RepairTimeLineBean.ContentBean> timeLineList;
    /**
     * Reused across taps and cleared at the start of each call-button tap. A row position in the
     * dialog indexes this list.
     */
    private List<CommonBean> contacts;
    /**
     * Replaced by a new dialog on every call-button tap.
     */
    private SelectDialog contactDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mrepair_time_line_list, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        refreshLayout = view.findViewById(R.id.tRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 0, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(context);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // There is no paging, because the whole timeline arrives in one request.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(recyclerView);
        timeLineList = new ArrayList<>();
        adapter = new RepairTimeLineAdapter(timeLineList);
        recyclerView.setAdapter(adapter);
        contacts = new ArrayList<>();

        loadTimeLine();
        bindListeners();

        return view;
    }


    /**
     * 绑定事件
     */
    private void bindListeners() {
        //点击拨打电话
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tvCallPhone) {
                    // Clearing drops the contacts gathered on an earlier tap, so the dialog rows
                    // line up with this step only.
                    contacts.clear();
                    RepairTimeLineBean.ContentBean contentBean = timeLineList.get(position);
                    if (contentBean.getXn_users() != null && contentBean.getXn_users().size() > 0) {
                        List<RepairTimeLineBean.ContentBean.XnUsersBean> xnUsers = contentBean.getXn_users();
                        for (int i = 0; i < xnUsers.size(); i++) {
                            String name = xnUsers.get(i).getXm();
                            String phone = xnUsers.get(i).getSj();
                            // Skips blank phones and the literal text "null". A worker whose sj is
                            // "null" is not offered.
                            if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
                                // The phone is the second constructor argument, and the click
                                // handler below reads it back with getOther.
                                CommonBean bean = new CommonBean("", phone, name);
                                contacts.add(bean);
                            }
                        }
                    }
                    // Workers from the xw list are appended after those from the xn list, so the
                    // dialog shows them in that order.
                    if (contentBean.getXw_users() != null && contentBean.getXw_users().size() > 0) {
                        List<RepairTimeLineBean.ContentBean.XwUsersBean> xwUsers = contentBean.getXw_users();
                        for (int i = 0; i < xwUsers.size(); i++) {
                            String name = xwUsers.get(i).getXm();
                            String phone = xwUsers.get(i).getSj();
                            if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
                                CommonBean bean = new CommonBean("", phone, name);
                                contacts.add(bean);
                            }
                        }
                    }
                    if (contactDialog != null) {
                        contactDialog = null;
                    }
                    // The dialog is built and shown even when no worker had a usable phone.
                    contactDialog = new SelectDialog(context, "请选择维修人", contacts, "");
                    // The listener goes on the static SelectDialog.listView, reached through the
                    // class, after the new dialog has been constructed.
                    SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // Silences the lint check for requestPermissions on the framework
                        // Fragment, which is available only from API 23.
                        @SuppressLint("NewApi")
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            contactDialog.dismiss();
                            // The position is the dialog row, which indexes contacts as filled
                            // above.
                            String phone = contacts.get(position).getOther();
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // Without CALL_PHONE, the dialog is already closed and only a
                                // permission request with code 1 is made. No call is placed on
                                // this tap.
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                            } else {
                                CallUtil.call(context, phone);
                            }
                        }
                    });
                    contactDialog.show();
                }
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadTimeLine();
            }
        });
    }

    /**
     * 加载时间轴
     */
    private void loadTimeLine() {
        String url = AppConfig.repairServiceUrl + ApiPaths.repairTimeLine;
        RequestParams params = new RequestParams();
        // Needs an attached activity, because the request id comes from that activity's intent and
        // is sent as in_ri_id.
        params.put("in_ri_id", getActivity().getIntent().getStringExtra("ri_id"));
        params.put("scode", new SharePreferenceUtils(context).getString("schoolCode", ""));
        RequestSigner.sign(params, "in_ri_id,scode");
        HttpClient2.getInstance(context).post(url, false, params, new ResponseCallback(context, false) {
            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onSuccess(String responseResult) {
                // Returns early once the fragment is detached, since the steps below read the
                // activity's intent.
                if (getActivity() == null) {
                    return;
                }
                // The old rows are dropped before parsing. If the parse yields no content, the
                // list stays empty.
                timeLineList.clear();
                RepairTimeLineBean timeLineBean = JsonParser.fromJson(responseResult, RepairTimeLineBean.class);
                if (timeLineBean != null && timeLineBean.getContent() != null) {
                    timeLineList.addAll(timeLineBean.getContent());
                }
                // The extra defaults to -1, which skips the total. The factor 60 * 1000 treats the
                // value as minutes, so 90.5 becomes 5,430,000 ms before formatting.
                double tTime = getActivity().getIntent().getDoubleExtra("tTime", -1);
                if (tTime > 0) {
                    long myTTime = (long) (tTime * 60 * 1000);
                    String total = DateUtils.formatDuration(myTTime);
                    adapter.setTotalTime(total);
                }
                // Reversing after filling puts the server's last entry first, so [a, b, c] is
                // shown as c, b, a.
                Collections.reverse(timeLineList);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
