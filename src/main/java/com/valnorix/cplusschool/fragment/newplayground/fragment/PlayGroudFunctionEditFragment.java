package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;
import com.valnorix.cplusschool.bean.eventbean.UnReadNumEventBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.fragment.newplayground.FunctionRepository;
import com.valnorix.cplusschool.fragment.newplayground.PlayGroudFunctionAllAdapter;
import com.valnorix.cplusschool.fragment.newplayground.PlayGroudFunctionCommonAdapter;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新版应用编辑页
 */
public class PlayGroudFunctionEditFragment extends Fragment {
    private static PlayGroudFunctionEditFragment instance;
    private FrameLayout titleLayout; //标题栏布局
    private TextView cancelText; //取消
    private TextView titleText; //标题欄
    private TextView nextText; //编辑，完成
    private TextView tipText; //编辑提示
    private LinearLayout usedLayout; //最近使用布局
    private RecyclerView commonListView; //常用应用
    private RecyclerView usedListView; //最近使用应用
    private RecyclerView allListView; //模块
    private TabLayout tabLayout; //模块标签
    private GridLayoutManager allLayoutManager; //模块网格
    private PlayGroudFunctionCommonAdapter commonAdapter; //常用adapter
    private PlayGroudFunctionCommonAdapter usedAdapter; //最近使用adapter
    private PlayGroudFunctionAllAdapter allAdapter; //全部应用adapter
    //数据源
    private List<FunctionBean> commonList; //常用数据源
    private List<FunctionBean> usedList; //最近使用数据源
    private List<FunctionGroupBean> groupList; //分组数据源
    private List<FunctionBean> allList; //全部数据源
    //编辑模式
    private boolean editMode; //默认不是编辑状态
    private ItemTouchHelper itemTouchHelper; //drag 管理
    private ItemDragAndSwipeCallback dragCallback; //drag 回调
    private FunctionRepository dataManager; //数据管理者
    //切换tablayout
    private int currentTabIndex;
    private int anchorPosition;
    private boolean isScrolling;
    private Activity activity; //activity
    private NewPlayGroundToActivityUtil activityUtil; //跳转到其他activity的工具类

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        instance = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_groud_function_edit, null);
        initViews(view);
        initData();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().hasSubscriberForEvent(UnReadNumEventBean.class)) {
            EventBus.getDefault().removeStickyEvent(UnReadNumEventBean.class);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置应用未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void unReadNumEvent(UnReadNumEventBean eventBean) {
        if (eventBean != null && eventBean.getData() != null) {
            long unReadNum = 0;
            if (commonList != null) {
                for (int i = 0; i < commonList.size(); i++) {
                    String key = "" + commonList.get(i).getAi_id();
                    unReadNum = Function.getInstance().getLong(eventBean.getData(), key);
                    commonList.get(i).setUnReadNum(unReadNum);
                    commonAdapter.notifyItemChanged(i);
                }
            }
            if (allList != null) {
                for (int i = 0; i < allList.size(); i++) {
                    String key = "" + allList.get(i).getAi_id();
                    unReadNum = Function.getInstance().getLong(eventBean.getData(), key);
                    allList.get(i).setUnReadNum(unReadNum);
                    allAdapter.notifyItemChanged(i);
                }
            }
            if (usedList != null) {
                for (int i = 0; i < usedList.size(); i++) {
                    String key = "" + usedList.get(i).getAi_id();
                    unReadNum = Function.getInstance().getLong(eventBean.getData(), key);
                    usedList.get(i).setUnReadNum(unReadNum);
                    usedAdapter.notifyItemChanged(i);
                }
            }

        }
    }

    public static PlayGroudFunctionEditFragment getInstance() {
        return instance;
    }

    /**
     * 刷新全部应用的选中状态及编辑模式
     */
    private void refreshSelection() {
        for (int i = 0; i < allList.size(); i++) {
            allList.get(i).setSelected(false);
            for (int j = 0; j < commonList.size(); j++) {
                if (allList.get(i).getAi_id() == commonList.get(j).getAi_id()) {
                    allList.get(i).setSelected(true);
                    commonList.get(j).setmPosition(i);
                }
            }
        }
        allAdapter.setEditMode(editMode);
        commonAdapter.setEditMode(editMode);
        commonAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();
    }

    /**
     * 保存应用编辑信息
     */
    private void saveSelfMenu() {
        List<FunctionBean> list = commonAdapter.getData();
        StringBuffer stringBuffer = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (FunctionBean bean : list) {
                stringBuffer.append(bean.getAi_id());
                stringBuffer.append(",");
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
        }
        ServerRequestParams params = new ServerRequestParams("addSelfMenuByUserid");
        params.a("aiids", stringBuffer.toString());
        e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String jsonStr) {
                MessageUtils.getInstance().showToastWithContext(activity, "编辑成功");
                dataManager.saveCustomFunctions(commonAdapter.getData());
            }
        });
    }

    /**
     * 调整列表尾部的高度，创造一个至少一屏的空间
     */
    private void adjustFooterHeight() {
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int rvHeight = screenHeight - titleLayout.getHeight() + DensityUtils.dpToPx(activity, 22);//首先获取RecyclerView的高度
        int firstLineHeight = allLayoutManager.findViewByPosition(0) != null ? allLayoutManager.findViewByPosition(0).getHeight() : 50; //第一行标题的高度
        int titleHeight = tabLayout.getHeight();
        List<FunctionBean> lastGroups = groupList.get(0).getSds_coded();
        if (lastGroups != null && lastGroups.size() > 0) {
            int normalLineHeight = allLayoutManager.findViewByPosition(1) != null ? allLayoutManager.findViewByPosition(1).getHeight() : 120;
            lastGroups = groupList.get(groupList.size() - 1).getSds_coded();
            int normalRows = lastGroups.size() / 4;
            normalRows = lastGroups.size() % 4 > 0 ? ++normalRows : normalRows;
            int currentHeight = firstLineHeight + normalLineHeight * normalRows;
            if (currentHeight < rvHeight) {
                int resetHeight = rvHeight - currentHeight - titleHeight;
                if (resetHeight > normalLineHeight) {
                    allAdapter.setLastItemHeight(resetHeight);
                } else {
                    allAdapter.setLastItemHeight(normalLineHeight + resetHeight);
                }
                allListView.post(new Runnable() {
                    @Override
                    public void run() {
                        allAdapter.notifyItemChanged(allList.size() - 1);
                    }
                });
            }
        }
    }

    /**
     * 绑定事件
     */
    protected void bindListeners() {
        dragCallback = new ItemDragAndSwipeCallback(commonAdapter); //拖拽侦听
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(commonListView);
        /*
        常用列表的点击
         */
        commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FunctionBean bean = commonList.get(position);
                if (editMode) { //编辑模式
                    allList.get(bean.getmPosition()).setSelected(false);
                    allAdapter.notifyItemChanged(bean.getmPosition());
                    commonList.remove(position);
                    commonAdapter.notifyItemRemoved(position);
                } else { //正常模式
                    boolean is_web = bean.getRsa_enable();
                    activityUtil.onFunctionClick(is_web, bean);
                    showGroupItems(bean);
                }

            }
        });
        //删除
        commonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_jian) {
                    FunctionBean bean = commonList.get(position);
                    allList.get(bean.getmPosition()).setSelected(false);
                    allAdapter.notifyItemChanged(bean.getmPosition());
                    commonList.remove(position);
                    commonAdapter.notifyItemRemoved(position);
                }
            }
        });
        /*
        最近使用项点击，跳转到对应模块
         */
        usedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FunctionBean bean = usedList.get(position);
                boolean is_web = bean.getRsa_enable();
                activityUtil.onFunctionClick(is_web, bean);
                showGroupItems(bean);
            }
        });
        //设置添加操作
        allAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_center) {
                    if (editMode) { //编辑操作
                        if (!allList.get(position).isSelected()) {
                            if (commonList.size() < 8) { //最多收藏8个应用
                                allList.get(position).setSelected(true);
                                allAdapter.notifyItemChanged(position);
                                FunctionBean bean = allList.get(position);
                                bean.setmPosition(position);
                                commonList.add(bean);
                                commonAdapter.notifyItemInserted(commonList.size() - 1);
                            } else {
                                MessageUtils.getInstance().showToastWithContext(activity, "最多收藏8应用");
                            }
                        }
                    } else {
                        FunctionBean bean = allList.get(position);
                        activityUtil.onFunctionClick(bean.getRsa_enable(), bean);
                        showGroupItems(bean);
                    }
                }
            }
        });
        /*
        模块滑动关联
         */
        allListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int index = -1;
                if (dy > 0) { //向下滚动
                    int position = allLayoutManager.findFirstVisibleItemPosition();
                    FunctionBean bean = allList.get(position);
                    for (int i = 0; i < groupList.size(); i++) { //只用判断是不是标题
                        if (bean.getAi_id() == groupList.get(i).getAg_id()) { //找到标题对应的分组
                            index = i;
                            break;
                        }
                    }
                    anchorPosition = position; //设置下一次折返的基准
                } else if (dy < 0) { //向上滚动，越过基准时切换到上一分组
                    int position = allLayoutManager.findFirstVisibleItemPosition();
                    if (position < anchorPosition) {
                        index = currentTabIndex - 1;
                        if (index > -1) {
                            FunctionGroupBean groupBean = groupList.get(index);
                            for (int i = 0; i < allList.size(); i++) {
                                if (groupBean.getAg_id() == allList.get(i).getAi_id()) { //上一分组的标题位置
                                    anchorPosition = i;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (index > -1 && currentTabIndex != index) {
                    currentTabIndex = index;
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    if (tab != null && !tab.isSelected()) {
                        tab.select();
                    }
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                FunctionGroupBean groupBean = groupList.get(index);
                int anchorIndex = -1;
                for (int i = 0; i < allList.size(); i++) {
                    if (groupBean.getAg_id() == allList.get(i).getAi_id()) { //分组标题位置
                        anchorIndex = i;
                        break;
                    }
                }
                if (anchorIndex > -1 && !isScrolling) { //滚动中不跳转
                    anchorPosition = anchorIndex;
                    currentTabIndex = index;
                    allListView.scrollToPosition(anchorIndex);
                    allLayoutManager.scrollToPositionWithOffset(anchorIndex, 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        /*
        编辑
         */
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) { //切换编辑模式
                    if (!commonAdapter.isItemDraggable()) {
                        commonAdapter.enableDragItem(itemTouchHelper);
                    }
                    editMode = true;
                    nextText.setText("完成");
                    tipText.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                    usedLayout.setVisibility(View.GONE);
                } else {
                    editMode = false;
                    nextText.setText("编辑");
                    tipText.setVisibility(View.GONE);
                    cancelText.setVisibility(View.GONE);
                    usedLayout.setVisibility(View.VISIBLE);
                    if (commonAdapter.isItemDraggable()) {
                        commonAdapter.disableDragItem();
                    }
                    saveSelfMenu();
                }
                refreshSelection();
            }
        });
        /*
        取消编辑
         */
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FunctionBean> defaultList = dataManager.getDefaultFunctions();
                if (defaultList != null) {
                    commonList.clear();
                    commonList.addAll(defaultList);
                }
                editMode = false;
                nextText.setText("编辑");
                tipText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
                usedLayout.setVisibility(View.VISIBLE);
                if (commonAdapter.isItemDraggable()) {
                    commonAdapter.disableDragItem();
                }
                refreshSelection();
            }
        });
    }

    public void reloadUsedItems() {
        List<FunctionBean> list = dataManager.loadUsedFunctions();
        if (list != null) {
            usedList.clear();
            usedList.addAll(list);
        }
        usedAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化view
     */
    protected void initViews(View view) {
        activityUtil = new NewPlayGroundToActivityUtil(activity);
        titleLayout = (FrameLayout) view.findViewById(R.id.fl_title);
        cancelText = (TextView) view.findViewById(R.id.tv_cancle);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText("应用");
        nextText = (TextView) view.findViewById(R.id.tv_next);
        tipText = (TextView) view.findViewById(R.id.tv_tishi);
        commonListView = (RecyclerView) view.findViewById(R.id.rlv_common_list);
        usedListView = (RecyclerView) view.findViewById(R.id.rlv_used_list);
        usedLayout = (LinearLayout) view.findViewById(R.id.ll_userd);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        allListView = (RecyclerView) view.findViewById(R.id.rlv_all_list);
        ((SimpleItemAnimator) allListView.getItemAnimator()).setSupportsChangeAnimations(false);
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(new FixAppBarLayoutBehavior());
        commonList = new ArrayList<>();
        usedList = new ArrayList<>();
        groupList = new ArrayList<>();
        allList = new ArrayList<>();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        dataManager = new FunctionRepository();
        /*
        常用
         */
        commonAdapter = new PlayGroudFunctionCommonAdapter(commonList);
        commonListView.setAdapter(commonAdapter);
        commonListView.setLayoutManager(new GridLayoutManager(activity, 4));
        List<FunctionBean> defaultList = dataManager.getDefaultFunctions();
        if (defaultList != null) {
            commonList.addAll(defaultList);
        }
        commonAdapter.notifyDataSetChanged();
        /*
        最近使用
         */
        List<FunctionBean> list = dataManager.loadUsedFunctions();
        if (list != null) {
            usedList.addAll(list);
        }
        usedAdapter = new PlayGroudFunctionCommonAdapter(usedList);
        usedListView.setAdapter(usedAdapter);
        usedListView.setLayoutManager(new GridLayoutManager(activity, 4));
        /*
        全部
         */
        List<FunctionBean> allFunctions = dataManager.getAllFunctionList();
        if (allFunctions != null) {
            allList.addAll(allFunctions);
        }

        List<FunctionGroupBean> groups = dataManager.getFileGroups();
        if (groups != null) {
            groupList.addAll(groups);
        }
        allAdapter = new PlayGroudFunctionAllAdapter(allList);
        allListView.setAdapter(allAdapter);
        allLayoutManager = new GridLayoutManager(activity, 4);
        allListView.setLayoutManager(allLayoutManager);
        //标题占满一行
        allLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return allList.get(position).isTtile() ? 4 : 1;
            }
        });
        if (allFunctions != null && allFunctions.size() > 0) {
            allListView.post(new Runnable() {
                @Override
                public void run() {
                    adjustFooterHeight();
                }
            });
        }
        /*
        tablayout
         */
        for (int i = 0; i < groupList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(groupList.get(i).getAg_name());
            tabLayout.addTab(tab);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * 记录最近使用的应用并刷新最近使用列表
     *
     * @param bean
     */
    private void showGroupItems(FunctionBean bean) {
        List<FunctionBean> list = dataManager.addUsedFunction(bean);
        usedList.clear();
        usedList.addAll(list);
        usedAdapter.notifyDataSetChanged();
    }
}
