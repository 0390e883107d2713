/*
 * Lets the user pick one or more values for a form field and returns the choice to the calling
 * screen through the activity result. The field comes from the intent as a ReleaseBean, and its
 * index type decides single-pick or multi-pick mode. Options either come from an intent list or,
 * when the issend flag is 1, are loaded from the server's department list. Entries whose value
 * appears in the intent's sDepartList start out ticked. The items list, the selectedValues list
 * and the allSelected flag are shared state that every handler must keep in step.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.SelectValueAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择列表
 */
public class MobileOfficeSelectActivity extends ImmersiveBaseActivity {
    private ImageView backButton;//返回按钮
    private TextView titleView;//标题
    private LinearLayout bottomLayout;//底部布局
    private ListView listView;
    /**
     * Backing list handed to the adapter as the same instance, so the handlers change it in place
     * and then call notifyDataSetChanged to redraw.
     */
    private List<ValueBean> items;
    private SelectValueAdapter adapter;
    private TextView submitView;//确定按钮
    private TextView selectAllView;//全选按钮
    private ReleaseBean releaseBean;
    private boolean allSelected;//是否全选
    /**
     * Holds the value of each ticked item, not its display key. Its size is the count shown on the
     * submit button.
     */
    private List<String> selectedValues;
    private List<ValueBean> departList;//已选单位列表


