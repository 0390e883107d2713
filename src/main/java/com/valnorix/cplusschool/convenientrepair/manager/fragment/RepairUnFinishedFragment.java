/*
 * Shows a manager's list of unfinished repair orders, fetched page by page and shown through
 * RepairFinishAdapter inside a TwinklingRefreshLayout. Every reload sets beginNum to 0 before
 * calling loadRepairList, whose success handler then clears repairList. The adapter's load-more
 * listener increments beginNum instead, so the next page is appended. Row buttons accept an order,
 * open a type picker to reassign it, open the evaluation screen or dial a number, and each request
 * ends by reloading the first page. Picker data lives in the parallel lists repairTypes and
 * repairChildTypes: they are loaded up front when the flagsign and btn preferences are both empty,
 * and fetched on each click otherwise.
 */
package com.valnorix.cplusschool.convenientrepair.manager.fragment;

import a.a.e.i;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.http.e;
import com.ab.http.f;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairDetailMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairEvaluateActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairFinishAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.BaseListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.NRepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTypeBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTypeListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键报修：管理员端未完成的报修单列表
 */
public class RepairUnFinishedFragment extends Fragment {

    /**
     * Set in onAttach and used as the Context for preferences, views and requests; it is null
     * until the fragment is attached.
     */
    private Context context;

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RepairFinishAdapter adapter;
    private List<RepairBean> repairList;

    /**
     * Incremented by one per load-more and reset to 0 on every reload; it is sent as begin_num,
     * and 0 also tells handleSuccess to clear repairList first.
     */
    private int beginNum = 0;
    /**
     * Sent as num; a page with fewer items than this, for example 7 of 10, makes handleSuccess
     * call loadMoreEnd.
     */
    private int pageSize = 10;

    private List<CommonBean> statusList;

    /**
     * Holds the picker built most recently by either picker method, so the next click can replace
     * it.
     */
    private OptionsPickerView pickerView;

    /**
     * Supplies the issuper, raid, schoolCode, flagsign, btn and ROLE_ID preferences read
     * throughout the fragment.
     */
    private SharePreferenceUtils preferenceUtils;

    private RelativeLayout noDataLayout;
    private ImageView emptyImageView;

    /**
     * Parent types for the picker's first column; index i here pairs with index i in
     * repairChildTypes.
     */
    private ArrayList<RepairTypeBean> repairTypes = new ArrayList<>();
    /**
     * Filled in the same loop as repairTypes, so picker selections map to
     * repairChildTypes.get(options1).get(option2).
     */
    private ArrayList<ArrayList<RepairTypeBean.ChildrenBean>> repairChildTypes = new ArrayList<>();

    /**
     * Request code for RepairEvaluateActivity; onActivityResult reloads only when this code comes
     * back together with RESULT_OK.
     */
    public static int evaluateRequestCode = 18;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the list as it is; a completed evaluation reloads from the first
        // page so the order is refetched.
        if (resultCode == Activity.RESULT_OK && requestCode == evaluateRequestCode) {
            beginNum = 0;
            loadRepairList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mrepair_finish_list, container, false);

