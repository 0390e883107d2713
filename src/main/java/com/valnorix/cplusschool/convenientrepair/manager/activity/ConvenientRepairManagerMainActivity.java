/*
 * Shows a paged list of repair requests for a managing user, with a drop-down menu that filters by
 * request status and by a three-level area tree, plus pull-to-refresh and load-more. init builds
 * the list, the adapter and both filter tabs, then calls loadRepairList with the current
 * statusFilter, areaFilter, beginNum and pageSize. Filter taps, refresh, retry, return from the
 * evaluation screen and every dispatch response reset beginNum to 0 and reload. Tapping an item's
 * buttons area opens a two-level type picker built from the shared repairTypes and
 * repairTypeChildren lists. The chosen entry is posted to the dispatch endpoint through
 * assignRepair or acceptRepair.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import app.util.json.JsonParser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairFinishAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairRange1ListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairRange2ListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairRange3ListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairStateListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeOneBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeTwoBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.NRepairBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.NRepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTypeBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTypeListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.DropDownMenu;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvenientRepairManagerMainActivity extends ImmersiveBaseActivity {
    /**
     * Assigned to this activity in onCreate before init runs; every view, decoration and request
     * built in init reads it, so that order must hold.
     */
    private Context context;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SharePreferenceUtils prefs;
    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    private ImageView myRepairIcon;
    private RepairFinishAdapter adapter;
    /**
     * The same list instance is handed to RepairFinishAdapter and re-passed through setNewData.
     * loadRepairList clears it only when beginNum is 0 and otherwise appends, so item positions
     * map straight onto this list.
     */
    private List<RepairBean> repairList;
    private OptionsPickerView pickerView; // 类型选择器
    /**
     * Page index sent as begin_num, not a row offset: load-more adds 1 and never adds pageSize.
     * For example, after two successful load-mores the next request carries begin_num=3 with
     * num=10.
     */
    private int beginNum = 0;
    /**
     * Sent as num, and also used to detect the last page: a response with fewer rows than this
     * ends load-more.
     */
    private int pageSize = 10;
    /**
     * Parallel to repairTypeChildren. Index i here and index i there describe the same type, which
     * is how the picker's first and second wheel positions are resolved.
     */
    private ArrayList<RepairTypeBean> repairTypes = new ArrayList<>();// 区域集合
    private ArrayList<ArrayList<RepairTypeBean.ChildrenBean>> repairTypeChildren = new ArrayList<>();// 区域下的类型集合
    // 筛选条件
    private String statusFilter = "0"; // 报修状态
    /**
     * Seeded from the "raid" preference in init and replaced only when a leaf area is tapped. An
     * empty value is sent as "0".
     */
    private String areaFilter = ""; // 报修范围
    private RepairStateListAdapter stateAdapter;
    private List<CommonBean> stateList;
    private RepairRange1ListAdapter range1Adapter;
    private RepairRange2ListAdapter range2Adapter;
    private RepairRange3ListAdapter range3Adapter;
    private RecyclerView rangeOneView; // 第一级范围列表
    private RecyclerView rangeTwoView; // 第二级范围列表
    private RecyclerView rangeThreeView; // 第三级范围列表
    private List<AreaTypeOneBean> areaOneList; // 第一级Tab对象
    /**
     * Reassigned to the children list of the tapped first-level item, so it may become null;
     * updateAreaVisibility and the click handlers check for that.
     */
    private List<AreaTypeTwoBean> areaTwoList; // 第二级Tab对象
    private List<AreaTypeBean> areaThreeList; // 第三级Tab对象
    /**
     * One decoration instance is shared by the status list and all three range lists.
     */
    private DividerItemDecoration dividerDecoration;

    /**
     * Order must match tabViews: initStateView adds its view before initRangeViews does. The
     * titles are also put back on a tab when its first entry is chosen.
     */
    private String[] tabTitles = {"报修状态", "报修范围"};
    private List<View> tabViews = new ArrayList<>();

    private DropDownMenu dropDownMenu;
    private TextView titleView;
    private ImageView backIcon;
    /**
     * Request code for the evaluation screen; only a RESULT_OK with this code triggers a reload in
     * onActivityResult.
     */
    public static int EVALUATE_CODE = 18;

    @Override
    protected void init() {
        super.init();
        // Must be built before initFilterMenu, which attaches it to every filter list.
        dividerDecoration = new DividerItemDecoration(context, 1, 1, getResources().getColor(R.color.color_F0));
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("随手拍修");
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        prefs = new SharePreferenceUtils(context);
        View userListView = LayoutInflater.from(this).inflate(R.layout.repair_main_manage_list, null);
        myRepairIcon = (ImageView) userListView.findViewById(R.id.iv_my_repaired);
        refreshLayout = (TwinklingRefreshLayout) userListView.findViewById(R.id.refreshLayout);
        // Paging is driven by the adapter's load-more listener, not by this layout, so only
        // pull-down refresh is enabled here.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        emptyLayout = (RelativeLayout) userListView.findViewById(R.id.rl_nodata);
        emptyIcon = (ImageView) userListView.findViewById(R.id.iv_dis);
        recyclerView = (RecyclerView) userListView.findViewById(R.id.rlv_repair_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 10, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(context);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false); // 是否启用越过顶部刷新
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        repairList = new ArrayList<>();
        // The adapter wraps repairList itself, so later additions to the list reach it once it is
        // notified.
        adapter = new RepairFinishAdapter(repairList);
        adapter.setPendingFlag(1);
        // The "issuper" preference defaults to 0 here, while loadAreaTypes reads the same key with
        // a default of -1.
        adapter.setUserType(prefs.getInt("issuper", 0)); // 区分用户类型
        adapter.setStartUpFetchPosition(2);
        adapter.setUpFetchEnable(true);
        recyclerView.setAdapter(adapter);
        // Runs only after adapter, refreshLayout, emptyIcon, myRepairIcon and backIcon are
        // assigned, because it attaches listeners to each of them.
        setListener();

        // Must be filled before initFilterMenu, because initStateView wraps this list in its
        // adapter.
        stateList = new ArrayList<>();
        stateList.add(new CommonBean("0", "全部"));
        stateList.add(new CommonBean("1", "待处理"));
        stateList.add(new CommonBean("2", "处理中"));
        stateList.add(new CommonBean("3", "处理完成"));
        stateList.add(new CommonBean("4", "报修关闭"));
        // Creates areaOneList and the range adapters, so it has to run before loadAreaTypes
        // appends to that list.
        initFilterMenu();
        // Read before the first loadRepairList, so the first page is already filtered by the
        // stored area.
        areaFilter = prefs.getString("raid", "");
        loadRepairList();
        String flagsign = prefs.getString("flagsign", "");
        String raNames = prefs.getString("btn", "");

        // The full type tree is preloaded only when the "flagsign" and "btn" preferences are both
        // empty; that is the case in which the item click uses showTypePicker. Otherwise the types
        // are fetched per item in loadTypesAndShowPicker.
        if(TextUtils.isEmpty(flagsign) && TextUtils.isEmpty(raNames)) {
            loadRepairTypes();
        }
        // 获取区域
        loadAreaTypes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes and cancelled results leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EVALUATE_CODE) {
                beginNum = 0;
                loadRepairList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open filter menu and leaves the screen only when no menu is
        // showing.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up views in it.
        setContentView(R.layout.convenient_repair_manager_main);
        context = this;
        init();
    }

    @Override
    protected void setListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // requestPermissions used below needs API level M, which this annotation declares for
            // the handler.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions from the adapter index repairList directly, which holds because the
                // adapter shows that same list.
                RepairBean repairBean = repairList.get(position);
                switch (view.getId()) {
                    case R.id.ll_btns:
                        String flagsign = prefs.getString("flagsign", "");
                        String raNames = prefs.getString("btn", "");

                        // Same preference test as in init. In the empty case the picker opens only
                        // when the preloaded type lists are non-empty; otherwise the tap does
                        // nothing.
                        if(TextUtils.isEmpty(flagsign) && TextUtils.isEmpty(raNames)) {
                            if(repairTypes.size() > 0 && repairTypeChildren.size() > 0) {
                                showTypePicker(repairBean.getRi_id());
                            }

                        } else {
                            // Fetches types matching the user's flagsign and this item's area
                            // before showing the picker.
                            loadTypesAndShowPicker(repairBean.getRi_id(), repairBean.getRa_id(), repairBean.getWxybh());
                        }
                        break;
                    case R.id.tv_liuyan:
                        Intent intent = new Intent(context, RepairEvaluateActivity.class);
                        intent.putExtra("ri_id", repairBean.getRi_id());
                        intent.putExtra("ri_state", repairBean.getRi_status());
                        // Started for a result so that returning with RESULT_OK reloads the first
                        // page.
                        startActivityForResult(intent, EVALUATE_CODE);
                        break;
                    case R.id.tv_repair_jiedan:
                        // Dispatches right away with the item's own area id, an empty old_yhbh,
                        // and the "ROLE_ID" preference as curr_yhbh.
                        assignRepair(repairBean.getRi_id(), "" + repairBean.getRa_id(), "", prefs.getString("ROLE_ID", ""));
                        break;
                    case R.id.tv_repair_phone:
                        // Without the permission, this tap only requests it under request code 1;
                        // the call is placed on a later tap once it is granted.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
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
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, RepairDetailMainActivity.class);
                intent.putExtra("ri_id", repairList.get(position).getRi_id());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Pull-down refresh returns to page 0, so onSuccess clears repairList before
                // adding the fresh rows.
                beginNum = 0;
                loadRepairList();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page counter is raised inside the delayed runnable, 500 ms after the
                // request. If that load fails, onFailure lowers it again, so the same page is
                // retried.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beginNum++;
                        loadRepairList();
                    }
                }, 500);
            }
        }, recyclerView);
        // 重新加载
        emptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginNum = 0;
                loadRepairList();
            }
        });
        myRepairIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyRepairListActivity.class);
                startActivity(intent);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 报修范围类型选择
     */
    private void loadRepairTypes() {
        // The result is only stored in the shared type lists and is not shown here. Both lists are
        // cleared before parsing, so a response that parses to nothing leaves them empty.
        String url = AppConfig.repairServiceUrl + ApiPaths.GET_REPAIR_TYPES;
        f params = new f();
        params.a("areaid", 0);
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "areaid,scode");
        final e httpClient = e.a(context);
        httpClient.a(url, false, params, new ResponseCallback(context, false) {
            @Override
            public void onSuccess(String msg) {
                repairTypes.clear();
                repairTypeChildren.clear();
                RepairTypeListBean bean = JsonParser.parse(msg, RepairTypeListBean.class);
                if (null != bean && null != bean.getContent()) {
                    repairTypes.addAll(bean.getContent());
                    // Child list i is appended at index i, keeping the two lists aligned for the
                    // picker.
                    for (int i = 0; i < repairTypes.size(); i++) {
                        ArrayList<RepairTypeBean.ChildrenBean> provinceChild = repairTypes.get(i).getChildren();
                        repairTypeChildren.add(provinceChild);
                    }
                }
            }
        });

    }

    /**
     * 加载区域类型
     */
    private void loadAreaTypes() {
        String url = AppConfig.repairServiceUrl + ApiPaths.GET_AREA_TYPES;
        f params = new f();
        // Sent as in_state; a missing preference yields -1.
        int inState = prefs.getInt("issuper", -1);
        params.a("in_state", inState);
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "in_state,scode");
        final e httpClient = e.a(this);
        httpClient.a(url, false, params, new ResponseCallback(this, false) {

            @Override
            public void onFinish() {
                // Refreshes visibility and adapter data of all three range lists from the current
                // area lists.
                super.onFinish();
                updateAreaVisibility();
            }

            @Override
            public void onSuccess(String msg) {
                AreaTypeListBean bean = JsonParser.parse(msg, AreaTypeListBean.class);
                if (null != bean && null != bean.getContent()) {
                    // Appends to the list created in initRangeViews without clearing it first.
                    areaOneList.addAll(bean.getContent());
                }
                // A synthetic entry with id "0" is always inserted at position 0, even when the
                // response gave nothing. The first-level click handler relies on position 0 to
                // restore the tab title, and choosing it sets areaFilter to "0", the same value
                // sent for an empty filter.
                AreaTypeOneBean areaTypeOneBean = new AreaTypeOneBean();
                areaTypeOneBean.setRa_id("0");
                areaTypeOneBean.setRa_name("全部");
                areaOneList.add(0, areaTypeOneBean);
            }
        });
    }


    /**
     * Requests one page using beginNum, pageSize and both filters, then merges the rows into
     * repairList and updates load-more state and empty view.
     */
    private void loadRepairList() {
        String url = AppConfig.repairServiceUrl + ApiPaths.GET_REPAIR_LIST;
        f params = new f();
        params.a("begin_num", beginNum);
        params.a("num", pageSize);
        params.a("status", statusFilter);
        // An empty area filter and the synthetic first area entry both reach the server as "0".
        params.a("raid", TextUtils.isEmpty(areaFilter) ? "0" : areaFilter);
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "status,raid,begin_num,num,scode");
        final e httpClient = e.a(context);
        httpClient.a(url, false, params, new ResponseCallback(context, false) {
            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable exception) {
                super.onFailure(statusCode, errorMsg, exception);
                // Rolls back the increment made by load-more. For example, if the request for
                // begin_num=2 fails, beginNum returns to 1, and the next load-more asks for page 2
                // again.
                if (beginNum > 0) {
                    beginNum--;
                }
                adapter.loadMoreFail();
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String msg) {
                // Only a first-page response replaces the list; later pages append.
                if (beginNum == 0) {
                    repairList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // get throws JSONException when "content" is absent, which falls into the
                    // catch below. An object-valued content is parsed as a wrapper carrying an
                    // image base URL and a data array; anything else is parsed as a plain list.
                    Object json = jsonObject.get("content");
                    if (json instanceof JSONObject) {
                        NRepairListBean bean = JsonParser.parse(msg, NRepairListBean.class);
                        // An empty data array ends load-more without touching the list.
                        if (null != bean && null != bean.getContent() && ((NRepairBean)bean.getContent()).getData().size() > 0) {
                            String imageBaseUrl = ((NRepairBean)bean.getContent()).getUrl();
                            List<RepairBean> tmpList = ((NRepairBean) bean.getContent()).getData();
                            repairList.addAll(tmpList);
                            adapter.setImageBaseUrl(imageBaseUrl);
                            adapter.setNewData(repairList);

                            // A short page marks the end. With pageSize 10, 7 rows call
                            // loadMoreEnd, while exactly 10 rows call loadMoreComplete; the next
                            // request then returns nothing and also ends.
                            if(tmpList.size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }

                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // This branch sets no image base URL, so the adapter keeps whatever value
                        // it already had.
                        RepairListBean bean = JsonParser.parse(msg, RepairListBean.class);
                        if (null != bean && null != bean.getContent() && bean.getContent().size() > 0) {
                            List<RepairBean> tmpList = bean.getContent();
                            repairList.addAll(tmpList);
                            adapter.setNewData(repairList);

                            if(tmpList.size() < pageSize) {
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
                    // Malformed JSON hides the list and shows the empty view.
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Whether or not the request worked, the adapter is notified and the visible view
                // is picked from the total row count. The list scrolls to the top only after a
                // first-page load.
                refreshLayout.d();
                adapter.notifyDataSetChanged();
                if (repairList.size() > 0) {
                    if (beginNum == 0) {
                        recyclerView.scrollToPosition(0);
                    }
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    // 过滤菜单组建
    private void initFilterMenu() {
        // Status first, then range, so tabViews lines up with tabTitles; refreshLayout becomes the
        // content shown below the menu.
        initStateView();
        initRangeViews();
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), tabViews, refreshLayout);
    }

    /**
     * The second and third lists are hidden when their data is null or empty, and each adapter
     * then receives the current list, which may be null.
     */
    private void updateAreaVisibility() {
        if (null != areaOneList && areaOneList.size() >= 0) {
            rangeOneView.setVisibility(View.VISIBLE);
        } else {
            rangeOneView.setVisibility(View.GONE);
        }
        if (null != areaTwoList && areaTwoList.size() > 0) {
            rangeTwoView.setVisibility(View.VISIBLE);
        } else {
            rangeTwoView.setVisibility(View.GONE);
        }
        if (null != areaThreeList && areaThreeList.size() > 0) {
            rangeThreeView.setVisibility(View.VISIBLE);
        } else {
            rangeThreeView.setVisibility(View.GONE);
        }
        range1Adapter.setNewData(areaOneList);
        range2Adapter.setNewData(areaTwoList);
        range3Adapter.setNewData(areaThreeList);
    }
    /**
     * 报修范围选择栏
     */
    private void initRangeViews() {
        // Fresh lists are created here, and loadAreaTypes later adds to areaOneList, so this must
        // run before that response arrives.
        areaOneList = new ArrayList<>();
        areaTwoList = new ArrayList<>();
        areaThreeList = new ArrayList<>();
        range1Adapter = new RepairRange1ListAdapter(areaOneList);
        range2Adapter = new RepairRange2ListAdapter(areaTwoList);
        range3Adapter = new RepairRange3ListAdapter(areaThreeList);

        View rangeView = LayoutInflater.from(this).inflate(R.layout.convenient_repair_range_list, null);
        rangeOneView = (RecyclerView) rangeView.findViewById(R.id.rlv_type_one);
        rangeOneView.setLayoutManager(new MyLinearLayoutManager(this));
        rangeOneView.addItemDecoration(dividerDecoration);
        rangeOneView.setAdapter(range1Adapter);
        rangeTwoView = (RecyclerView) rangeView.findViewById(R.id.rlv_type_two);
        rangeTwoView.setLayoutManager(new MyLinearLayoutManager(this));
        rangeTwoView.addItemDecoration(dividerDecoration);
        rangeTwoView.setAdapter(range2Adapter);
        rangeThreeView = (RecyclerView) rangeView.findViewById(R.id.rlv_type_three);
        rangeThreeView.setLayoutManager(new MyLinearLayoutManager(this));
        rangeThreeView.addItemDecoration(dividerDecoration);
        rangeThreeView.setAdapter(range3Adapter);

        range1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing a first-level area clears selections below it, loads its children into
                // level two and empties level three. Only when it has no children is it treated as
                // a final choice: the tab shows its name (or the title for position 0), the menu
                // closes and page 0 is reloaded with its id. Otherwise the menu stays open for a
                // deeper pick.
                range1Adapter.setSelectedPosition(position);
                range2Adapter.setSelectedPosition(-1);
                range3Adapter.setSelectedPosition(-1);
                areaTwoList = areaOneList.get(position).getChildren();
                areaThreeList = new ArrayList<>();
                updateAreaVisibility();
                if(null == areaTwoList || areaTwoList.size() == 0) {
                    dropDownMenu.setTabText(position == 0 ? tabTitles[1] : areaOneList.get(position).getRa_name());
                    dropDownMenu.closeMenu();
                    areaFilter = areaOneList.get(position).getRa_id();
                    beginNum = 0;
                    loadRepairList();
                }
            }
        });

        range2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A second-level area with no children is applied as the filter. Otherwise its
                // children fill level three, and updateAreaVisibility then shows that list.
                range2Adapter.setSelectedPosition(position);
                range3Adapter.setSelectedPosition(-1);
                areaThreeList = areaTwoList.get(position).getChildren();
                if(null == areaThreeList || areaThreeList.size() == 0) {
                    dropDownMenu.setTabText(areaTwoList.get(position).getRa_name());
                    dropDownMenu.closeMenu();
                    areaFilter = areaTwoList.get(position).getRa_id();
                    beginNum = 0;
                    loadRepairList();
                }
                updateAreaVisibility();
            }
        });

        range3Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Third-level entries are always final: each tap sets the tab text and filter and
                // reloads page 0.
                range3Adapter.setSelectedPosition(position);
                dropDownMenu.setTabText(areaThreeList.get(position).getRa_name());
                dropDownMenu.closeMenu();
                areaFilter = areaThreeList.get(position).getRa_id();
                beginNum = 0;
                loadRepairList();
            }
        });


        tabViews.add(rangeView);
    }

    private void initStateView() {
        RecyclerView stateView = new RecyclerView(this);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setLayoutManager(new MyLinearLayoutManager(this));
        stateView.addItemDecoration(dividerDecoration);
        stateAdapter = new RepairStateListAdapter(stateList);
        stateView.setAdapter(stateAdapter);

        stateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Status ids "0" to "4" come from stateList; position 0 puts the plain tab title
                // back instead of the entry text.
                statusFilter = stateList.get(position).getId();
                stateAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(position == 0 ? tabTitles[0] : stateList.get(position).getDes());
                dropDownMenu.closeMenu();
                beginNum = 0;
                loadRepairList();
            }
        });
        tabViews.add(stateView);
    }

    /**
     * 显示类型选择器
     */
    private void showAssignPicker(final String ri_id, final int ra_id, final String wxyybhString) {
        // Each call builds a new picker in place of any earlier one.
        if (null != pickerView) {
            pickerView.b();
            pickerView = null;
        }
        final String flagsign = prefs.getString("flagsign", "");
        String raNames = prefs.getString("btn", "");
        OptionsPickerBuilder pickerViewBuilder = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String raId = repairTypeChildren.get(options1).get(option2).getRa_id();
                String wxyyhbhString = "";
                String currYhbh = "";
                // For flagsign "wxy" the item's own area is kept, its wxyybh goes out as old_yhbh,
                // and the chosen child's ra_id becomes curr_yhbh.
                if("wxy".equals(flagsign)) { // 维修员
                    raId = "" + ra_id;
                    wxyyhbhString = wxyybhString;
                    currYhbh =  repairTypeChildren.get(options1).get(option2).getRa_id();
                }
                assignRepair(ri_id, raId, wxyyhbhString, currYhbh);
            }
        });
        pickerViewBuilder.a(raNames);
        pickerViewBuilder.d(15);
        pickerViewBuilder.b(15);
        pickerViewBuilder.c(Color.LTGRAY);
        pickerViewBuilder.a(0, 0);
        pickerViewBuilder.a(0);
        pickerViewBuilder.a(2f);
        pickerView = pickerViewBuilder.a();
        // Two wheels: the types, then the children of the type at the same index.
        pickerView.setPicker(repairTypes, repairTypeChildren);
        pickerView.j(); //弹出选择器
    }

    /**
     * 加载类型信息后显示选择器
     * @param ri_id
     */
    private void loadTypesAndShowPicker(final String ri_id, final int ra_id, final String wxyybhString) {
        String flagsign = prefs.getString("flagsign", "");
        // Overwrites the shared type lists, so a later showTypePicker would use these filtered
        // types instead of the preloaded ones.
        String url = AppConfig.repairServiceUrl + ApiPaths.GET_REPAIR_TYPES_BY_FLAG;
        f params = new f();
        params.a("flagsign", flagsign);
        // For flagsign "area" an empty ra_id is sent; any other value sends the item's area. For
        // example, ra_id 12 goes out as "12".
        params.a("ra_id", "area".equals(flagsign) ? "" : "" + ra_id);
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "flagsign,ra_id,scode");
        final e httpClient = e.a(context);
        httpClient.a(url, false, params, new ResponseCallback(context, false) {
            @Override
            public void onSuccess(String msg) {
                repairTypes.clear();
                repairTypeChildren.clear();
                RepairTypeListBean bean = JsonParser.parse(msg, RepairTypeListBean.class);
                if (null != bean && null != bean.getContent()) {
                    repairTypes.addAll(bean.getContent());
                    for (int i = 0; i < repairTypes.size(); i++) {
                        ArrayList<RepairTypeBean.ChildrenBean> provinceChild = repairTypes.get(i).getChildren();
                        repairTypeChildren.add(provinceChild);
                    }
                }
                // The picker opens only when the response produced at least one type; otherwise a
                // toast is shown.
                if(repairTypes.size() > 0 && repairTypeChildren.size() > 0) {
                    showAssignPicker(ri_id, ra_id, wxyybhString);
                } else {
                    MessageUtils.getInstance().showToast(context, "暂无数据");
                }
            }
        });

    }
    /**
     * 分配问题单
     */
    private void assignRepair(String riId, String raId, String oldYhbh, String currYhbh) {
        // Posts one dispatch for a request. Both success and error reload page 0, so the list
        // reflects the server state either way.
        String url = AppConfig.repairServiceUrl + ApiPaths.DISPATCH_REPAIR;
        f params = new f();
        params.a("ri_id", riId);
        params.a("ra_id", raId);
        params.a("old_yhbh", oldYhbh);
        params.a("curr_yhbh", currYhbh);
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "ri_id,ra_id,old_yhbh,curr_yhbh,scode");
        final e httpClient = e.a(context);
        httpClient.a(url, false, params, new ResponseCallback(context, true) {
            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                beginNum = 0;
                loadRepairList();
            }

            @Override
            public void onSuccess(String msg) {
                beginNum = 0;
                loadRepairList();
            }
        });
    }

    /**
     * 接单
     * @param ri_id
     * @param ra_id
     */
    private void acceptRepair(String ri_id, String ra_id) {
        // Uses the same dispatch endpoint as assignRepair but sends only ri_id, ra_id and scode,
        // and reloads page 0 only on success.
        String url = AppConfig.repairServiceUrl + ApiPaths.DISPATCH_REPAIR;
        f params = new f();
        params.a("ri_id", ri_id);
        params.a("ra_id", ra_id);
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "ri_id,ra_id,scode");
        final e httpClient = e.a(context);
        httpClient.a(url, false, params, new ResponseCallback(context, true) {
            @Override
            public void onSuccess(String msg) {
                beginNum = 0;
                loadRepairList();
            }
        });
    }
    /**
     * 选择类型
     *
     * @param riid 报修单id
     */
    private void showTypePicker(final String riid) {
        if (null != pickerView) {
            pickerView = null;
        }
        // Uses the type lists preloaded by loadRepairTypes; the click handler calls this only when
        // both are non-empty.
        OptionsPickerBuilder pickerViewBuilder = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String ra_id = repairTypeChildren.get(options1).get(option2).getRa_id();
                // A chosen child with an empty ra_id sends nothing.
                if(!TextUtils.isEmpty(ra_id)) {
                    acceptRepair(riid, ra_id);
                }
            }
        });
        pickerViewBuilder.a("报修类型");
        pickerViewBuilder.d(15);
        pickerViewBuilder.b(15);
        pickerViewBuilder.c(Color.LTGRAY);
        pickerViewBuilder.a(0, 0);
        pickerViewBuilder.a(0);
        pickerViewBuilder.a(2.5f);
        pickerView = pickerViewBuilder.a();
        pickerView.setPicker(repairTypes, repairTypeChildren);
        pickerView.j(); //弹出选择器
    }

}
