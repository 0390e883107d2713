/*
 * Lets the user pick groups and people from a tree and returns the picks to the caller. Level-one
 * groups load from the server into rlvOne. Choosing one fills rlvTwo from its cached nodes or from
 * a sub-group request. Choosing a level-two item opens a locked drawer whose rlvThree shows deeper
 * levels, each pushed onto adapterStack so tv_other_submit can step back. Every adapter shares
 * selectedMap, keyed "id_gtype", and selectedCount, which maps a parent's key to how many of its
 * children are checked; both arrive in the SELECTDATABEAN extra and leave in the same extra on
 * submit.
 */
package com.valnorix.cplusschool.commonselectperson;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.BaseListBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.commonselectperson.adapter.CommonSelectPersonListAdapter;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceBean;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceListBean;
import com.valnorix.cplusschool.commonselectperson.bean.SelectedBean;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectPersonListActivity extends ImmersiveBaseActivity {
    /**
     * Intent extra key used both to receive an earlier selection and to return the new one.
     */
    public static final String SELECTDATABEAN = "selected_data_bean";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rlv_one)
    RecyclerView rlvOne;
    @BindView(R.id.rlv_two)
    RecyclerView rlvTwo;
    @BindView(R.id.rlv_three)
    RecyclerView rlvThree;
    @BindView(R.id.tv_selected_all)
    TextView tvSelectedAll;
    @BindView(R.id.tv_other_submit)
    TextView tvOtherSubmit;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    private CommonSelectPersonListAdapter firstAdapter, secondAdapter, thirdAdapter;//三级适配器
    /**
     * Drawer navigation history: showChildList pushes its adapter, tv_other_submit pops, and a
     * level-two item click clears it. While the stack is non-empty, its last entry is the adapter
     * set on rlvThree.
     */
    private List<CommonSelectPersonListAdapter> adapterStack = new ArrayList<>();
    private List<ChoiceBean> firstList, secondList;//一二级数据集合
    private LinkedHashMap<String, ChoiceBean> selectedMap;//<Id_type,Item>
    /**
     * Keys are parent keys in the same id_gtype form; updateSelectedCount keeps only positive
     * counts here.
     */
    private LinkedHashMap<String, Integer> selectedCount;//选中的组或班级数量

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("选择人员");
        // A missing extra, or a bean whose maps are null, falls back to the empty maps created
        // below, so both maps are non-null once init has run.
        SelectedBean selectedBean = (SelectedBean) getIntent().getSerializableExtra(SELECTDATABEAN);
        if (selectedBean != null) {
            selectedMap = selectedBean.getSelectedMap();
            selectedCount = selectedBean.getSelectedCount();
        }
        if (selectedMap == null) selectedMap = new LinkedHashMap<>();
        if (selectedCount == null) selectedCount = new LinkedHashMap<>();
        // Locked closed so the drawer cannot be swiped open; only openRightLayout and closeDrawer
        // move it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rlvOne.setLayoutManager(new MyLinearLayoutManager(this));
        rlvTwo.setLayoutManager(new MyLinearLayoutManager(this));
        rlvThree.setLayoutManager(new MyLinearLayoutManager(this));
        rlvTwo.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.line_color)));
        rlvThree.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.line_color)));

        // firstList and secondList are still null at this point, so these adapters get their data
        // only through later setNewData calls. Both receive the same selection map instances the
        // activity edits.
        firstAdapter = new CommonSelectPersonListAdapter(firstList, selectedMap, selectedCount);
        rlvOne.setAdapter(firstAdapter);
        secondAdapter = new CommonSelectPersonListAdapter(secondList, selectedMap, selectedCount);
        rlvTwo.setAdapter(secondAdapter);

        // Gives firstList a non-null empty value before the first response; handleData replaces
        // it.
        firstList = new ArrayList<>();
        secondList = new ArrayList<>();
        loadGroups();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_select_person_list);
        // Binding must come before init and setListener, which use the bound views, and
        // setListener needs the adapters that init creates.
        ButterKnife.bind(this);
        init();
        setListener();
    }

    /**
     * No-op overload; the binding calls it right after onViewClicked(View) when iv_dis is clicked.
     */
    public void onViewClicked() {
    }

    @OnClick({R.id.iv_return, R.id.iv_dis, R.id.tv_selected_all, R.id.tv_other_submit, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_dis:
                // Refetches level one; if the parsed bean is null, handleData keeps the old list.
                loadGroups();
                break;
            case R.id.tv_selected_all:
                toggleSelectAll();
                break;
            case R.id.tv_other_submit:
                // In the drawer this acts as "back": with more than one level stacked it shows the
                // parent adapter, otherwise it closes the drawer. The top entry is popped first.
                if (adapterStack.size() > 1) {
                    adapterStack.remove(adapterStack.size() - 1);
                    // The new top becomes thirdAdapter so select-all and refreshButtons act on the
                    // level now shown.
                    thirdAdapter = adapterStack.get(adapterStack.size() - 1);
                    rlvThree.setAdapter(thirdAdapter);
                    refreshButtons();
                } else {
                    drawerLayout.closeDrawer(rlRight);
                }

                break;
            case R.id.tv_submit:
                // Returns both maps, which still hold any selection passed in at start, under
                // SELECTDATABEAN with RESULT_OK.
                SelectedBean selectedBean = new SelectedBean();
                selectedBean.setSelectedMap(selectedMap);
                selectedBean.setSelectedCount(selectedCount);
                Intent intent = new Intent();
                intent.putExtra(SELECTDATABEAN, selectedBean);
                finishResult(RESULT_OK, intent);
                break;
        }
    }

    /**
     * Opens the drawer only if it is not already open; showChildList calls it on every push.
     */
    public void openRightLayout() {
        if (!drawerLayout.isDrawerOpen(rlRight)) {
            drawerLayout.openDrawer(rlRight);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        //第一级
        firstAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembers the clicked group so a later level-two check can find its parent key
                // through getSelectedPosition.
                firstAdapter.setSelectedPosition(position);
                firstAdapter.notifyDataSetChanged();
                ChoiceBean choiceBean = firstList.get(position);
                // Only items with issend equal to 1 expand. Cached nodes are reused; otherwise
                // level two is fetched by id and gtype.
                if (choiceBean.getIssend() == 1) {
                    //下级还有子集
                    if (choiceBean.getNodes().size() > 0) {
                        secondList = choiceBean.getNodes();
                        secondAdapter.setNewData(secondList);
                    } else {
                        loadSubGroups(2, choiceBean.getId(), choiceBean.getGtype());
                    }
                }
            }
        });
        firstAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_left:
                        // The checked flag is flipped before toggleChoice so the flag and map
                        // membership change together. Level-one checks update no entry in
                        // selectedCount.
                        firstList.get(position).setChecked(!firstList.get(position).isChecked());
                        toggleChoice(firstList.get(position));
                        firstAdapter.notifyItemChanged(position);
                        break;
                }
            }
        });
        //第二级
        secondAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                secondAdapter.setSelectedPosition(position);
                ChoiceBean choiceBean = secondList.get(position);
                if (choiceBean.getIssend() == 1) {
                    // Each level-two click starts a fresh drawer history rooted at this item, so
                    // after the push refreshButtons takes its single-level branch keyed by this
                    // row.
                    adapterStack.clear();
                    //下级还有子集
                    if (choiceBean.getNodes().size() > 0) {
                        showChildList(choiceBean.getNodes());
                    } else {
                        loadSubGroups(3, choiceBean.getId(), choiceBean.getGtype());
                    }
                }
            }
        });
        secondAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_left:
                        secondList.get(position).setChecked(!secondList.get(position).isChecked());
                        toggleChoice(secondList.get(position));
                        secondAdapter.notifyItemChanged(position);
                        // The parent of these items is the selected level-one row, and its key
                        // receives the number of checked level-two items. For example, 3 of 5
                        // checked stores 3, and 0 removes the key.
                        int firstPosition = firstAdapter.getSelectedPosition();
                        String key = firstList.get(firstPosition).getId() + "_" + firstList.get(firstPosition).getGtype();
                        updateSelectedCount(key, secondList);
                        firstAdapter.notifyItemChanged(firstPosition);
                        break;
                }
            }
        });
    }

    private void loadGroups() {
        String strUrl = GroupUrls.groupListUrl;
        ServerRequestParams params = new ServerRequestParams("commonGetGroupList");
        // asdId defaults to 1 when the starting intent lacks it.
        params.a("asdId", getIntent().getIntExtra("asdId", 1));
        e.a(this).a(strUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void a() {
                super.a();
                firstAdapter.setNewData(firstList);
                if (firstList != null && firstList.size() > 0) {
                    rlNodata.setVisibility(View.GONE);
                    firstAdapter.setSelectedPosition(0);
                    ChoiceBean choiceBean = firstList.get(0);
                    if (choiceBean.getIssend() == 1) {
                        //下级还有子集
                        if (choiceBean.getNodes().size() > 0) {
                            secondList = choiceBean.getNodes();
                            secondAdapter.setNewData(secondList);
                        } else {
                            loadSubGroups(2, choiceBean.getId(), choiceBean.getGtype());
                        }
                    }
                } else {
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleData(String content) {
                // A null result leaves firstList unchanged, so a reload keeps the previous groups
                // and the first load keeps the empty list from init.
                BaseListBean listBean = JsonParser.a(content, ChoiceListBean.class);
                if (listBean != null) {
                    firstList = (List<ChoiceBean>) listBean.getData();
                }
            }
        });
    }

    /**
     * Recomputes the checked-child count of the item whose children fill rlvThree and sets both
     * drawer buttons to match. With a stack deeper than one, that parent is the selected row of
     * the adapter just below the top; otherwise it is the selected level-two row.
     */
    private void refreshButtons() {
        String key;
        if (adapterStack.size() > 1) {
            // This local shadows the field and holds the parent level taken from the stack, not
            // the rlvTwo adapter.
            CommonSelectPersonListAdapter secondAdapter = adapterStack.get(adapterStack.size() - 2);
            int selectPosition = secondAdapter.getSelectedPosition();
            key = secondAdapter.getData().get(selectPosition).getId() + "_" + secondAdapter.getData().get(selectPosition).getGtype();
            updateSelectedCount(key, thirdAdapter.getData());
            secondAdapter.notifyDataSetChanged();
        } else {
            int secPosition = secondAdapter.getSelectedPosition();
            key = secondList.get(secPosition).getId() + "_" + secondList.get(secPosition).getGtype();
            updateSelectedCount(key, thirdAdapter.getData());
            secondAdapter.notifyDataSetChanged();
        }
        // Example: 4 children with 4 checked give 确定(4) and 取消全选; 2 checked give 确定(2) and 全选;
        // none give a bare 确定 and 全选.
        int selectNum = 0;
        if (selectedCount.containsKey(key)) {
            selectNum = selectedCount.get(key);
        }
        tvOtherSubmit.setText(selectNum > 0 ? "确定(" + selectNum + ")" : "确定");
        // toggleSelectAll reads this label to choose its direction, so the label must match the
        // actual checks.
        if (selectNum == thirdAdapter.getData().size()) {
            tvSelectedAll.setText("取消全选");
        } else {
            tvSelectedAll.setText("全选");
        }
    }

    /**
     * Direction comes from the label set by refreshButtons. With 全选, every item in rlvThree is
     * checked and its key added; with any other label, all are unchecked and their keys removed.
     */
    private void toggleSelectAll() {
        boolean isSolelyAddItem = tvSelectedAll.getText().equals("全选");
        for (int i = 0; i < thirdAdapter.getData().size(); i++) {
            ChoiceBean choiceBean = thirdAdapter.getData().get(i);
            String key = choiceBean.getId() + "_" + choiceBean.getGtype();
            if (isSolelyAddItem) {
                thirdAdapter.getData().get(i).setChecked(true);
                // put on an existing key only replaces the bean, so items already chosen are not
                // counted twice.
                selectedMap.put(key, choiceBean);
            } else {
                thirdAdapter.getData().get(i).setChecked(false);
                if (selectedMap.containsKey(key)) {
                    selectedMap.remove(key);
                }
            }
        }
        thirdAdapter.notifyDataSetChanged();
        // Updates the parent count and flips the label for the next press.
        refreshButtons();
    }

    /**
     * Fetches the children of parentId and type. Level 2 replaces the level-two list; any other
     * level opens the children in the drawer as a new stack entry.
     */
    private void loadSubGroups(int level, String parentId, int type) {
        String strUrl = GroupUrls.userInfoUrl;
        ServerRequestParams params = new ServerRequestParams("commonGetSubGroupList");
        params.a("gid", parentId);
        params.a("gtype", type);
        e.a(this).a(strUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String content) {
                BaseListBean listBean = JsonParser.a(content, ChoiceListBean.class);
                if (listBean != null) {
                    if (level == 2) {
                        secondList = (List<ChoiceBean>) listBean.getData();
                        // secondList is reassigned so the level-two listeners index into the same
                        // list the adapter shows.
                        secondAdapter.setNewData(secondList);
                    } else {
                        // An empty result only shows a toast in showChildList and leaves the
                        // drawer as it was.
                        showChildList((List<ChoiceBean>) listBean.getData());
                    }
                }
            }
        });
    }


    /**
     * 添加取消选中key
     *
     * @param choiceBean
     */
    private void toggleChoice(ChoiceBean choiceBean) {
        // Membership is flipped by presence in selectedMap alone, not by isChecked, so the flag
        // and the map agree afterwards only if they agreed before. For example, id 7 with gtype 2
        // toggles key 7_2.
        String key = choiceBean.getId() + "_" + choiceBean.getGtype();
        if (selectedMap.containsKey(key)) {
            selectedMap.remove(key);
        } else {
            selectedMap.put(key, choiceBean);
        }
    }

    /**
     * Counts checked children and stores the count under the parent key; a count of 0 deletes the
     * key. For example, children checked, unchecked and checked store 2.
     */
    private void updateSelectedCount(String key, List<ChoiceBean> children) {
        int countNum = 0;
        for (ChoiceBean choice : children) {
            if (choice.isChecked()) {
                countNum++;
            }
        }
        if (countNum > 0) {
            selectedCount.put(key, countNum);
        } else {
            if (selectedCount.containsKey(key)) {
                selectedCount.remove(key);
            }
        }
    }

    /**
     * For a non-empty list, pushes a new drawer level. A fresh adapter sharing the selection maps
     * becomes thirdAdapter and the top of adapterStack, then the drawer opens and the buttons
     * refresh. An empty list only shows a toast, leaving the stack and drawer unchanged.
     */
    private void showChildList(List<ChoiceBean> list) {
        if (list.size() > 0) {
            thirdAdapter = new CommonSelectPersonListAdapter(list, selectedMap, selectedCount);
            rlvThree.setAdapter(thirdAdapter);
            thirdAdapter.setNewData(list);
            thirdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    thirdAdapter.setSelectedPosition(position);
                    // Tapping a row drills down: cached nodes recurse into another level, and
                    // otherwise level 3 is fetched, which also ends in this method.
                    ChoiceBean choiceBean = list.get(position);
                    //下级还有子集
                    if (choiceBean.getNodes().size() > 0) {
                        showChildList(choiceBean.getNodes());
                    } else {
                        loadSubGroups(3, choiceBean.getId(), choiceBean.getGtype());
                    }
                }
            });
            thirdAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.rl_left:
                            list.get(position).setChecked(!list.get(position).isChecked());
                            toggleChoice(list.get(position));
                            thirdAdapter.notifyItemChanged(position);
                            // Each check change also updates the parent's count and the drawer
                            // buttons.
                            refreshButtons();
                            break;
                    }
                }
            });
            // Pushed before refreshButtons, which reads the stack size to find the parent of this
            // list.
            adapterStack.add(thirdAdapter);
            openRightLayout();
            refreshButtons();
        } else {
            showToast("无下级数据");
        }
    }
}