    @Override
    protected void init() {
        super.init();
        // releaseBean is dereferenced straight away for the title and type, so callers must always
        // pass the releaseBean extra.
        releaseBean = (ReleaseBean) getIntent().getSerializableExtra("releaseBean");
        backButton = (ImageView) findViewById(R.id.iv_select_return);
        titleView = (TextView) findViewById(R.id.tv_select_title);
        listView = (ListView) findViewById(R.id.lv_list);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        selectAllView = (TextView) findViewById(R.id.tv_selected_all);
        selectAllView.setVisibility(View.GONE);
        submitView = (TextView) findViewById(R.id.tv_submit);
        titleView.setText("请选择" + releaseBean.getIndexName());
        // The bottom bar with the submit and select-all buttons is shown only in "checkbox" mode.
        // Any other type picks one item per tap.
        if ("checkbox".equals(releaseBean.getIndexType())) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        items = new ArrayList<ValueBean>();
        adapter = new SelectValueAdapter(this, items, releaseBean.getIndexType());
        listView.setAdapter(adapter);
        // Read here in init because getData and the department callback both compare against it.
        // When it is null, nothing is preselected.
        departList = (List<ValueBean>) getIntent().getSerializableExtra("sDepartList");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_select);
        // The order matters: init must run first so releaseBean, departList and the adapter exist
        // before getData reads them and setListener attaches to the views.
        init();
        getData();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        selectedValues = new ArrayList<String>();
        // An issend value other than 0 or 1 loads nothing, and the list stays empty.
        if (releaseBean.getIssend() == 0) {
            List<ValueBean> valueBeans = (List<ValueBean>) getIntent().getSerializableExtra("selectedList");
            if (valueBeans != null) {
                for (int i = 0; i < valueBeans.size(); i++) {
                    if (TextUtils.isEmpty(valueBeans.get(i).getValue())) {
                        // Items with an empty value are dropped. Stepping i back re-checks the
                        // item that shifted into this slot. For example, ["", "x"] removes index
                        // 0, i becomes -1, and the next pass checks "x" at index 0.
                        valueBeans.remove(i);
                        i--;
                        continue;
                    }
                    //判断发送范围中机构列表是否在范围内
                    if (departList != null) {
                        for (ValueBean bean : departList) {
                            if (valueBeans.get(i).getValue().equals(bean.getValue())) {
                                valueBeans.get(i).setSelected(true);
                                // A value listed twice in departList is added twice here, so the
                                // count counts it twice.
                                selectedValues.add(bean.getValue());
                            }
                        }
                    }
                }
                items.addAll(valueBeans);
                adapter.notifyDataSetChanged();
                // Equal sizes mean every item is ticked. With an empty list this is 0 == 0, so the
                // button still switches to "全不选".
                if (selectedValues.size() == items.size()) {
                    allSelected = true;
                    selectAllView.setText("全不选");
                }
                submitView.setText("确定(" + selectedValues.size() + ")");
            }
        } else if (releaseBean.getIssend() == 1) {
            //加载单位列表，已在发送范围中的默认选中
            loadDepartments();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String sort = items.get(position).getFlag();
                // A non-empty flag marks an item that cannot be chosen. The flag text is shown as
                // a toast and the selection stays unchanged.
                if (!TextUtils.isEmpty(sort)) {
                    MessageUtils.getInstance().showToast(MobileOfficeSelectActivity.this, sort);
                } else {
                    if ("checkbox".equals(releaseBean.getIndexType())) {
                        if (items.get(position).isSelected()) {
                            allSelected = false;
                            items.get(position).setSelected(false);
                            // Removes by value, dropping only the first matching entry.
                            selectedValues.remove(items.get(position).getValue());
                            selectAllView.setText("全选");
                        } else {
                            items.get(position).setSelected(true);
                            selectedValues.add(items.get(position).getValue());

                        }
                        if (selectedValues.size() == items.size()) {
                            allSelected = true;
                            selectAllView.setText("全不选");
                        }
                        submitView.setText("确定(" + selectedValues.size() + ")");
                        adapter.notifyDataSetChanged();
                    } else {
                        // Single-pick mode returns at once: the item's key as content and a
                        // one-element list as selectList.
                        List<ValueBean> valueBeans = new ArrayList<ValueBean>();
                        valueBeans.add(items.get(position));
                        Intent intent = new Intent();
                        intent.putExtra("content", items.get(position).getKey());
                        intent.putExtra("selectList", (Serializable) valueBeans);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ValueBean> valueBeans = new ArrayList<ValueBean>();
                StringBuilder builder = new StringBuilder();
                // Collects ticked items in list order and joins their keys with commas. For keys
                // "A" and "B" the builder holds "A,B,", and the trailing comma is deleted to give
                // "A,B". With nothing ticked, content is an empty string.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        valueBeans.add(items.get(i));
                        builder.append(items.get(i).getKey()).append(",");
                    }
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("content", builder.toString());
                intent.putExtra("selectList", (Serializable) valueBeans);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is always rebuilt from scratch below, so clearing first keeps a value
                // from being added twice.
                if (selectedValues.size() > 0) {
                    selectedValues.clear();
                }
                if (allSelected) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }
                    allSelected = false;
                    selectAllView.setText("全选");
                } else {
                    // Flagged items are skipped, so after select-all the count can be below
                    // items.size() while allSelected is still true.
                    for (int i = 0; i < items.size(); i++) {
                        //带标识的项不参与全选
                        if (TextUtils.isEmpty(items.get(i).getFlag())) {
                            items.get(i).setSelected(true);
                            selectedValues.add(items.get(i).getValue());
                        }
                    }
                    allSelected = true;
                    selectAllView.setText("全不选");
                }
                submitView.setText("确定(" + selectedValues.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取单位及部门
     */
    private void loadDepartments() {
        // The endpoint is the configured OA service base URL followed by the department-list path.
        String url = AppConfig.oaServiceUrl + ApiPaths.DEPARTMENT_LIST;
        com.ab.http.f params = new com.ab.http.f();
        SharePreferenceUtils su = new SharePreferenceUtils(this);
        // The school code comes from shared preferences and falls back to an empty string when it
        // is not stored.
        String schoolCode = su.getString("schoolCode", "");
        params.a("scode", schoolCode);
        // Signing runs after scode is added, so that parameter is in place when the signature is
        // made.
        RequestSigner.sign(params, "scode");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String response) {
                // Cleared before parsing, so a successful response replaces any earlier list
                // rather than adding to it.
                items.clear();
                try {
                    JSONObject object = new JSONObject(response);
                    // The response's "content" field is itself a JSON array held as a string, so
                    // it is parsed a second time.
                    String tokenString = Function.getInstance().getString(object, "content");
                    JSONArray jsonArray = new JSONArray(tokenString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // "dwdm" becomes the value that is matched and counted, and "dwbzmc"
                        // becomes the key that is shown and returned.
                        String value = Function.getInstance().getString(jsonObject, "dwdm");
                        String key = Function.getInstance().getString(jsonObject, "dwbzmc");
                        ValueBean bean = new ValueBean();
                        bean.setValue(value);
                        bean.setKey(key);
                        //判断发送范围中机构列表是否在范围内
                        if (departList != null) {
                            for (ValueBean valueBean : departList) {
                                if (value.equals(valueBean.getValue())) {
                                    bean.setSelected(true);
                                    selectedValues.add(bean.getValue());
                                }
                            }
                        }
                        // Entries from the server never get a flag set here, so each of them can
                        // be tapped and selected.
                        items.add(bean);
                    }
                    // The refresh and the counter update run only after every entry has been
                    // parsed.
                    adapter.notifyDataSetChanged();
                    if (selectedValues.size() == items.size()) {
                        allSelected = true;
                        selectAllView.setText("全不选");
                    }
                    submitView.setText("确定(" + selectedValues.size() + ")");
                } catch (JSONException e) {
                    // On a parse error the items added so far stay in the list, but the adapter is
                    // not notified and the counter is not updated.
                    e.printStackTrace();
                }
            }
        });
    }
}
