/*
 * Lets the user pick short-message recipients from a three-level browser: categories load from the
 * server at start, tapping a category fills the department list from that category's children, and
 * tapping a department fetches its people. An entry at any level can be toggled into one selection
 * that is held twice, as an id-keyed map passed to the three list adapters and as the ordered list
 * behind the five-column selected grid, and every toggle updates both plus the count label. Phone
 * numbers typed on a separate screen come back through an activity result. The next button either
 * returns the selection and phone text to the caller or opens the send screen with them and the
 * forwarded message content.
 */
package com.valnorix.cplusschool.shortMessages;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageSelectDepartAdapter;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageSelectSendsAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageTypeListBean;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout lookups, adapter wiring and the first server call happen in init, and all click handling
 * is attached in setListener, so both depend on the content view being set first.
 */
public class ShortMessageSelectSendsListActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    private TextView nextView;
    private LinearLayout inputPhoneLayout;
    private TextView inputPhonesView;
    private TextView selectedCountView;
    private RecyclerView selectedRecycler, typesRecycler, departsRecycler, personsRecycler;

    private ShortMessageSelectSendsAdapter sendsAdapter;
    private ShortMessageSelectDepartAdapter typesAdapter;
    private ShortMessageSelectDepartAdapter departsAdapter;
    private ShortMessageSelectDepartAdapter personsAdapter;
    /**
     * The adapters are built on these exact list objects, so the code only clears and refills them
     * in place and never reassigns them.
     */
    private List<ShortMessageSelDepBean> typeList, departList, persons;
    /**
     * Together with selectedMap this holds the chosen entries; each toggle adds or removes the
     * same id in both, and the list keeps the order in which entries were picked.
     */
    private List<ShortMessageSelDepBean> selectedList;
    private Map<String, ShortMessageSelDepBean> selectedMap;
    /**
     * Matched in onActivityResult to recognise the phone-input screen's reply.
     */
    private static int inputPhoneRequestCode = 18;

    private int skipType;//页面跳转类型，1：选择后返回调用页面，其他：进入发送短信页面

    @Override
    protected void init() {
        super.init();
        // When the extra is absent the value is -1, which takes the non-1 path and opens the send
        // screen on next.
        skipType = getIntent().getIntExtra("skipType", -1);
        backIcon = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("选择联系人");
        nextView = (TextView)findViewById(R.id.tv_next);
        nextView.setText(getString(R.string.next));
        nextView.setVisibility(View.VISIBLE);
        inputPhoneLayout = (LinearLayout)findViewById(R.id.ll_input_phone);
        inputPhonesView = (TextView)findViewById(R.id.tv_input_phones);
        selectedCountView = (TextView)findViewById(R.id.tv_msg_selected_count);
        selectedRecycler = (RecyclerView)findViewById(R.id.rlv_msg_selected);
        // Chosen recipients appear as a grid five per row.
        selectedRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        selectedRecycler.setItemAnimator(new DefaultItemAnimator());
        typesRecycler = (RecyclerView)findViewById(R.id.rlv_msg_types);
        typesRecycler.setLayoutManager(new LinearLayoutManager(this));
        departsRecycler = (RecyclerView)findViewById(R.id.rlv_msg_departs);
        departsRecycler.setLayoutManager(new LinearLayoutManager(this));
        personsRecycler = (RecyclerView)findViewById(R.id.rlv_msg_persons);
        personsRecycler.setLayoutManager(new LinearLayoutManager(this));
        selectedMap = new HashMap<>();
        selectedList = new ArrayList<>();
        // Earlier picks passed back in by the caller are restored into both the list and the map;
        // if two entries share an id the list keeps both while the map keeps only the last.
        if (skipType == 1) {
            String inputNum = getIntent().getStringExtra("inputPhones");
            if (inputPhonesView != null) {
                inputPhonesView.setText(inputNum);
            }
            List<ShortMessageSelDepBean> recycleList = (List<ShortMessageSelDepBean>)getIntent().getSerializableExtra("selecetedList");
            if (recycleList != null) {
                selectedList.addAll(recycleList);
                for (ShortMessageSelDepBean bean : recycleList) {
                    selectedMap.put(bean.getId(), bean);
                }
            }
        }
        // sendsAdapter wraps selectedList, and the count labels later read selectedList.size()
        // right after this adapter's addItem or removeItem calls.
        sendsAdapter = new ShortMessageSelectSendsAdapter(selectedList);
        sendsAdapter.setEnableLoadMore(false);
        selectedRecycler.setAdapter(sendsAdapter);
        typeList = new ArrayList<>();
        departList = new ArrayList<>();
        persons = new ArrayList<>();
        typesAdapter = new ShortMessageSelectDepartAdapter(typeList);
        typesRecycler.setAdapter(typesAdapter);
        // The same map object is handed to each of the three list adapters, and removals from the
        // selected grid refresh all three afterwards.
        typesAdapter.setSelectedMap(selectedMap);
        departsAdapter = new ShortMessageSelectDepartAdapter(departList);
        departsRecycler.setAdapter(departsAdapter);
        departsAdapter.setSelectedMap(selectedMap);
        personsAdapter = new ShortMessageSelectDepartAdapter(persons);
        personsRecycler.setAdapter(personsAdapter);
        personsAdapter.setSelectedMap(selectedMap);
        // Only the categories are requested here; departments and people fill in later from
        // clicks.
        loadTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The typed phones replace the label text only when the request code is 18, the result is
        // OK and an intent came back; cancelling leaves the old text.
        if (resultCode == RESULT_OK && requestCode == inputPhoneRequestCode && data != null) {
            String phones = data.getStringExtra("phones");
            inputPhonesView.setText(phones);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must be set before init, which finds views by id, and init must run before
        // setListener, which uses the adapters init creates.
        setContentView(R.layout.short_message_select_sends_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        inputPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShortMessageSelectSendsListActivity.this, ShortMessageInputPhoneActivity.class);
                // The current text is sent along so the input screen can start from the numbers
                // already entered.
                intent.putExtra("inputPhones", inputPhonesView.getText().toString());
                startActivityForResult(intent, inputPhoneRequestCode);
            }
        });
        typesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Highlights the tapped category, then rebuilds the lower levels: departments
                // become that category's children, or stay empty when it has none.
                typesAdapter.setSelectedPosition(position);
                typesAdapter.notifyDataSetChanged();
                departList.clear();
                List<ShortMessageSelDepBean> beans = typeList.get(position).getData();
                if (beans != null) {
                    departList.addAll(beans);
                }
                // A position of -1 clears the department highlight, and emptying persons stops
                // people from the previous department from showing under the new category.
                departsAdapter.setSelectedPosition(-1);
                departsAdapter.notifyDataSetChanged();
                persons.clear();
                personsAdapter.notifyDataSetChanged();
            }
        });
        departsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                departsAdapter.setSelectedPosition(position);
                departsAdapter.notifyDataSetChanged();
                // The department's state is sent as the typeID parameter and its id as dm when
                // fetching its people.
                int state = departList.get(position).getState();
                String code = departList.get(position).getId();
                loadPersons(state,code);
            }
        });
        personsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped person: for example, with nothing chosen, tapping id A puts A
                // in the map and appends it to the list, giving count 1; tapping A again removes
                // it from the map and removes the first list entry with id A, giving count 0.
                if (selectedMap.containsKey(persons.get(position).getId())) {
                    selectedMap.remove(persons.get(position).getId());
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (persons.get(position).getId().equals(selectedList.get(i).getId())) {
                            sendsAdapter.removeItem(i);
                            break;
                        }
                    }
                } else {
                    selectedMap.put(persons.get(position).getId(), persons.get(position));
                    sendsAdapter.addItem(persons.get(position));
                }
                // The count label is rebuilt from the list size after every toggle, and only the
                // tapped row is redrawn.
                selectedCountView.setText("已选联系人(" + selectedList.size() + ")");
                personsAdapter.notifyItemChanged(position);
            }
        });
        // The group checkbox on a category row toggles the whole category as one recipient entry,
        // using the same map-and-list rule as for people.
        typesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch(view.getId()) {
                    case R.id.cb_msg_group_selected:
                        if (selectedMap.containsKey(typeList.get(position).getId())) {
                            selectedMap.remove(typeList.get(position).getId());
                            for (int i = 0; i < selectedList.size(); i++) {
                                if (typeList.get(position).getId().equals(selectedList.get(i).getId())) {
                                    sendsAdapter.removeItem(i);
                                    break;
                                }
                            }
                        } else {
                            selectedMap.put(typeList.get(position).getId(), typeList.get(position));
                            sendsAdapter.addItem(typeList.get(position));
                        }
                        // The count text and the single-row refresh match the person toggle.
                        selectedCountView.setText("已选联系人(" + selectedList.size() + ")");
                        typesAdapter.notifyItemChanged(position);
                        break;
                }
            }
        });
        // The same toggle for a whole department, keyed by the department's id.
        departsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch(view.getId()) {
                    case R.id.cb_msg_group_selected:
                        if (selectedMap.containsKey(departList.get(position).getId())) {
                            selectedMap.remove(departList.get(position).getId());
                            for (int i = 0; i < selectedList.size(); i++) {
                                if (departList.get(position).getId().equals(selectedList.get(i).getId())) {
                                    sendsAdapter.removeItem(i);
                                    break;
                                }
                            }
                        } else {
                            selectedMap.put(departList.get(position).getId(), departList.get(position));
                            sendsAdapter.addItem(departList.get(position));
                        }
                        selectedCountView.setText("已选联系人(" + selectedList.size() + ")");
                        departsAdapter.notifyItemChanged(position);
                        break;
                }
            }
        });
        // The checkbox on a person row behaves exactly like tapping the row itself.
        personsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch(view.getId()) {
                    case R.id.cb_msg_group_selected:
                        if (selectedMap.containsKey(persons.get(position).getId())) {
                            selectedMap.remove(persons.get(position).getId());
                            for (int i = 0; i < selectedList.size(); i++) {
                                if (persons.get(position).getId().equals(selectedList.get(i).getId())) {
                                    sendsAdapter.removeItem(i);
                                    break;
                                }
                            }
                        } else {
                            selectedMap.put(persons.get(position).getId(), persons.get(position));
                            sendsAdapter.addItem(persons.get(position));
                        }
                        selectedCountView.setText("已选联系人(" + selectedList.size() + ")");
                        personsAdapter.notifyItemChanged(position);
                        break;
                }
            }
        });
        sendsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a chip removes that pick; its id is read from selectedList before
                // removeItem, because after removal the position would point at a different entry.
                if (selectedMap.containsKey(selectedList.get(position).getId())) {
                    selectedMap.remove(selectedList.get(position).getId());
                }
                // All three lists are redrawn since the removed entry could be a category, a
                // department or a person.
                typesAdapter.notifyDataSetChanged();
                departsAdapter.notifyDataSetChanged();
                personsAdapter.notifyDataSetChanged();
                sendsAdapter.removeItem(position);
                selectedCountView.setText("已选发送人(" + selectedList.size() + ")");
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With skipType 1 the selection and trimmed phone text are returned to the caller
                // and this screen closes.
                if (skipType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("selectedList", (Serializable)selectedList);
                    intent.putExtra("inputPhones", inputPhonesView.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Otherwise the message content this screen received is forwarded with the
                    // selection and phones to the send screen, and this screen stays open beneath
                    // it.
                    String content = getIntent().getStringExtra("sendContent");
                    Intent intent = new Intent(ShortMessageSelectSendsListActivity.this, ShortMessageSendActivity.class);
                    intent.putExtra("sendContent", content);
                    intent.putExtra("selectedList", (Serializable)selectedList);
                    intent.putExtra("inputPhones", inputPhonesView.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadTypes() {
        // Requests the category tree, each category carrying its departments in getData.
        ServerRequestParams params = new ServerRequestParams("getSmsMessageForGroupNew");
        params.a("sysID ", "156");
        // The handler's a() override calls the base version and then redraws the category list;
        // handleData fills typeList.
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void a() {
                super.a();
                typesAdapter.notifyDataSetChanged();
            }

            @Override
            public void handleData(String data) {
                // The old categories are dropped before parsing, so a malformed reply leaves the
                // list empty rather than stale.
                typeList.clear();
                try {
                    JSONObject jsonObjectByAes = new JSONObject(data);
                    // The data field is read out as a string and parsed a second time into the
                    // category bean.
                    String dataJson = Function.getInstance().getString(jsonObjectByAes, "data");
                    ShortMessageTypeListBean bean = JsonParser.fromJson(dataJson, ShortMessageTypeListBean.class);
                    // Categories are added only when the bean parsed and holds at least one entry.
                    if (bean != null && bean.getData().size() > 0) {
                        typeList.addAll(bean.getData());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * typeId carries a department's state and code its id, as passed by the department click
     * handler.
     */
    private void loadPersons(int typeId, String code) {
        ServerRequestParams params = new ServerRequestParams("getSmsMessageGroupWithUserid");
        params.a("typeID", typeId);
        params.a("dm", code);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void a() {
                super.a();
                personsAdapter.notifyDataSetChanged();
            }

            @Override
            public void handleData(String data) {
                // People from the previous department are dropped first, so a failed or empty
                // reply leaves the list empty.
                persons.clear();
                try {
                    JSONObject jsonObjectByAes = new JSONObject(data);
                    String dataJson = Function.getInstance().getString(jsonObjectByAes, "data");
                    // A data value of exactly "[]" skips array parsing, leaving no people.
                    if (!"[]".equals(dataJson)) {
                        JSONArray jsonArray = new JSONArray(dataJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each array element becomes a bean with g_type as its state, yhbh as
                            // its id and xm as its name; the id is what the selection map keys on.
                            int g_type = Function.getInstance().getInteger(object, "g_type");
                            String yhbh = Function.getInstance().getString(object, "yhbh");
                            String xm = Function.getInstance().getString(object, "xm");
                            ShortMessageSelDepBean bean = new ShortMessageSelDepBean();
                            bean.setName(xm);
                            bean.setId(yhbh);
                            bean.setState(g_type);
                            persons.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