        // Must exist before the adapter setup and loadRepairList below, since both read
        // preferences through it.
        preferenceUtils = new SharePreferenceUtils(context);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-down refresh stays enabled on the layout, while paging is driven by the adapter's
        // load-more listener set in initListeners.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        emptyImageView = view.findViewById(R.id.iv_dis);
        recyclerView = view.findViewById(R.id.rlv_repair_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                1, 10, getResources().getColor(R.color.color_F0)));

        ProgressLayout headerView = new ProgressLayout(context);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);

        // The adapter gets this same list instance, and loadRepairList mutates it in place before
        // handing it back with setNewData.
        repairList = new ArrayList<>();
        adapter = new RepairFinishAdapter(repairList);
        adapter.setPendingFlag(1);
        // issuper falls back to 0 when the preference was never stored.
        adapter.setUserType(preferenceUtils.getInt("issuper", 0));
        adapter.setStartUpFetchPosition(2);
        adapter.setUpFetchEnable(true);
        recyclerView.setAdapter(adapter);

        // The listeners attach to adapter, refreshLayout and emptyImageView, so this call must
        // follow their creation.
        initListeners();

        statusList = new ArrayList<>();
        statusList.add(new CommonBean("0", "全部"));
        statusList.add(new CommonBean("1", "待处理"));
        statusList.add(new CommonBean("2", "处理中"));

        // beginNum is still 0 here, so the first page is requested.
        loadRepairList();

        String flagsign = preferenceUtils.getString("flagsign", "");
        String btn = preferenceUtils.getString("btn", "");
        // With neither preference set, types are preloaded now so the transfer button can open
        // showRepairTypePicker at once; otherwise loadTypesAndShowPicker fetches them on each
        // click.
        if (TextUtils.isEmpty(flagsign) && TextUtils.isEmpty(btn)) {
            loadRepairTypes();
        }
        return view;
    }

    private void loadRepairList() {
        String raId = preferenceUtils.getString("raid", "");
        String url = AppConfig.WXY_MRepair + ApiPaths.MANAGER_REPAIR_LIST;
        f params = new f();
        params.a("begin_num", beginNum);
        params.a("num", pageSize);
        params.a("status", 1);
        // An empty raid preference is sent as "0".
        params.a("raid", TextUtils.isEmpty(raId) ? "0" : raId);
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        // The comma-separated names passed to RequestSigner.sign are the keys put above, so keep
        // the two in step when changing parameters.
        RequestSigner.sign(params, "status,raid,begin_num,num,scode");
        e.a(context).a(url, false, params, new ResponseCallback(context, false) {
            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // In this override a positive beginNum is stepped back, undoing the load-more
                // increment so the same begin_num is sent on the next attempt; at 0 there is
                // nothing to undo.
                if (beginNum > 0) {
                    beginNum--;
                }
                adapter.loadMoreFail();
                // This hides the list even when earlier pages are already in repairList.
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void handleSuccess(String content) {
                // A first-page response replaces the list; later pages are appended to it.
                if (beginNum == 0) {
                    repairList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The content field has two shapes: an object carrying url and data, or
                    // anything else, which is read as RepairListBean. A missing content key or
                    // non-JSON text throws JSONException and ends in the catch below.
                    Object data = jsonObject.get("content");
                    if ((data instanceof JSONObject)) {
                        NRepairListBean baseBean = i.a(content, NRepairListBean.class);
                        if (baseBean != null && baseBean.getContent() != null && baseBean.getContent().getData().size() > 0) {
                            // Only the object shape carries an image base URL; the list shape
                            // leaves the adapter's earlier base URL unchanged.
                            String picBaseUrl = baseBean.getContent().getUrl();
                            List<RepairBean> list = baseBean.getContent().getData();
                            repairList.addAll(list);
                            adapter.setImageBaseUrl(picBaseUrl);
                            adapter.setNewData(repairList);
                            // With pageSize 10, a page of 10 keeps load-more open, while a page of
                            // 7 marks the end.
                            if (list.size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // An empty page ends load-more without stepping beginNum back, so
                            // earlier pages stay shown.
                            adapter.loadMoreEnd();
                        }
                    } else {
                        BaseListBean<RepairBean> baseBean = i.a(content, RepairListBean.class);
                        if (baseBean != null && baseBean.getContent() != null && baseBean.getContent().size() > 0) {
                            List<RepairBean> list = baseBean.getContent();
                            repairList.addAll(list);
                            adapter.setNewData(repairList);
                            if (list.size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void a() {
                super.a();
                refreshLayout.d();
                adapter.notifyDataSetChanged();
                // This override picks the list or the no-data layout purely from repairList's
                // size; for example, 0 items shows rl_nodata.
                if (repairList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The adapter position i indexes repairList directly, because that list is the
                // adapter's data.
                RepairBean repairBean = repairList.get(i);
                switch (view.getId()) {
                    // 接单
                    case R.id.tv_repair_jiedan:
                        // Sends the order's ra_id as ra_id, an empty old_yhbh and the ROLE_ID
                        // preference as curr_yhbh.
                        transferRepair(repairBean.getRi_id(), repairBean.getRa_id() + "", "", preferenceUtils.getString("ROLE_ID", ""));
                        break;
                    // 转单
                    case R.id.ll_btns:
                        String flagsign = preferenceUtils.getString("flagsign", "");
                        String btn = preferenceUtils.getString("btn", "");
                        // Same preference test as onCreateView: with both empty, the preloaded
                        // types are used, and the click does nothing if that request has not
                        // filled them yet.
                        if (TextUtils.isEmpty(flagsign) && TextUtils.isEmpty(btn)) {
                            if (repairTypes.size() > 0 && repairChildTypes.size() > 0) {
                                showRepairTypePicker(repairBean.getRi_id());
                            }
                        } else {
                            // Otherwise types are requested for this order on each click, and the
                            // picker opens from the response.
                            loadTypesAndShowPicker(repairBean.getRi_id(), repairBean.getRa_id(), repairBean.getWxybh());
                        }
                        break;
                    // 评价
                    case R.id.tv_liuyan:
                        Intent intent = new Intent(context, RepairEvaluateActivity.class);
                        intent.putExtra("ri_id", repairBean.getRi_id());
                        intent.putExtra("ri_state", repairBean.getRi_status());
                        // Started for a result so onActivityResult can reload the list.
                        startActivityForResult(intent, evaluateRequestCode);
                        break;
                    // 电话
                    case R.id.tv_repair_phone:
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // This tap does not dial; CallUtil.callPhone runs only when the
                            // permission is already granted at the time of the tap.
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            CallUtil.callPhone(context, repairBean.getSj());
                        }
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(context, RepairDetailMainActivity.class);
                intent.putExtra("ri_id", repairList.get(i).getRi_id());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // The refresh listener resets to the first page so the reload replaces the list
                // instead of appending to it.
                beginNum = 0;
                loadRepairList();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested 500 ms later; beginNum is incremented inside the
                // Runnable, not when load-more fires.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beginNum++;
                        loadRepairList();
                    }
                }, 500);
            }
        }, recyclerView);

        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty image retries from the first page.
                beginNum = 0;
                loadRepairList();
            }
        });
    }

    /**
     * @param riId    工单号
     * @param oldRaId 报修单当前的 raId
     * @param oldYhbh 报修单当前的维修员编号
     */
    private void showFlagTypePicker(final String riId, final int oldRaId, final String oldYhbh) {
        if (pickerView != null) {
            pickerView.b();
            pickerView = null;
        }
        final String flagsign = preferenceUtils.getString("flagsign", "");
        com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(getActivity(), new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 and option2 index the parallel lists filled by loadTypesAndShowPicker.
                String raid = repairChildTypes.get(options1).get(option2).getRa_id();
                String yhbh = "";
                String currRaid;
                // For flagsign "wxy", the order keeps its own ra_id and yhbh, and the picked
                // child's ra_id goes as curr_yhbh. For any other flagsign, the picked ra_id is
                // sent as ra_id with empty old_yhbh and curr_yhbh. Example: with order ra_id 5 and
                // picked child 12 under "wxy", the request sends ra_id 5 and curr_yhbh 12.
                if ("wxy".equals(flagsign)) {
                    raid = oldRaId + "";
                    yhbh = oldYhbh;
                    currRaid = repairChildTypes.get(options1).get(option2).getRa_id();
                } else {
                    currRaid = "";
                }
                transferRepair(riId, raid, yhbh, currRaid);
            }
        });
        String btn = preferenceUtils.getString("btn", "");
        // The btn preference goes into this builder call, where showRepairTypePicker passes the
        // fixed text 报修类型.
        builder.a(btn);
        builder.d(15);
        builder.b(15);
        builder.c(0xffcccccc);
        builder.a(0, 0);
        builder.a(0);
        builder.a(2f);
        pickerView = builder.a();
        // Both lists must be filled before this call; loadTypesAndShowPicker calls this method
        // only after checking that they are non-empty.
        pickerView.setPicker(repairTypes, repairChildTypes);
        pickerView.j();
    }

    /**
     * @see #showFlagTypePicker(String, int, String)
     */
    private void loadTypesAndShowPicker(final String riId, final int oldRaId, final String oldYhbh) {
        final String flagsign = preferenceUtils.getString("flagsign", "");
        String url = AppConfig.WXY_MRepair + ApiPaths.HANDLER_TYPE_LIST;
        f params = new f();
        params.a("flagsign", flagsign);
        // For flagsign "area" ra_id is sent empty; for any other value, including empty, it is the
        // order's ra_id, so 5 becomes "5".
        params.a("ra_id", "area".equals(flagsign) ? "" : "" + oldRaId);
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        RequestSigner.sign(params, "flagsign,ra_id,scode");
        e.a(getActivity()).a(url, false, params, new ResponseCallback(getActivity(), false) {
            @Override
            public void handleSuccess(String content) {
                // Clearing first means lists left by an earlier click or by loadRepairTypes are
                // replaced, not merged.
                repairTypes.clear();
                repairChildTypes.clear();
                BaseListBean<RepairTypeBean> typeBean
                        = i.a(content, RepairTypeListBean.class);
                if (typeBean != null && typeBean.getContent() != null) {
                    repairTypes.addAll(typeBean.getContent());
                    for (int i = 0; i < repairTypes.size(); i++) {
                        ArrayList<RepairTypeBean.ChildrenBean> children
                                = repairTypes.get(i).getChildren();
                        // Whatever getChildren returns is added for each parent in order, so the
                        // index pairing with repairTypes holds.
                        repairChildTypes.add(children);
                    }
                }

                // A null bean, null content or an empty list shows a 暂无数据 toast instead of a
                // picker.
                if (repairTypes.size() > 0 && repairChildTypes.size() > 0) {
                    showFlagTypePicker(riId, oldRaId, oldYhbh);
                } else {
                    MessageUtils.getInstance().showToastWithContext(getActivity(), "暂无数据");
                }
            }
        });
    }

    /**
     * 工单转单
     *
     * @param riId     工单号
     * @param oldRaid  原 raId
     * @param oldYhbh  原维修员编号
     * @param newRaid  新的处理人
     */
    private void transferRepair(String riId, String oldRaid, String oldYhbh, String newRaid) {
        // newRaid is sent as curr_yhbh, so callers put either the ROLE_ID preference or a picked
        // ra_id in that slot.
        String url = AppConfig.WXY_MRepair + ApiPaths.TRANSFER_REPAIR;
        f params = new f();
        params.a("ri_id", riId);
        params.a("ra_id", oldRaid);
        params.a("old_yhbh", oldYhbh);
        params.a("curr_yhbh", newRaid);
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        RequestSigner.sign(params, "ri_id,ra_id,old_yhbh,curr_yhbh,scode");
        e.a(getActivity()).a(url, false, params, new ResponseCallback(getActivity(), true) {
            @Override
            public void handleSuccess(String content) {
                // Success reloads the first page so the list reflects the change.
                beginNum = 0;
                loadRepairList();
            }

            @Override
            public void handleErrorInfo(String info) {
                // After the superclass handles the error info, the first page is reloaded as well,
                // so the list is refetched whatever the outcome.
                super.handleErrorInfo(info);
                beginNum = 0;
                loadRepairList();
            }
        });
    }

    /**
     * Fetches types with areaid 0 into the shared picker lists used by showRepairTypePicker; it is
     * called from onCreateView and opens nothing itself.
     */
    private void loadRepairTypes() {
        String url = AppConfig.WXY_MRepair + ApiPaths.REPAIR_TYPE_LIST;
        f params = new f();
        params.a("areaid", 0);
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        RequestSigner.sign(params, "areaid,scode");
        e.a(context).a(url, false, params, new ResponseCallback(context, false) {
            @Override
            public void handleSuccess(String content) {
                repairTypes.clear();
                repairChildTypes.clear();
                BaseListBean<RepairTypeBean> typeBean
                        = i.a(content, RepairTypeListBean.class);
                if (typeBean != null && typeBean.getContent() != null) {
                    repairTypes.addAll(typeBean.getContent());
                    for (int i = 0; i < repairTypes.size(); i++) {
                        ArrayList<RepairTypeBean.ChildrenBean> children
                                = repairTypes.get(i).getChildren();
                        repairChildTypes.add(children);
                    }
                }
            }
        });
    }

    /**
     * 接单。
     *
     * @param riId 工单号
     * @param raId 选中的 raId
     */
    private void assignRepair(String riId, String raId) {
        // Uses the same endpoint as transferRepair but signs only ri_id, ra_id and scode, with no
        // old_yhbh or curr_yhbh.
        String url = AppConfig.WXY_MRepair + ApiPaths.TRANSFER_REPAIR;
        f params = new f();
        params.a("ri_id", riId);
        params.a("ra_id", raId);
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        RequestSigner.sign(params, "ri_id,ra_id,scode");
        e.a(context).a(url, false, params, new ResponseCallback(context, true) {
            @Override
            public void handleSuccess(String content) {
                beginNum = 0;
                loadRepairList();
            }
        });
    }

    /**
     * 弹出报修类型选择器
     *
     * @param riId 工单号
     */
    private void showRepairTypePicker(final String riId) {
        if (pickerView != null) {
            pickerView = null;
        }
        com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 and option2 index the lists preloaded by loadRepairTypes.
                String raid = repairChildTypes.get(options1).get(option2).getRa_id();
                // A picked child with an empty ra_id sends no request.
                if (!TextUtils.isEmpty(raid)) {
                    assignRepair(riId, raid);
                }
            }
        });
        builder.a("报修类型");
        builder.d(15);
        builder.b(15);
        builder.c(0xffcccccc);
        builder.a(0, 0);
        builder.a(0);
        builder.a(2.5f);
        pickerView = builder.a();

        // The ll_btns handler calls this method only after checking that both lists are non-empty.
        pickerView.setPicker(repairTypes, repairChildTypes);
        pickerView.j();
    }

}
