/*
 * Edit screen for choosing up to eight apps, with a draggable grid of chosen apps on top, a
 * TabLayout of groups, and a grid of the whole catalogue below. onCreate must call init (views and
 * empty lists), then getData (adapters, tabs and catalogue from FunctionRepository), then
 * setListener, because the listeners use both adapters. Adding and removing keep the two grids in
 * step through each bean's selected flag and its mPosition, the catalogue index. Selecting a tab
 * scrolls the catalogue to that group's heading, and scrolling the catalogue moves the tab, with
 * lastGroupIndex and currentTabIndex tracking the heading currently at the top.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理
 */

public class PlayGroudFunctionEditActivity extends ImmersiveBaseActivity {
    private RecyclerView commonList;
    private TabLayout tabLayout;
    private RecyclerView allList;
    private PlayGroudFunctionCommonAdapter commonAdapter;
    private PlayGroudFunctionAllAdapter allAdapter;
    /**
     * Backing list shared with commonAdapter; it is changed in place and each change is followed
     * by a matching notify call.
     */
    private List<FunctionBean> commonFunctions;
    private List<FunctionGroupBean> groups;
    /**
     * Backing list shared with allAdapter and read by the span lookup; its indices are the
     * positions stored in mPosition.
     */
    private List<FunctionBean> allFunctions;
    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback dragCallback;
    private GridLayoutManager allLayoutManager;
    private int lastGroupIndex;//记录中间列表滑动的时候当前标题所在位置对应的分组在在tablayout中的index
    private int currentTabIndex;//控制滑动的时候移动tablayout的标签
    private boolean editing;//标记是否处于编辑状态下
    private ImageView backButton;
    private TextView titleView;
    private TextView editButton;
    @Override
    protected void getData() {
        super.getData();
        // commonFunctions was created empty in init, so the chosen grid starts with no items.
        commonAdapter = new PlayGroudFunctionCommonAdapter(commonFunctions);
        commonList.setAdapter(commonAdapter);
        commonList.setLayoutManager(new GridLayoutManager(this,4));
        FunctionRepository repository = new FunctionRepository();
        // Uses the fresh reparse, so the selection pass run by the repository's constructor is not
        // applied to these entries.
        List<FunctionBean> tempAllFunctions = repository.getAllFunctionsFromPrefs();
        if(tempAllFunctions != null){
            allFunctions.addAll(tempAllFunctions);
        }
        List<FunctionGroupBean> tempGroups = repository.getFileGroupsFromPrefs();
        if(tempGroups != null){
            groups.addAll(tempGroups);
        }
        // One tab is added per group, in the same order as the headings in allFunctions, so tab
        // index i refers to groups.get(i).
        for(int i = 0; i < groups.size(); i++){
            TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setText(groups.get(i).getAg_name());
            tabLayout.addTab(newTab);
        }
        allAdapter = new PlayGroudFunctionAllAdapter(allFunctions);
        allList.setAdapter(allAdapter);
        allLayoutManager = new GridLayoutManager(this,4);
        allLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Heading entries span all 4 columns, while app entries take one column each.
                FunctionBean item = allFunctions.get(position);
                return item.isTtile()?4:1;
            }
        });
        allList.setLayoutManager(allLayoutManager);
        // Posted so it runs after layout, when the first rows have views to measure; it is skipped
        // when the catalogue is empty.
        if(tempAllFunctions.size() > 0){
            allList.post(new Runnable() {
                @Override
                public void run() {
                    adjustLastItemHeight();
                }
            });
        }

    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("全部应用");
        editButton = (TextView)findViewById(R.id.tv_edit);
        commonList = (RecyclerView)findViewById(R.id.rlv_common_list);
        tabLayout = (TabLayout)findViewById(R.id.tablayout);
        allList = (RecyclerView)findViewById(R.id.rlv_all_list);
        ((SimpleItemAnimator)allList.getItemAnimator()).setSupportsChangeAnimations(false);
        commonFunctions = new ArrayList<>();
        groups = new ArrayList<>();
        allFunctions = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_groud_function_edit);
        init();
        getData();
        setListener();
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        // Dragging is enabled only on the chosen grid, where the callback reorders that adapter's
        // data.
        dragCallback = new ItemDragAndSwipeCallback(commonAdapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(commonList);
        commonAdapter.enableDragItem(itemTouchHelper);
        //常用区删除应用
        commonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.iv_jian){
                    // Uses the stored mPosition to find and unselect the matching catalogue row
                    // before removing the item. E.g. an app added from catalogue index 7 has
                    // mPosition 7, so row 7's add button becomes active again.
                    FunctionBean functionBean = commonFunctions.get(position);
                    FunctionBean item = allFunctions.get(functionBean.getmPosition());
                    item.setSelected(false);
                    allAdapter.notifyItemChanged(functionBean.getmPosition());
                    commonFunctions.remove(position);
                    commonAdapter.notifyItemRemoved(position);
                }
            }
        });
        //全部应用，默默添加按钮 1.判断是否已添加（已添加不予处理）2.判断是否以添加8个
        allAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.tv_add){
                    // An entry that is already selected is ignored. Otherwise it is added only
                    // while fewer than 8 apps are chosen, and a toast is shown once the limit is
                    // reached.
                    FunctionBean item = allFunctions.get(position);
                    if(item.isSelected()){
                        return;
                    }
                    if(commonFunctions.size() < 8){
                        item = allFunctions.get(position);
                        item.setSelected(true);
                        allAdapter.notifyItemChanged(position);
                        item = allFunctions.get(position);
                        // Records the catalogue index so that removal can find this row again.
                        item.setmPosition(position);
                        commonFunctions.add(item);
                        // This notifies an insertion at the new last index.
                        commonAdapter.notifyItemInserted(commonFunctions.size()-1);
                    }else{
                        MessageUtils.getInstance().showToastWithContext(PlayGroudFunctionEditActivity.this,"最多收藏8应用");
                    }
                }
            }
        });
        //tablayout选中的标签变化控制所在界面的滑动和变化
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                // Posted so the tab indicator moves after the current layout pass.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setScrollPosition(position, 0, true);
                    }
                });
                FunctionGroupBean tempGroup = groups.get(position);//通过tablayout标签的索引得到对应的分组
                int allListPostion = -1;
                // Finds the heading row whose ai_id equals the group's ag_id. When there is none,
                // the index stays -1, no scroll happens, and lastGroupIndex becomes -1.
                for(int j = 0,all = allFunctions.size(); j < all; j++){//在记录所在分组位置的列表中找到分组名所在的索引
                    if(tempGroup.getAg_id() == allFunctions.get(j).getAi_id()){
                        allListPostion = j;
                        break;
                    }
                }
                final int finalAllListPostion = allListPostion;
                if(finalAllListPostion > -1){
                    allList.post(new Runnable() {
                        @Override
                        public void run() {
                            allLayoutManager.scrollToPositionWithOffset(finalAllListPostion, 0);
                        }
                    });
                }
                // Storing the heading index lets the scroll listener tell when the top row moves
                // above this heading.
                lastGroupIndex = finalAllListPostion;
                currentTabIndex = position;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //全部应用滑动时候改变标签位置,若当前的标题为分组名则改变所在的position，若当前标题为分组名则将position向上滑动
        allList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the first visible row is a heading, its group is found by id; the tab
                // switches only when that heading differs from lastGroupIndex, which avoids
                // reposting on every scroll tick while the same heading stays at the top.
                if(dy > 0){//向下滑动，需要判断当前的滑动的标签是否为分组名，如果是需要切换
                    int firstVisibleItemPosition = allLayoutManager.findFirstVisibleItemPosition();
                    FunctionBean item = allFunctions.get(firstVisibleItemPosition);
                    if (item.isTtile()) {
                        int group = -1;
                        //通过标题和分组名列表中的编号相等在获得标题在列表中的位置
                        for (int i = 0, size = groups.size(); i < size; i++) {
                            FunctionGroupBean bean = groups.get(i);
                            if (item.getAi_id() == bean.getAg_id()) {
                                group = i;
                                break;
                            }
                        }
                        if (group > -1) {//通过位置index与之前存储的最后的index对比可以得到此时显示的位置是不是分组名，如果是可以得到当前第一行的index
                            if (lastGroupIndex != firstVisibleItemPosition) {
                                lastGroupIndex = firstVisibleItemPosition;
                                currentTabIndex = group;
                                tabLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tabLayout.setScrollPosition(currentTabIndex, 0, true);
                                    }
                                });
                            }
                        }
                    }
                } else if(dy < 0){//向上滑动，需要判断当前第一行显示的是不是分组名如果是：对应的分组在tablayout是否变化
                    int firstVisibleItemPosition = allLayoutManager.findFirstVisibleItemPosition();
                    // Once the top row is above the current heading, the tab steps back by one and
                    // lastGroupIndex moves to the previous group's heading; on the first tab
                    // nextIndex is -1 and nothing changes. E.g. with headings at 0 and 9 and tab 1
                    // current, a top row of 8 switches to tab 0 and sets lastGroupIndex to 0.
                    if(firstVisibleItemPosition < lastGroupIndex){//第一行已在当前分组标题之上，切换到上一个分组
                        int nextIndex = currentTabIndex-1;
                        if(nextIndex > -1){
                            currentTabIndex = nextIndex;
                            tabLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    tabLayout.setScrollPosition(currentTabIndex, 0, true);
                                }
                            });
                            FunctionGroupBean tempGroup = groups.get(nextIndex);
                            //向上滑动要找到对应tablayout标签的上一个标签，并将标签进行移动，然后寻找
                            for(int j = 0,all = allFunctions.size(); j < all; j++){
                                if(tempGroup.getAg_id() == allFunctions.get(j).getAi_id()){
                                    lastGroupIndex = j;
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode and relabels the button; both adapters are then fully rebound,
                // because every cell's button and badge visibility depends on the mode.
                if(!editing){
                    editing = true;
                    editButton.setText("完成");
                }else{
                    editing = false;
                    editButton.setText("编辑");
                }
                allAdapter.setEditMode(editing);
                commonAdapter.setEditMode(editing);
                commonAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Stretches the last item so the last group can scroll up to the top. The available height is
     * the content height minus the visible top. The used height is the first heading's height plus
     * 1, plus the last group's rows (its app count divided by 4, rounded up) times the first app
     * cell's height. E.g. 600 available, a 40 heading and 6 apps in 100-high cells give 2 rows and
     * 241 used; the remaining 359, plus that cell's top and bottom padding plus 20, becomes the
     * last item's height.
     */
    private void adjustLastItemHeight(){
        int contentHeight = ScreenUtils.getContentHeight(this);
        int visibleTop = SystemUtils.getVisibleTop(this);
        int dScreenHeight = contentHeight - visibleTop;
        // Needs positions 0 and 1 to be laid out already, which is why this method is posted;
        // position 0 is the first group's heading.
        View firstHeader = allLayoutManager.findViewByPosition(0);
        int screenUsedHeight = firstHeader.getHeight() + 1;
        FunctionGroupBean functionGroupBean = groups.get(0);
        List<FunctionBean> sds_coded = functionGroupBean.getSds_coded();
        // Runs only when the first group has apps, so that position 1 is an app cell whose height
        // equals a row's height.
        if(sds_coded != null && sds_coded.size() > 0){//有普通的应用
            View firstFunction = allLayoutManager.findViewByPosition(1);
            int padding = firstFunction.getHeight();
            FunctionGroupBean lastGroup = groups.get(groups.size() - 1);
            List<FunctionBean> lastFunctions = lastGroup.getSds_coded();
            int temp = lastFunctions.size()/4;
            if(lastFunctions.size() % 4 > 0){
                temp++;
            }
            int bottomHeight = temp * padding;
            screenUsedHeight = bottomHeight + screenUsedHeight;
            // When the content already fills the screen, the last item keeps wrap content.
            if (screenUsedHeight < dScreenHeight){
                int remain = dScreenHeight - screenUsedHeight;
                remain += firstFunction.getPaddingTop() + firstFunction.getPaddingBottom() + 20;
                allAdapter.setLastItemHeight(remain);
                // Rebinding the last item applies the new height through the adapter's convert.
                allList.post(new Runnable() {
                    @Override
                    public void run() {
                        allAdapter.notifyItemChanged(allFunctions.size() -1);
                    }
                });
            }
        }
    }
}
