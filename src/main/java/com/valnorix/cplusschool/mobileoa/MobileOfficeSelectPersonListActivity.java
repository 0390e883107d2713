/*
 * Lets the user pick people from a two-level list: a left list of units loaded from the server and
 * a right list of the users in the highlighted unit. Picks are kept in selectMap, keyed by unit
 * code plus "_" plus user number, and per-unit counts are kept in selectCount. Both maps can
 * arrive through the "selectMapBean" extra, and only selectMap is sent back when the user
 * confirms. The call order is onCreate → init → loadDepartments; when that succeeds,
 * selectFirstItem loads the users and initDropMenu loads the department and post filter lists. The
 * search and filter actions run PersonFilter, which narrows the unit list and reloads the users
 * through selectFirstItem.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeDepartAndRankListAdapter;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeSelectOneListAdapter;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeSelectTwoListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.DepartAndRankBean;
import com.valnorix.cplusschool.mobileoa.bean.DepartAndRankListBean;
import com.valnorix.cplusschool.mobileoa.bean.DepartMentBean;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.simpleDropMenu.SimpleDropMenu;
import com.valnorix.cplusschool.widget.simpleDropMenu.item.DropMenuItem;

import edu.cn.sdcetCSchool.R;

import app.util.json.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MobileOfficeSelectPersonListActivity extends ImmersiveBaseActivity {

    /**
     * Assigned by the companion binding class when ButterKnife.bind runs in onCreate, so they are
     * null until that call.
     */
    TextView tvTitle;
    EditText etSearchContent;
    TextView tvFilter;
    SimpleDropMenu dropDownMenu;
    RecyclerView rlvOne;
    RecyclerView rlvTwo;
    TextView tvConfirm;
    private List<DepartAndRankBean> departList;//部门列表
    private List<DepartAndRankBean> postList;//职务列表
    private MobileOfficeDepartAndRankListAdapter departAdapter, postAdapter;//部门、职务列表适配器
    private String deptCodeFilter = "";//过滤部门筛选编号
    private String postCodeFilter = "";//过滤职务筛选编号
    private String keyword = "";// 过滤搜索关键词
    /**
     * Taken from getState() of the chosen unit. The values 2, 3 and 4 pick how PersonFilter
     * matches units and how loadUsers fills bmbh and zwbh.
     */
    private int currentState = 0;//当前级联状态
    private String oiId;//级联组织id
    private String nodeId;//级联当前节点id
    private List<DepartMentBean.ContentBean> departContents;
    private MobileOfficeSelectOneListAdapter oneListAdapter;
    private List<DepartMentBean.ContentBean> departItems;
    private MobileOfficeSelectTwoListAdapter twoListAdapter;
    private List<UserBean> userList;
    /**
     * Unit code → number of checked users in that unit. It is the same map object that
     * oneListAdapter reads.
     */
    private LinkedHashMap<String, Integer> selectCount;
    /**
     * Key is the unit's yhbh + "_" + the user's zgh, for example "D1_1001". It is the same map
     * object that twoListAdapter reads.
     */
    private LinkedHashMap<String, UserBean> selectMap;
    /**
     * True while tvFilter shows the clear state. The next tap on it then resets the filter instead
     * of applying it.
     */
    private boolean filtering = false;
    private PersonFilter filter;

    /**
     * Creates the filter once and reuses it. selectFirst is overwritten on every call, so
     * publishResults acts on the flag from the latest request.
     */
    public Filter getFilter(boolean selectFirst) {
        if (filter == null) {
            filter = new PersonFilter(selectFirst);
        }
        filter.selectFirst = selectFirst;
        return filter;
    }

    /**
     * Ignores the filter text and works only from the checked flags in departList and postList and
     * from currentState.
     */
    class PersonFilter extends Filter {
        boolean selectFirst;

        public PersonFilter(boolean selectFirst) {
            this.selectFirst = selectFirst;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // 如果过滤部门和职务有一个选择 选择的结果;两个都没有选择 全部
            List<DepartAndRankBean> selectDeparts = new ArrayList<>();
            List<DepartAndRankBean> selectPosts = new ArrayList<>();
            for (DepartAndRankBean bean : departList) {
                if (bean.isChecked()) {
                    selectDeparts.add(bean);
                }
            }
            for (DepartAndRankBean bean : postList) {
                if (bean.isChecked()) {
                    selectPosts.add(bean);
                }
            }
            // With nothing checked, the full unit list is restored and the stored code strings are
            // cleared, so loadUsers stops sending them.
            if (selectDeparts.size() == 0 && selectPosts.size() == 0) {
                deptCodeFilter = "";
                postCodeFilter = "";
                results.values = departContents;
            } else {
                List<DepartMentBean.ContentBean> filterContents = new ArrayList<>();
                // In state 2 units are matched against the checked posts, and in state 4 against
                // the checked departments. In any state other than 2, 3 or 4 the result stays
                // empty, and selectFirstItem then clears the user list.
                if (currentState == 2) {
                    for (DepartMentBean.ContentBean bean : departContents) {
                        for (DepartAndRankBean item : selectPosts) {
                            if (bean.getYhbh().equals(item.getDwdm())) { // 匹配编号
                                filterContents.add(bean);
                            }
                        }
                    }
                } else if (currentState == 4) {
                    for (DepartMentBean.ContentBean bean : departContents) {
                        for (DepartAndRankBean item : selectDeparts) {
                            if (bean.getYhbh().equals(item.getDwdm())) { // 匹配编号
                                filterContents.add(bean);
                            }
                        }
                    }
                } else if (currentState == 3) {
                    // State 3 keeps every unit and instead stores comma-joined codes, which
                    // loadUsers sends as bmbh and zwbh.
                    StringBuffer deptCodes = new StringBuffer();
                    for (DepartAndRankBean item : selectDeparts) {
                        deptCodes.append(item.getDwdm()).append(",");
                    }
                    // Removes the trailing comma. An empty selection leaves "".
                    if (deptCodes.length() > 0) {
                        deptCodes.deleteCharAt(deptCodes.length() - 1);
                    }
                    deptCodeFilter = deptCodes.toString();
                    StringBuffer postCodes = new StringBuffer();
                    for (DepartAndRankBean item : selectPosts) {
                        postCodes.append(item.getDwdm()).append(",");
                    }
                    if (postCodes.length() > 0) {
                        postCodes.deleteCharAt(postCodes.length() - 1);
                    }
                    postCodeFilter = postCodes.toString();
                    filterContents.addAll(departContents);
                }
                results.values = filterContents;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces departItems, so later position lookups in the click handlers and in
            // loadUsers index into the filtered list.
            departItems = (List<DepartMentBean.ContentBean>) filterResults.values;
            oneListAdapter.setNewData(departItems);
            selectFirstItem(selectFirst);
        }
    }

    /**
     * Must run after ButterKnife.bind, because it writes to tvTitle and sets up rlvOne and rlvTwo.
     * Selections from a previous visit are restored from the extra, and missing maps start empty.
     */
    @Override
    protected void init() {
        super.init();
        oiId = getIntent().getStringExtra("oi_id");
        nodeId = getIntent().getStringExtra("node_id");
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(TextUtils.isEmpty(title) ? "请选择审批人" : title);
        rlvOne.setLayoutManager(new MyLinearLayoutManager(this));
        rlvTwo.setLayoutManager(new MyLinearLayoutManager(this));
        rlvTwo.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.line_color)));
        SelectUserBean userBean = (SelectUserBean) getIntent().getSerializableExtra("selectMapBean");
        if (userBean != null) {
            selectMap = userBean.getSelectMap();
            selectCount = userBean.getSelectCount();
        }
        if (selectCount == null) {
            selectCount = new LinkedHashMap<>();
        }
        if (selectMap == null) {
            selectMap = new LinkedHashMap<>();
        }
        departContents = new ArrayList<>();
        departItems = new ArrayList<>();
        // The adapters get the live lists and maps, so later changes show after a notify call.
        oneListAdapter = new MobileOfficeSelectOneListAdapter(departItems, selectCount);
        rlvOne.setAdapter(oneListAdapter);
        userList = new ArrayList<>();
        twoListAdapter = new MobileOfficeSelectTwoListAdapter(userList, selectMap);
        rlvTwo.setAdapter(twoListAdapter);
        loadDepartments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_select_person_list);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    /**
     * Dispatched by the binding class for the four clickable views.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_confirm:
                // Disabled before finishing so a repeated tap cannot set a second result.
                tvConfirm.setEnabled(false);
                SelectUserBean userBean = new SelectUserBean();
                userBean.setSelectMap(selectMap);
                Intent intent = new Intent();
                intent.putExtra("selectMapBean", userBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_filter:
                // Filtering is offered only in states 2, 3 and 4. Both branches filter with
                // selectFirst false, so the first unit is highlighted and its users are reloaded.
                if (currentState == 2 || currentState == 3 || currentState == 4) {
                    if (filtering) {
                        filtering = false;
                        tvFilter.setText("筛选");
                        resetFilter();
                        getFilter(false).filter("");
                    } else {
                        keyword = etSearchContent.getText().toString().trim();
                        filtering = true;
                        tvFilter.setText("清除");
                        getFilter(false).filter("");
                    }
                    if (dropDownMenu.isShowing()) {
                        dropDownMenu.dismiss();
                    }
                } else {
                    showToast("当前列表不支持筛选");
                }
                break;
            case R.id.tv_search:
                // Search ignores the current state and filters with selectFirst true. loadUsers
                // then gets an empty unit code, and because keyword is set, bmbh and zwbh are sent
                // empty.
                keyword = etSearchContent.getText().toString().trim();
                filtering = true;
                tvFilter.setText("清除");
                getFilter(true).filter("");
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        oneListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                oneListAdapter.setSelectedPosition(position);
                oneListAdapter.notifyDataSetChanged();
                // currentState must be updated before loadUsers, because it is sent as in_state
                // and decides how bmbh and zwbh are filled.
                currentState = departItems.get(position).getState();
                String parentCode = departItems.get(position).getYhbh();
                loadUsers(parentCode, true);
            }
        });
        twoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The check flag is flipped first, then selectMap is updated. After that the count
                // for the highlighted unit is rebuilt from the whole loaded userList.
                userList.get(position).setChecked(!userList.get(position).isChecked());
                toggleUser(userList.get(position));
                twoListAdapter.notifyItemChanged(position);
                int positionOne = oneListAdapter.getSelectedPosition();
                String parentCode = departItems.get(positionOne).getYhbh();
                updateSelectCount(parentCode, userList);
                oneListAdapter.notifyItemChanged(positionOne);
            }
        });
    }

    /**
     * 重置过滤
     */
    private void resetFilter() {
        // Unchecks every filter entry and clears the keyword and search box. The unit list itself
        // is reloaded by the caller through the filter.
        deptCodeFilter = "";//过滤部门筛选编号
        postCodeFilter = "";//过滤职务筛选编号
        keyword = "";// 过滤搜索关键词
        etSearchContent.setText("");
        for (int i = 0; i < postList.size(); i++) {
            postList.get(i).setChecked(false);
        }
        for (int i = 0; i < departList.size(); i++) {
            departList.get(i).setChecked(false);
        }
        departAdapter.notifyDataSetChanged();
        postAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化筛选菜单
     */
    private void initDropMenu() {
        // Rebuilds departList and postList as empty lists, then fills the four menu slots. The
        // last two slots are untitled placeholders with empty views. The method is called only
        // after a non-empty unit load.
        DividerItemDecoration divider = new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.color_F0));
        departList = new ArrayList<>();
        postList = new ArrayList<>();
        RecyclerView rlvDepart = new RecyclerView(this);
        rlvDepart.setBackgroundColor(Color.WHITE);
        rlvDepart.setLayoutManager(new MyLinearLayoutManager(this));
        rlvDepart.addItemDecoration(divider);
        departAdapter = new MobileOfficeDepartAndRankListAdapter(departList);
        rlvDepart.setAdapter(departAdapter);
        RecyclerView rlvPost = new RecyclerView(this);
        rlvPost.setBackgroundColor(Color.WHITE);
        rlvPost.setLayoutManager(new MyLinearLayoutManager(this));
        rlvPost.addItemDecoration(divider);
        postAdapter = new MobileOfficeDepartAndRankListAdapter(postList);
        rlvPost.setAdapter(postAdapter);
        List<View> viewList = new ArrayList<>();
        viewList.add(rlvDepart);
        viewList.add(rlvPost);
        viewList.add(dropDownMenu.getEmptyView());
        viewList.add(dropDownMenu.getEmptyView());
        List<DropMenuItem> titleList = new ArrayList<>();
        titleList.add(new DropMenuItem("部门", true));
        titleList.add(new DropMenuItem("职级", true));
        titleList.add(new DropMenuItem("", false));
        titleList.add(new DropMenuItem("", false));
        dropDownMenu.setMenus(titleList, viewList, null);
        dropDownMenu.setOnDropDownMenuCallBack(new SimpleDropMenu.DropMenuCallback() {
            @Override
            public void onTitleChanged(int topPos, String title) {

            }

            @Override
            public void onMenuStateChanged(int position, boolean isOpen) {

            }
        });
        // Tapping an entry only toggles its check mark and puts the filter button back to its
        // apply state. The unit list is filtered only when tvFilter is tapped.
        departAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                departList.get(position).setChecked(!departList.get(position).isChecked());
                departAdapter.notifyItemChanged(position);
                filtering = false;
                tvFilter.setText("筛选");
            }
        });
        postAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                postList.get(position).setChecked(!postList.get(position).isChecked());
                postAdapter.notifyItemChanged(position);
                filtering = false;
                tvFilter.setText("筛选");
            }
        });
        // Runs last, so the adapters and listeners already exist when the response arrives.
        loadDepartAndRank();
    }

    /**
     * 获取部门、职务列表
     */
    private void loadDepartAndRank() {
        // The name list passed to RequestSigner covers only scode, the one field added here.
        String url = AppConfig.oaServiceUrl + ApiPaths.DEPART_AND_RANK;
        com.ab.http.f param = new com.ab.http.f();
        param.a("scode", preferenceUtils.getString("schoolCode", ""));
        // 签名验证
        RequestSigner.sign(param, "scode");

        com.ab.http.e.a(this)
                .a(url, false, param,
                        new ResponseCallback(this, false) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // onSuccess replaces the list fields rather than filling them. The
                                // adapters are handed whatever lists the fields hold at this
                                // point, and the item listeners above read the same fields.
                                departAdapter.setNewData(departList);
                                postAdapter.setNewData(postList);
                            }

                            @Override
                            public void onSuccess(String response) {
                                DepartAndRankListBean bean = JsonParser.fromJson(response, DepartAndRankListBean.class);
                                if (bean != null) {
                                    if (bean.getContent() != null) {
                                        departList = bean.getContent().getDepdata();
                                        postList = bean.getContent().getPosdata();
                                    }
                                }
                            }
                        });
    }


    /**
     * 获取级联部门、用户列表
     */
    private void loadDepartments() {
        String url = AppConfig.oaServiceUrl + ApiPaths.DEPARTMENTS;
        com.ab.http.f param = new com.ab.http.f();
        // When oi_id is absent, the ROLE_ID preference is sent as yq_username. Otherwise
        // yq_username is empty.
        param.a("in_oi_id", oiId);
        param.a("in_node_id", nodeId);
        param.a("yq_username", TextUtils.isEmpty(oiId) ? preferenceUtils.getString("ROLE_ID", "") : "");
        param.a("scode", preferenceUtils.getString("schoolCode", ""));
        // 签名验证
        RequestSigner.sign(param, "in_node_id,in_oi_id,yq_username,scode");

        com.ab.http.e.a(this)
                .a(url, false, param,
                        new ResponseCallback(this, true) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // If nothing usable came back, departItems is still the empty list
                                // from init.
                                oneListAdapter.setNewData(departItems);
                            }

                            @Override
                            public void onSuccess(String response) {
                                DepartMentBean bean = JsonParser.fromJson(response, DepartMentBean.class);
                                if (bean != null) {
                                    // An empty or missing content list leaves the units empty and
                                    // skips both the user load and the drop menu setup.
                                    if (bean.getContent() != null && bean.getContent().size() > 0) {
                                        departContents = bean.getContent();
                                        // departItems and departContents are the same list until a
                                        // filter result replaces departItems.
                                        departItems = departContents;
                                        // 选中第一项并查询二级
                                        selectFirstItem(false);
                                        //初始化下拉菜单
                                        initDropMenu();
                                    }
                                }
                            }
                        });
    }

    /**
     * 一级列表为空时清空二级；selectFirst为true时不按一级项查询二级，否则选中第一项并查询二级
     *
     * @param selectFirst
     */
    private void selectFirstItem(boolean selectFirst) {
        // Both branches highlight position 0. With selectFirst true, users are queried with an
        // empty unit code and currentState is left unchanged. Otherwise the first unit is marked,
        // and its state and code drive the query.
        if (departItems == null || departItems.size() <= 0) {
            userList.clear();
            twoListAdapter.notifyDataSetChanged();
        } else {
            if (selectFirst) {
                oneListAdapter.setSelectedPosition(0);
                loadUsers("", true);
            } else {
                oneListAdapter.setSelectedPosition(0);
                departItems.get(0).setSelected(true);
                currentState = departItems.get(0).getState();
                String parentCode = departItems.get(0).getYhbh();
                loadUsers(parentCode, true);
            }
        }
    }

    /**
     * 加载用户
     *
     * @param parentCode
     * @param showProgress
     */
    private void loadUsers(final String parentCode, boolean showProgress) {
        // When keyword is non-empty, bmbh and zwbh are both empty. In state 2, zwbh is the unit
        // code; in state 4, bmbh is. Other states send the stored filter codes. Example: in state
        // 4 with unit "D1" and no keyword, bmbh is "D1" and zwbh is "". in_yhbh and in_state are
        // not in the signer's name list.
        String url = AppConfig.oaServiceUrl + ApiPaths.USERS;
        com.ab.http.f param = new com.ab.http.f();
        param.a("in_oi_id", oiId);
        param.a("in_node_id", nodeId);
        param.a("in_yhbh", parentCode);
        param.a("yq_username", TextUtils.isEmpty(oiId) ? preferenceUtils.getString("ROLE_ID", "") : "");
        param.a("in_state", currentState);
        param.a("scode", preferenceUtils.getString("schoolCode", ""));
        if (!TextUtils.isEmpty(keyword)) {
            param.a("bmbh", "");
            param.a("zwbh", "");
        } else {
            if (currentState == 2) {
                param.a("bmbh", "");
                param.a("zwbh", parentCode);
            } else if (currentState == 4) {
                param.a("bmbh", parentCode);
                param.a("zwbh", "");
            } else {// 使用筛选的部门和职务编号
                param.a("bmbh", deptCodeFilter);
                param.a("zwbh", postCodeFilter);
            }
        }
        param.a("xm", keyword);
        // 签名验证
        RequestSigner.sign(param, "in_node_id,in_oi_id,yq_username,scode,bmbh,zwbh,xm");

        com.ab.http.e.a(this)
                .a(url, false, param,
                        new ResponseCallback(this, showProgress) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Re-checks loaded users whose key is already in selectMap, using
                                // the highlighted unit's code. This needs departItems to be
                                // non-empty. After a search the key still uses that unit's yhbh,
                                // even though the query used "".
                                int position = oneListAdapter.getSelectedPosition();
                                String parentCode = departItems.get(position).getYhbh();
                                for (int i = 0; i < userList.size(); i++) {
                                    String key = parentCode + "_" + userList.get(i).getZgh();
                                    if (selectMap.containsKey(key)) {
                                        userList.get(i).setChecked(true);
                                    }
                                }
                                twoListAdapter.setNewData(userList);
                            }

                            @Override
                            public void onSuccess(String response) {
                                UserListBean bean = JsonParser.fromJson(response, UserListBean.class);
                                if (bean != null) {
                                    if (bean.getContent() != null) {
                                        // userList is replaced by the response list. That is why
                                        // onFinish passes it to twoListAdapter again.
                                        userList = bean.getContent();
                                    }
                                }
                            }
                        });
    }


    /**
     * 更新该部门选中的用户数目
     */
    private void updateSelectCount(String key, List<UserBean> list) {
        // Example: three checked users stores 3 under the unit code. Zero removes the key instead
        // of storing 0.
        int count = 0;
        for (UserBean bean : list) {
            if (bean.isChecked()) {
                count++;
            }
        }
        if (count > 0) {
            selectCount.put(key, count);
        } else {
            if (selectCount.containsKey(key)) {
                selectCount.remove(key);
            }
        }
    }

    /**
     * 更新选中的用户
     */
    private void toggleUser(UserBean user) {
        int positionOne = oneListAdapter.getSelectedPosition();
        // The key is built from the highlighted unit, so the same user picked under two units is
        // stored twice.
        String key = departItems.get(positionOne).getYhbh() + "_" + user.getZgh();
        if (selectMap.containsKey(key)) {
            selectMap.remove(key);
        } else {
            selectMap.put(key, user);
        }
        // The confirm button is enabled only while at least one user is picked, and its label
        // shows the total across all units.
        if (selectMap.size() > 0) {
            tvConfirm.setText("选好了,提交(" + selectMap.size() + ")");
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setText("请选人(0)");
            tvConfirm.setEnabled(false);
        }
    }


}
