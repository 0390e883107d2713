/*
 * Lets the user pick who may view an office document from a three-level tree of groups, their
 * sub-units and each sub-unit's people, and returns the picks to the caller. Groups load once when
 * the screen starts. Tapping a group fills the middle list from that group's nested data, and
 * tapping a sub-unit loads its people. Checkbox taps in any list toggle an entry in a map and list
 * shared by all four adapters, and tapping a chip in the selected grid removes it. The done button
 * encodes the selected list as a comma-separated string and hands it back through the activity
 * result.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeDocumentSelectDepartAdapter;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeDocumentSelectSendsAdapter;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeDocementSelectListActivity extends ImmersiveBaseActivity {

    private TextView titleText, doneButton, selectedCountText;
    private ImageView returnButton;

    private RecyclerView selectedRecycler, groupRecycler, departRecycler, personRecycler;
    private MobileOfficeDocumentSelectSendsAdapter selectedAdapter;
    private MobileOfficeDocumentSelectDepartAdapter departAdapter, personAdapter, groupAdapter;

    /**
     * Picks in the order they were made; this list backs the selected grid, and its size is what
     * the count label shows.
     */
    private List<ShortMessageSelDepBean> selectedList;
    private List<ShortMessageSelDepBean> groupList;
    private List<ShortMessageSelDepBean> departList;
    private List<ShortMessageSelDepBean> personList;
    /**
     * Keys of everything currently picked: people and sub-units are keyed by id, groups by name.
     * The same map object is handed to all three tree adapters.
     */
    private Map<String, ShortMessageSelDepBean> selectedMap;
    private SharePreferenceUtils preferences;

    /**
     * Builds the views, adapters and backing lists, then starts the group load, so setContentView
     * must already have run before this is called.
     */
    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("选择查看人员");

        doneButton = (TextView) findViewById(R.id.tv_next);
        doneButton.setText(getString(R.string.done));
        doneButton.setVisibility(View.VISIBLE);

        selectedCountText = (TextView) findViewById(R.id.tv_msg_selected_count);

        selectedRecycler = (RecyclerView) findViewById(R.id.rlv_msg_selected);
        // The selected entries are laid out five to a row.
        selectedRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        selectedRecycler.setItemAnimator(new DefaultItemAnimator());

        groupRecycler = (RecyclerView) findViewById(R.id.rlv_msg_types);
        groupRecycler.setLayoutManager(new LinearLayoutManager(this));

        departRecycler = (RecyclerView) findViewById(R.id.rlv_msg_departs);
        departRecycler.setLayoutManager(new LinearLayoutManager(this));

        personRecycler = (RecyclerView) findViewById(R.id.rlv_msg_persons);
        personRecycler.setLayoutManager(new LinearLayoutManager(this));

        selectedMap = new HashMap<>();
        selectedList = new ArrayList<>();
        selectedAdapter = new MobileOfficeDocumentSelectSendsAdapter(selectedList);
        selectedAdapter.setEnableLoadMore(false);
        selectedRecycler.setAdapter(selectedAdapter);

        groupList = new ArrayList<>();
        departList = new ArrayList<>();
        personList = new ArrayList<>();
        groupAdapter = new MobileOfficeDocumentSelectDepartAdapter(groupList);
        groupRecycler.setAdapter(groupAdapter);
        // Each of the three tree adapters receives this same selectedMap reference, so a change
        // made through one handler is visible to all of them once they are notified.
        groupAdapter.setSelectedMap(selectedMap);

        departAdapter = new MobileOfficeDocumentSelectDepartAdapter(departList);
        departRecycler.setAdapter(departAdapter);
        departAdapter.setSelectedMap(selectedMap);

        personAdapter = new MobileOfficeDocumentSelectDepartAdapter(personList);
        personRecycler.setAdapter(personAdapter);
        personAdapter.setSelectedMap(selectedMap);

        // Called last, so the lists and adapters that the response callback fills already exist.
        loadGroups();
    }

    /**
     * The order matters: the layout must be set before init looks up views, and init must create
     * the adapters before setListener attaches handlers to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_document_select_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting a group rebuilds the middle list from that group's nested entries,
                // clears any sub-unit highlight with -1, and empties the person list so no people
                // from another group stay on screen.
                groupAdapter.setSelectedPosition(position);
                groupAdapter.notifyDataSetChanged();
                departList.clear();
                List<ShortMessageSelDepBean> datas = groupList.get(position).getData();
                if (datas != null) {
                    departList.addAll(datas);
                }
                departAdapter.setSelectedPosition(-1);
                departAdapter.notifyDataSetChanged();
                personList.clear();
                personAdapter.notifyDataSetChanged();
            }
        });

        departAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                departAdapter.setSelectedPosition(position);
                departAdapter.notifyDataSetChanged();
                // The sub-unit's state is the raw flag copied from its group in loadGroups, for
                // example 2, and it goes out as the gflag parameter together with the sub-unit id.
                int state = departList.get(position).getState();
                String id = departList.get(position).getId();
                loadPersons(state, id);
            }
        });

        personAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap toggles the person: if their id is already a key it is removed from
                // the map, and the first selected entry with that id is removed from the grid;
                // otherwise the person is added to both.
                if (selectedMap.containsKey(personList.get(position).getId())) {
                    selectedMap.remove(personList.get(position).getId());
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (personList.get(position).getId().equals(selectedList.get(i).getId())) {
                            selectedAdapter.removeItem(i);
                            break;
                        }
                    }
                } else {
                    selectedMap.put(personList.get(position).getId(), personList.get(position));
                    selectedAdapter.addItem(personList.get(position));
                }
                // The count is refreshed from selectedList after every toggle, so it always
                // matches the grid.
                selectedCountText.setText("已选联系人(" + selectedList.size() + ")");
                personAdapter.notifyItemChanged(position);
            }
        });

        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cb_msg_group_selected) {
                    // Group checkboxes are keyed and matched by name rather than id, both in the
                    // map and when searching selectedList for the entry to remove.
                    if (selectedMap.containsKey(groupList.get(position).getName())) {
                        selectedMap.remove(groupList.get(position).getName());
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (groupList.get(position).getName().equals(selectedList.get(i).getName())) {
                                selectedAdapter.removeItem(i);
                                break;
                            }
                        }
                    } else {
                        selectedMap.put(groupList.get(position).getName(), groupList.get(position));
                        selectedAdapter.addItem(groupList.get(position));
                    }
                    selectedCountText.setText("已选联系人(" + selectedList.size() + ")");
                    groupAdapter.notifyItemChanged(position);
                }
            }
        });

        departAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cb_msg_group_selected) {
                    // Sub-unit checkboxes follow the same toggle as people, keyed by id.
                    if (selectedMap.containsKey(departList.get(position).getId())) {
                        selectedMap.remove(departList.get(position).getId());
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (departList.get(position).getId().equals(selectedList.get(i).getId())) {
                                selectedAdapter.removeItem(i);
                                break;
                            }
                        }
                    } else {
                        selectedMap.put(departList.get(position).getId(), departList.get(position));
                        selectedAdapter.addItem(departList.get(position));
                    }
                    selectedCountText.setText("已选联系人(" + selectedList.size() + ")");
                    departAdapter.notifyItemChanged(position);
                }
            }
        });

        personAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cb_msg_group_selected) {
                    if (selectedMap.containsKey(personList.get(position).getId())) {
                        selectedMap.remove(personList.get(position).getId());
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (personList.get(position).getId().equals(selectedList.get(i).getId())) {
                                selectedAdapter.removeItem(i);
                                break;
                            }
                        }
                    } else {
                        selectedMap.put(personList.get(position).getId(), personList.get(position));
                        selectedAdapter.addItem(personList.get(position));
                    }
                    selectedCountText.setText("已选联系人(" + selectedList.size() + ")");
                    personAdapter.notifyItemChanged(position);
                }
            }
        });

        selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the tapped chip's id from the map, then redraws all three tree lists so
                // their checkboxes reflect the change, and removes the chip by position.
                if (selectedMap.containsKey(selectedList.get(position).getId())) {
                    selectedMap.remove(selectedList.get(position).getId());
                }
                groupAdapter.notifyDataSetChanged();
                departAdapter.notifyDataSetChanged();
                personAdapter.notifyDataSetChanged();

                selectedAdapter.removeItem(position);
                selectedCountText.setText("已选发送人(" + selectedList.size() + ")");
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing needs at least one pick; with an empty selection a toast is shown and
                // the screen stays open.
                if (selectedList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("selectedGroups", buildSelectedString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MessageUtils.getInstance().showToast("请选择查看人员");
                }
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Encodes each selected entry as state or state:id, joined by commas. For example, a group
     * with state 9 and id "7" followed by a person with state 6 and id "A1" gives "9:7,6:A1". An
     * entry with an empty id contributes only its state.
     */
    private String buildSelectedString() {
        StringBuffer result = new StringBuffer();
        for (ShortMessageSelDepBean bean : selectedList) {
            result.append(bean.getState());
            if (!TextUtils.isEmpty(bean.getId())) {
                result.append(":" + bean.getId());
            }
            result.append(",");
        }
        // Drops the trailing comma added after the last entry. The length check keeps an empty
        // selection from failing here and makes it return an empty string.
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    //加载分组
    private void loadGroups() {

        String url = AppConfig.oaServiceUrl + ApiPaths.GROUP_LIST;
        f params = new f();
        // The request carries the title passed in by the starting intent and the school code from
        // preferences, which defaults to an empty string when none is stored.
        params.a("in_title", getIntent().getStringExtra("title"));
        params.a("scode", preferences.getString("schoolCode", ""));
        // onSuccess only appends to groupList; onFinish then refreshes the group adapter.
        e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onFinish() {
                super.onFinish();
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    String arrayStr = Function.getInstance().getString(result, "content");
                    JSONArray array = new JSONArray(arrayStr);
                    for (int position = 0; position < array.length(); position++) {
                        JSONObject phoneBookData = array.getJSONObject(position);
                        // Each group's flag becomes its state: 1 becomes 9, 2 becomes 11, and any
                        // other value, including a missing one, becomes 12. Groups are therefore
                        // tagged with different codes from their sub-units, which keep the raw
                        // flag.
                        int gflag = Function.getInstance().getInteger(phoneBookData, "flag");
                        String gname = Function.getInstance().getString(phoneBookData, "name");
                        String did = Function.getInstance().getString(phoneBookData, "data");
                        String gid = Function.getInstance().getString(phoneBookData, "id");
                        ShortMessageSelDepBean dep = new ShortMessageSelDepBean();
                        dep.setId(gid);
                        if (gflag == 1) {
                            dep.setState(9);
                        } else if (gflag == 2) {
                            dep.setState(11);
                        } else {
                            dep.setState(12);
                        }
                        dep.setName(gname);
                        dep.setT_name(gname);
                        // The nested data field is parsed only when it is non-empty and not the
                        // literal "[]"; otherwise the group gets no data, and tapping it leaves
                        // the middle list empty.
                        if (!TextUtils.isEmpty(did) && !did.equals("[]")) {
                            List<ShortMessageSelDepBean> depData = new ArrayList<>();
                            JSONArray datas = new JSONArray(did);
                            for (int j = 0; j < datas.length(); j++) {
                                JSONObject jso = datas.getJSONObject(j);
                                String id = Function.getInstance().getString(jso, "dwdm");
                                String name = Function.getInstance().getString(jso, "dwbzmc");
                                ShortMessageSelDepBean depBean = new ShortMessageSelDepBean();
                                depBean.setId(id);
                                depBean.setName(name);
                                // Each sub-unit stores its group's unmapped flag, which
                                // loadPersons later sends as gflag.
                                depBean.setState(gflag);
                                depData.add(depBean);
                            }
                            dep.setData(depData);
                        }
                        // Groups are appended and never cleared, so entries keep the order of the
                        // response array.
                        groupList.add(dep);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the members of one sub-unit. The gflag value is the sub-unit's stored state and did
     * is its id, sent as bianhao.
     */
    private void loadPersons(int gflag, String did) {
        String url = AppConfig.oaServiceUrl + ApiPaths.GROUP_MEMBER_LIST;
        f params = new f();
        params.a("bianhao", did);
        params.a("gflag", gflag);
        params.a("scode", preferences.getString("schoolCode", ""));
        e.a(this).a(url, false, params, new ResponseCallback(this, true) {

            @Override
            public void onFinish() {
                super.onFinish();
                // The refresh happens in onFinish, so the cleared or refilled person list is
                // redrawn when the request ends.
                personAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String response) {
                // Clearing first means the previous sub-unit's people disappear even when the new
                // response is empty or fails to parse.
                personList.clear();
                try {
                    JSONObject result = new JSONObject(response);
                    String jsonStr = Function.getInstance().getString(result, "content");
                    // A content of "[]" skips parsing and leaves the person list empty.
                    if (!"[]".equals(jsonStr)) {
                        JSONArray array = new JSONArray(jsonStr);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject pbData = array.getJSONObject(i);
                            String id = Function.getInstance().getString(pbData, "zgh");
                            String name = Function.getInstance().getString(pbData, "xm");

                            ShortMessageSelDepBean depData = new ShortMessageSelDepBean();
                            depData.setName(name);
                            depData.setId(id);
                            // Every loaded person is tagged with state 6, so buildSelectedString
                            // writes them as 6:id.
                            depData.setState(6);
                            personList.add(depData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
