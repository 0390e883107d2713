/*
 * Lets the user pick people from an organisation's departments and hands them back to the calling
 * screen as an activity result. On start it loads the department list, highlights the first entry
 * and loads that department's people; tapping another department reloads the person list. Chosen
 * people are kept in one map keyed by zgh, which the person adapter also reads so that its
 * checkboxes stay ticked across department switches. In checkbox mode the confirm button returns
 * every chosen person at once. Otherwise a single tap first asks the server for that person's
 * details and then returns the person.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ResourceUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserInfoBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserListBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按部门选择人员的界面：多选时通过确定按钮返回，单选时点击人员后直接返回
 */
public class MobileOfficeMRReleaseSelectPersonsActivity extends ImmersiveBaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private ListView departmentList;
    private TextView confirmView;
    /**
     * Read from the launching intent in init; its index type switches the screen between
     * multi-select ("checkbox") and single-tap mode.
     */
    private ReleaseBean release;
    private List<ValueBean> departments;
    private DepartmentAdapter departmentAdapter;
    private List<ReleaseUserBean> persons;
    private ListView personList;
    private PersonAdapter personAdapter;
    private SharePreferenceUtils preferences;
    /**
     * Holds the current picks keyed by zgh, so each person appears at most once. It is shared by
     * reference with PersonAdapter and also seeds the confirm count.
     */
    private Map<String, ReleaseUserBean> selectedPersons;

    @Override
    protected void getData() {
        super.getData();
        // Fetches the department list. The comma-separated name list given to RequestSigner.sign
        // matches the one key added here.
        String url = AppConfig.oaServiceUrl + ApiPaths.DEPARTMENT_LIST;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode", preferences.getString("schoolCode", ""));
        RequestSigner.sign(params, "scode");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(MobileOfficeMRReleaseSelectPersonsActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                // Cleared before parsing, so a reload replaces the departments rather than
                // appending to them.
                departments.clear();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String contentLis = Function.getInstance().getString(jsonObject, "content");
                    JSONArray jsonArray = new JSONArray(contentLis);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataObject = jsonArray.getJSONObject(i);
                        // dwdm becomes the key that is later sent as in_ssyjdwm when that
                        // department's people are loaded, and dwbzmc becomes the text shown in the
                        // list.
                        String key = Function.getInstance().getString(dataObject, "dwdm");
                        String value = Function.getInstance().getString(dataObject, "dwbzmc");
                        ValueBean valueBean = new ValueBean();
                        valueBean.setKey(key);
                        valueBean.setValue(value);
                        valueBean.setSelected(false);
                        departments.add(valueBean);
                    }
                    // Highlights the first row to match the automatic load below. With an empty
                    // list nothing is highlighted and no person request is made.
                    departmentAdapter.setSelectedPosition(0);
                    departmentAdapter.notifyDataSetChanged();
                    if (departments.size() > 0) {
                        String key = departments.get(0).getKey();
                        // The first automatic load passes false to ResponseCallback, while taps on
                        // a department pass true.
                        loadPersons(key, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // The intent must carry releaseBean, because getIndexName and getIndexType are called on
        // it with no null check.
        release = (ReleaseBean) getIntent().getSerializableExtra("releaseBean");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("请选择" + release.getIndexName());
        departmentList = (ListView) findViewById(R.id.lv_depart_list);
        personList = (ListView) findViewById(R.id.lv_depart_person_list);
        confirmView = (TextView) findViewById(R.id.tv_depart_confirm);
        // Only the exact string "checkbox" shows the confirm button. Any other type, or null,
        // hides it and switches to single-tap selection.
        if (!"checkbox".equals(release.getIndexType())) {
            confirmView.setVisibility(View.GONE);
        } else {
            confirmView.setVisibility(View.VISIBLE);
        }
        // Must exist before getData runs at the end of init, since every request reads schoolCode
        // from it.
        preferences = new SharePreferenceUtils(this);
        departments = new ArrayList<>();
        // Each adapter wraps the same list object the activity later clears and refills, so
        // calling notifyDataSetChanged is enough to show new data.
        departmentAdapter = new DepartmentAdapter(this, departments);
        departmentList.setAdapter(departmentAdapter);
        selectedPersons = new HashMap<>();
        persons = new ArrayList<>();
        personAdapter = new PersonAdapter(this, persons);
        personList.setAdapter(personAdapter);
        List<ReleaseUserBean> sUserList = (List<ReleaseUserBean>) getIntent().getSerializableExtra("sUserList");
        // Earlier picks passed in by the caller are entered into the map before
        // updateConfirmButton. The button therefore opens with their count, for example "确定(2)"
        // for two entries. Entries that share a zgh collapse into one, and the later one wins.
        if (sUserList != null) {
            for (ReleaseUserBean releaseUserBean : sUserList) {
                selectedPersons.put(releaseUserBean.getZgh(), releaseUserBean);
            }
        }
        updateConfirmButton();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_mr_release_select_persons);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                departmentAdapter.setSelectedPosition(position);
                departmentAdapter.notifyDataSetChanged();
                String key = departments.get(position).getKey();
                loadPersons(key, true);
            }
        });
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In single mode a tap never changes the map. It goes straight to
                // finishWithPerson, which finishes the screen once the request completes.
                if (!"checkbox".equals(release.getIndexType())) {
                    finishWithPerson(persons.get(position));
                } else {
                    // A second tap on a picked person unticks it and removes its key. Storing the
                    // list bean on a first tap replaces any caller-supplied bean that has the same
                    // zgh.
                    if (selectedPersons.containsKey(persons.get(position).getZgh())) {
                        persons.get(position).setSelected(false);
                        selectedPersons.remove(persons.get(position).getZgh());
                    } else {
                        persons.get(position).setSelected(true);
                        selectedPersons.put(persons.get(position).getZgh(), persons.get(position));
                    }
                    updateConfirmButton();
                    personAdapter.notifyDataSetChanged();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ReleaseUserBean> selectList = new ArrayList<>();
                Set<Map.Entry<String, ReleaseUserBean>> entrys = selectedPersons.entrySet();
                StringBuffer buffer = new StringBuffer();
                for (Map.Entry<String, ReleaseUserBean> entry : entrys) {
                    ReleaseUserBean bean = entry.getValue();
                    // Only beans whose selected flag is true are returned. A map entry whose bean
                    // is flagged false still counts on the button but is left out of the result.
                    if (bean.isSelected()) {
                        buffer.append(bean.getXm());
                        buffer.append("、");
                        selectList.add(bean);
                    }
                }
                // Removes the trailing separator, so picks 张三 and 李四 give "张三、李四". The order
                // follows HashMap iteration, not the order of tapping.
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("content", buffer.toString());
                // The result carries both the joined display names (content) and the bean list
                // (selectList). finishWithPerson returns the same two extras for a single person.
                intent.putExtra("selectList", (Serializable) selectList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateConfirmButton() {
        // With zero picks the button is disabled, so the confirm handler never runs with an empty
        // map.
        if (selectedPersons.size() > 0) {
            confirmView.setText("确定(" + selectedPersons.size() + ")");
            confirmView.setEnabled(true);
        } else {
            confirmView.setText("确定(0)");
            confirmView.setEnabled(false);
        }
    }

    private void loadPersons(String key, boolean flag) {
        String url = AppConfig.oaServiceUrl + ApiPaths.DEPARTMENT_PERSON_LIST;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_ssyjdwm", key);
        params.a("scode", preferences.getString("schoolCode", ""));
        // The signed name list "in_ssyjdwm,scode" matches the two keys added just above.
        RequestSigner.sign(params, "in_ssyjdwm,scode");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(MobileOfficeMRReleaseSelectPersonsActivity.this, flag) {
            @Override
            public void onSuccess(String content) {
                // Clearing before parsing means a response with no content leaves the right-hand
                // list empty instead of still showing the previous department's people.
                if (persons != null) {
                    persons.clear();
                }
                ReleaseUserListBean userListBean = JsonParser.fromJson(content, ReleaseUserListBean.class);
                if (userListBean != null && userListBean.getContent() != null) {
                    if (!"[]".equals(userListBean.getContent())) {
                        persons.addAll(userListBean.getContent());
                    }
                }
                // PersonAdapter.getView dereferences selectedMap without a null check. This call
                // happens before the first notify that gives the list any rows, so the map is set
                // before any row is drawn.
                personAdapter.setSelectedPersons(selectedPersons);
                personAdapter.notifyDataSetChanged();
            }
        });
    }

    class DepartmentAdapter extends BaseAdapter {

        private List<ValueBean> departments;
        private Context context;

        public DepartmentAdapter(Context context, List<ValueBean> departments) {
            this.departments = departments;
            this.context = context;
        }

        /**
         * Defaults to 0 and is not checked against the list size. A value that matches no row
         * simply highlights nothing.
         */
        private int selectedPosition;

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public int getCount() {
            return departments.size();
        }

        @Override
        public Object getItem(int position) {
            return departments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DepartmentViewHolder departmentViewHolder = null;
            if (convertView == null) {
                departmentViewHolder = new DepartmentViewHolder();
                convertView = View.inflate(context, R.layout.mobile_office_selected_department_list_item, null);
                departmentViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(departmentViewHolder);
            } else {
                departmentViewHolder = (DepartmentViewHolder) convertView.getTag();
            }
            // Both branches reset the background and text colour, because recycled row views keep
            // whatever styling they had at their previous position.
            if (position == selectedPosition) {
                convertView.setBackgroundResource(R.color.gray);
                departmentViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.logo_color));
            } else {
                convertView.setBackgroundResource(R.color.white);
                departmentViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray333));
            }
            departmentViewHolder.nameView.setText(departments.get(position).getValue());
            return convertView;
        }

        class DepartmentViewHolder {
            private TextView nameView;
        }
    }

    class PersonAdapter extends BaseAdapter {
        private String releaseType = getResources().getString(R.string.releaseType);
        private List<ReleaseUserBean> persons;
        private Context context;

        public PersonAdapter(Context context, List<ReleaseUserBean> persons) {
            this.persons = persons;
            this.context = context;
        }

        private Map<String, ReleaseUserBean> selectedMap;

        public void setSelectedPersons(Map<String, ReleaseUserBean> selectedPersons) {
            this.selectedMap = selectedPersons;
        }

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PersonViewHolder personViewHolder = null;
            // This only ever sets the flag to true. Clearing it is left to the click handler, so a
            // person who is in the map shows as ticked after every reload.
            if (selectedMap.containsKey(persons.get(position).getZgh())) {
                persons.get(position).setSelected(true);
            }
            if (convertView == null) {
                personViewHolder = new PersonViewHolder();
                convertView = View.inflate(context, R.layout.mobile_office_selected_department_person_list_item, null);
                personViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                personViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
                "5".equals(releaseType);
                personViewHolder.checkBox.setBackgroundResource(ResourceUtils.getDrawableId("select_mobile_office_checkbox"));
                // Visibility is set only when a row is first inflated. That is sufficient because
                // the index type does not change while the screen is open.
                if (!"checkbox".equals(release.getIndexType())) {
                    personViewHolder.checkBox.setVisibility(View.GONE);
                } else {
                    personViewHolder.checkBox.setVisibility(View.VISIBLE);
                }
                convertView.setTag(personViewHolder);
            } else {
                personViewHolder = (PersonViewHolder) convertView.getTag();
            }
            personViewHolder.nameView.setText(persons.get(position).getXm());
            // Reapplied on every bind, because a recycled row would otherwise keep the previous
            // person's checkbox state.
            personViewHolder.checkBox.setChecked(persons.get(position).isSelected());
            return convertView;
        }

        class PersonViewHolder {
            private TextView nameView;
            private CheckBox checkBox;
        }
    }

    /**
     * Returns exactly one person, enriched with the detail record when the server provides one.
     */
    private void finishWithPerson(ReleaseUserBean releaseUserBean) {
        String url = AppConfig.oaServiceUrl + ApiPaths.PERSON_INFO;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode", preferences.getString("schoolCode", ""));
        params.a("zgh", releaseUserBean.getZgh());
        RequestSigner.sign(params, "zgh,scode");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(MobileOfficeMRReleaseSelectPersonsActivity.this, true) {
            @Override
            public void onError(String content) {
                // In this path the tapped person is returned without extra details.
                List<ReleaseUserBean> selectList = new ArrayList<>();
                selectList.add(releaseUserBean);
                Intent intent = new Intent();
                intent.putExtra("content", releaseUserBean.getXm());
                intent.putExtra("selectList", (Serializable) selectList);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String contentValue = Function.getInstance().getString(jsonObject, "content");
                    // The content field is itself parsed as a ReleaseUserInfoBean. If that parse
                    // yields null, the bean is returned unchanged.
                    ReleaseUserInfoBean info = JsonParser.fromJson(contentValue, ReleaseUserInfoBean.class);
                    if (info != null) {
                        releaseUserBean.addInfo(info);
                    }
                    List<ReleaseUserBean> selectList = new ArrayList<>();
                    selectList.add(releaseUserBean);
                    Intent intent = new Intent();
                    intent.putExtra("content", releaseUserBean.getXm());
                    intent.putExtra("selectList", (Serializable) selectList);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int errorCode, String status, Throwable t) {
                // The body matches onError: the tapped person is returned without details.
                List<ReleaseUserBean> selectList = new ArrayList<>();
                selectList.add(releaseUserBean);
                Intent intent = new Intent();
                intent.putExtra("content", releaseUserBean.getXm());
                intent.putExtra("selectList", (Serializable) selectList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
