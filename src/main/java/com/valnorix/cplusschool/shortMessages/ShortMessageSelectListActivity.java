/*
 * Lets the user build a recipient list for a short message by picking colleagues grouped by
 * department, plus typed phone numbers entered on ShortMessageInputPhoneActivity. Departments come
 * from one server call, and tapping a row loads that department's people into a grid; tapping a
 * person, a strip cell or a row's checkbox adds or removes people. Chosen people are kept twice,
 * in the ordered selectedPersons list shown in the strip and in the selectedUserIds map keyed by
 * user id, and each department bean's sMap holds its selected members, which drives the row's
 * select-all checkbox. Next either returns the choice to the caller when skipType is 1, or
 * forwards it with the incoming message text to ShortMessageSendActivity.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.adapter.MultipleItemAdapter;
import com.valnorix.cplusschool.shortMessages.bean.DepartPersonBean;
import com.valnorix.cplusschool.shortMessages.bean.DepartmentBean;
import com.valnorix.cplusschool.widget.GridViewInScrollView;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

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
 * <p>Description:短信群发选择列表</p>
 */

public class ShortMessageSelectListActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleText;
    private LinearLayout inputPhoneLayout;
    private TextView inputPhonesText;
    private TextView selectedCountText;
    private RecyclerView selectedRecyclerView;
    private ListViewInScrollView groupListView;
    private GridViewInScrollView personGridView;

    /**
     * Department rows; the same list instance is handed to groupAdapter, so appending to it and
     * notifying is enough to refresh the list view.
     */
    private List<DepartmentBean> departments;
    /**
     * Chosen recipients in display order; it backs selectedAdapter, and each change to it has to
     * be mirrored in selectedUserIds.
     */
    private List<DepartPersonBean> selectedPersons;
    /**
     * People of the department loaded last; replaced by a new list on every load and null until
     * the first one arrives.
     */
    private List<DepartPersonBean> departPersons;
    private MultipleItemAdapter selectedAdapter;
    private MyListViewAdapter groupAdapter;
    private PersonListAdapter personAdapter;
    /**
     * Chosen people keyed by user id, used for membership tests and for the grid's selected
     * background.
     */
    private Map<String, DepartPersonBean> selectedUserIds;
    /**
     * Stays -1 until a department row or its checkbox is tapped; the load handler and
     * updateDepartmentSelectAll index departments with it.
     */
    private int currentDepartmentIndex = -1;//当前选中部门的索引

    private int skipType;//跳转类型：为1时把选择结果返回上一页面
    /**
     * onActivityResult only takes phone text back for this request code.
     */
    private static int inputPhonesRequestCode = 18;//手机号输入的请求码

    @Override
    protected void init() {
        super.init();
        // Defaults to -1 when the extra is absent, and any value other than 1 takes the
        // forward-to-send path on Next.
        skipType = getIntent().getIntExtra("skipType", -1);
        //titile
        returnButton = (ImageView) findViewById(R.id.iv_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择联系人");
        titleText = (TextView) findViewById(R.id.tv_next);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("下一步");
        //控件赋值
        inputPhoneLayout = (LinearLayout) findViewById(R.id.ll_input_phone);
        inputPhonesText = (TextView) findViewById(R.id.tv_input_phones);
        selectedCountText = (TextView) findViewById(R.id.tv_msg_selected_count);
        selectedRecyclerView = (RecyclerView) findViewById(R.id.rlv_msg_selected);
        // The strip is five cells wide, so a sixth pick starts a second row.
        selectedRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        selectedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        groupListView = (ListViewInScrollView) findViewById(R.id.lv_msg_select_group);
        personGridView = (GridViewInScrollView) findViewById(R.id.gv_msg_select_group_person);

        selectedUserIds = new HashMap<>();
        selectedPersons = new ArrayList<>();
        //skipType为1时，恢复传入的手机号和已选联系人
        if (skipType == 1) {
            // In return mode the phone text and recipients the caller passed in are restored, so
            // an earlier choice can be edited rather than rebuilt.
            String inputPhones = getIntent().getStringExtra("inputPhones");
            if (inputPhonesText != null)
                inputPhonesText.setText(inputPhones);
            // Each restored entry goes into both the list and the id map so the two start in step;
            // a missing extra leaves both empty.
            List<DepartPersonBean> datas = (List<DepartPersonBean>) getIntent().getSerializableExtra("selecetedList");
            if (datas != null) {
                for (DepartPersonBean person : datas) {
                    selectedPersons.add(person);
                    selectedUserIds.put(person.getUserid(), person);
                }
            }
        }
        // The strip adapter wraps selectedPersons itself, so a position in the strip is an index
        // into that list.
        selectedAdapter = new MultipleItemAdapter(this, selectedPersons);
        selectedRecyclerView.setAdapter(selectedAdapter);
        departments = new ArrayList<>();
        // Adapters are built only if not already present; the person grid is given its adapter
        // later, once a department's people are parsed.
        if (groupAdapter == null)
            groupAdapter = new MyListViewAdapter(this, departments);
        if (personAdapter == null)
            personAdapter = new PersonListAdapter(this);
        groupListView.setAdapter(groupAdapter);
        // Departments are fetched last so the list and adapter that handleData fills already
        // exist.
        loadDepartments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the phone-entry screen's result is used, and its "phones" extra replaces the
            // field text entirely.
            if (requestCode == inputPhonesRequestCode && data != null) {
                String phones = data.getStringExtra("phones");
                inputPhonesText.setText(phones);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_select_list);
        // init has to run before setListener, because the listeners use the views and
        // selectedAdapter created there.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        //跳转到输入电话号码的界面
        inputPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShortMessageSelectListActivity.this, ShortMessageInputPhoneActivity.class);
                // The current text is passed so the phone-entry screen starts from it.
                intent.putExtra("inputPhones", inputPhonesText.getText().toString());
                startActivityForResult(intent, inputPhonesRequestCode);
            }
        });
        //取消选中联系人
        selectedAdapter.setListener(new MultipleItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The strip position equals the index in selectedPersons, which is read several
                // times before the removal.
                int position = selectedRecyclerView.getChildPosition(view);
                if (selectedUserIds.containsKey(selectedPersons.get(position).getUserid())) {
                    selectedUserIds.remove(selectedPersons.get(position).getUserid());
                }
                // Only the open department's sMap is trimmed here; any other department is brought
                // back in line when its people are next loaded, since that rebuilds sMap from
                // selectedUserIds.
                if (currentDepartmentIndex >= 0 && departments.get(currentDepartmentIndex).sMap.containsKey(selectedPersons.get(position).getUserid())) {
                    departments.get(currentDepartmentIndex).sMap.remove(selectedPersons.get(position).getUserid());
                    updateDepartmentSelectAll();
                }
                selectedAdapter.removeItem(position);
                // The count is read from selectedPersons after the adapter call, and the grid is
                // redrawn so the removed person loses the selected background.
                selectedCountText.setText("已选联系人(" + selectedPersons.size() + ")");
                personAdapter.notifyDataSetChanged();
            }
        });
        //选中当前部门里面的单个联系人
        personGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // A tap toggles the person: if the id map has them they leave the map, the
                // department's sMap and the strip; otherwise they are added to all three.
                if (selectedUserIds.containsKey(departPersons.get(pos).getUserid())) {
                    selectedUserIds.remove(departPersons.get(pos).getUserid());
                    if (departments.get(currentDepartmentIndex).sMap.containsKey(departPersons.get(pos).getUserid())) {
                        departments.get(currentDepartmentIndex).sMap.remove(departPersons.get(pos).getUserid());
                    }
                    // The strip index is found by matching user id, because grid and strip
                    // positions are unrelated; the loop stops at the first match.
                    for (int i = 0; i < selectedPersons.size(); i++) {
                        if (departPersons.get(pos).getUserid().equals(selectedPersons.get(i).getUserid())) {
                            selectedAdapter.removeItem(i);
                            break;
                        }
                    }
                } else {
                    if (!departments.get(currentDepartmentIndex).sMap.containsKey(departPersons.get(pos).getUserid())) {
                        departments.get(currentDepartmentIndex).sMap.put(departPersons.get(pos).getUserid(), departPersons.get(pos));
                    }
                    selectedUserIds.put(departPersons.get(pos).getUserid(), departPersons.get(pos));
                    // Inserting at the current size appends the person to the end of the strip.
                    selectedAdapter.insertItem(departPersons.get(pos), selectedPersons.size());
                }
                // After either branch the count, grid highlights and select-all flag are
                // refreshed; e.g. picking the last unchosen of 4 people makes sMap size 4 and
                // ticks the row.
                selectedCountText.setText("已选联系人(" + selectedPersons.size() + ")");
                personAdapter.notifyDataSetChanged();
                updateDepartmentSelectAll();
            }
        });
        //单击部门信息跳转到部门里面的联系人
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // The index must be set before loading, because the load handler records
                // selections into this department's sMap.
                currentDepartmentIndex = pos;
                String departCode = departments.get(pos).getDwdm();
                // A plain row tap asks for no bulk change, so after loading only the select-all
                // flag is recomputed.
                loadDepartmentPersons(departCode, false, false);
            }
        });
        //下一步：返回选择结果或跳转到短信发送界面
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 hands the list and trimmed phone text back and closes; otherwise this
                // screen stays on the back stack beneath the send screen.
                if (skipType == 1) {
                    Intent intent = new Intent();
                    // selectedPersons is the ArrayList created in init, which is serializable, so
                    // the cast holds.
                    intent.putExtra("selectedList", (Serializable) selectedPersons);
                    intent.putExtra("inputPhones", inputPhonesText.getText().toString().trim());
                    ShortMessageSelectListActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The message text received when this screen opened is forwarded unchanged.
                    String sendContent = getIntent().getStringExtra("sendContent");
                    Intent intent = new Intent(ShortMessageSelectListActivity.this, ShortMessageSendActivity.class);
                    intent.putExtra("sendContent", sendContent);
                    intent.putExtra("selectedList", (Serializable) selectedPersons);
                    intent.putExtra("inputPhones", inputPhonesText.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
        //返回
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /***加载部门信息**/
    private void loadDepartments() {
        // Departments are asked for by the user id stored under "ROLE_ID" in shared preferences.
        ServerRequestParams params = new ServerRequestParams("getSmsMessageDepartmentByUserid");
        String user_id = new SharePreferenceUtils(this).getString("ROLE_ID", "");
        params.a("userid", user_id);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            // Reads the response's "data" field through Function, parses it as a JSON array and
            // appends one DepartmentBean per object to departments; parse errors are only logged.
            @Override
            public void handleData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String dataArray = Function.getInstance().getString(jsonObject, "data");
                    JSONArray departArray = new JSONArray(dataArray);
                    for (int i = 0; i < departArray.length(); i++) {
                        JSONObject departInfo = departArray.getJSONObject(i);
                        DepartmentBean departmentBean = new DepartmentBean();
                        departmentBean.setDwdm(Function.getInstance().getString(departInfo, "dwdm"));
                        departmentBean.setDwbzmc(Function.getInstance().getString(departInfo, "dwbzmc"));
                        departmentBean.setDwjc(Function.getInstance().getString(departInfo, "dwjc"));
                        departmentBean.setSsdwbm(Function.getInstance().getString(departInfo, "ssdwbm"));
                        departmentBean.setSds_code(Function.getInstance().getString(departInfo, "sds_code"));
                        departments.add(departmentBean);
                    }
                    groupAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /******************************
     * 更新部门选中状态：判断部门里面所有的联系人是不是全部都选中了，是的话显示成全选；或者否的话改成不全选
     *****************************/
    private void updateDepartmentSelectAll() {
        // A row counts as all selected only when every loaded person is in sMap and there is at
        // least one; e.g. 3 of 3 gives true, 2 of 3 false, and an empty department, 0 of 0, also
        // false. It reads departPersons, so it belongs after a department's people are loaded.
        if (departments.get(currentDepartmentIndex).sMap.size() == departPersons.size() && departPersons.size() > 0) {
            departments.get(currentDepartmentIndex).setSelectedAll(true);
        } else {
            departments.get(currentDepartmentIndex).setSelectedAll(false);
        }
        groupAdapter.notifyDataSetChanged();
    }

    /***根据部门id加载部门里面的同事**/
    private void loadDepartmentPersons(String departCode, final boolean selectAll, final boolean checked) {
        // selectAll and checked come from the row checkbox and ask for a bulk select or deselect
        // once the people arrive; a plain row tap passes false for both.
        ServerRequestParams params = new ServerRequestParams("getSmsMessageUseridByDepartment");
        params.a("depid", departCode);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                // Emptying the list the grid still holds clears the old department from view
                // before the new response is parsed.
                if (departPersons != null && departPersons.size() > 0) {
                    departPersons.clear();
                    personAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String dataArray = Function.getInstance().getString(jsonObject, "data");
                    JSONArray personArray = new JSONArray(dataArray);
                    // A new list is built on every load rather than reusing the cleared one, so
                    // each load holds new bean objects.
                    departPersons = new ArrayList<>();
                    for (int i = 0; i < personArray.length(); i++) {
                        JSONObject departInfo = personArray.getJSONObject(i);
                        DepartPersonBean departPersonBean = new DepartPersonBean();
                        departPersonBean.setUserid(Function.getInstance().getString(departInfo, "userid"));
                        departPersonBean.setXm(Function.getInstance().getString(departInfo, "xm"));
                        departPersonBean.setPhone(Function.getInstance().getString(departInfo, "phone"));
                        departPersonBean.setDepdm(Function.getInstance().getString(departInfo, "depdm"));
                        departPersonBean.setYx(Function.getInstance().getString(departInfo, "yx"));
                        departPersons.add(departPersonBean);
                        // sMap is rebuilt from selectedUserIds here so it reflects changes made
                        // elsewhere, such as removals from the strip while another department was
                        // open.
                        if (selectedUserIds.containsKey(departPersonBean.getUserid())) {//如果里面有，就把选中的联系人添加到选中的部门里面
                            if (!departments.get(currentDepartmentIndex).sMap.containsKey(departPersonBean.getUserid())) {
                                departments.get(currentDepartmentIndex).sMap.put(departPersonBean.getUserid(), departPersonBean);
                            }
                        } else {//如果联系人没选中
                            if (departments.get(currentDepartmentIndex).sMap.containsKey(departPersonBean.getUserid())) {
                                departments.get(currentDepartmentIndex).sMap.remove(departPersonBean.getUserid());
                            }
                        }
                    }
                    // The adapter is attached on every load; the first load is where the grid
                    // first gets it.
                    personAdapter.setPersons(departPersons);
                    personGridView.setAdapter(personAdapter);
                    personAdapter.notifyDataSetChanged();
                    // The checkbox path applies the bulk change and keeps the flag the checkbox
                    // already set; the row path recomputes the flag.
                    if (selectAll) {
                        selectAllPersons(checked);
                    } else {
                        updateDepartmentSelectAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***单击部门里面的全选按钮，则选中部门里面的同事***/
    private void selectAllPersons(boolean checked) {
        // When checked, each person not yet chosen is appended to the list, map and sMap; when
        // unchecked, each chosen one leaves all three. E.g. 4 people with 1 chosen: checking adds
        // 3 and the count grows by 3.
        for (int i = 0; i < departPersons.size(); i++) {
            if (checked) {
                if (!selectedUserIds.containsKey(departPersons.get(i).getUserid())) {
                    selectedPersons.add(departPersons.get(i));
                    selectedUserIds.put(departPersons.get(i).getUserid(), departPersons.get(i));
                    if (!departments.get(currentDepartmentIndex).sMap.containsKey(departPersons.get(i).getUserid()))
                        departments.get(currentDepartmentIndex).sMap.put(departPersons.get(i).getUserid(), departPersons.get(i));
                }
            } else {
                if (selectedUserIds.containsKey(departPersons.get(i).getUserid())) {
                    // Removes the bean stored under that user id in the map rather than the
                    // freshly loaded one, because reloads create new bean objects.
                    selectedPersons.remove(selectedUserIds.get(departPersons.get(i).getUserid()));
                    selectedUserIds.remove(departPersons.get(i).getUserid());
                    if (departments.get(currentDepartmentIndex).sMap.containsKey(departPersons.get(i).getUserid()))
                        departments.get(currentDepartmentIndex).sMap.remove(departPersons.get(i).getUserid());
                }
            }
        }
        // The list was changed directly instead of through insertItem or removeItem, so the whole
        // strip is refreshed.
        selectedAdapter.notifyDataSetChanged();
        personAdapter.setPersons(departPersons);
        personAdapter.notifyDataSetChanged();
        selectedCountText.setText("已选联系人(" + selectedPersons.size() + ")");
    }

    /**
     * *************************
     * ListView分组内容适配器
     ****************************/
    private class MyListViewAdapter extends BaseAdapter {
        private Context context;
        /**
         * Set from the constructor argument, which here is the activity's own departments list.
         */
        private List<DepartmentBean> departments;

        public MyListViewAdapter(Context context, List<DepartmentBean> departments) {
            this.departments = departments;
            this.context = context;
        }

        @Override
        public int getCount() {
            return departments.size();
        }

        /**
         * getItem and getItemId carry no data; the click handlers index departments by position
         * directly.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View v;
            DepartmentViewHolder holder;
            // Rows are recycled through a holder kept in the view tag, and inflated only when
            // there is no view to reuse.
            if (view == null) {
                holder = new DepartmentViewHolder();
                v = View.inflate(context, R.layout.short_message_select_listview_item, null);
                holder.nameText = (TextView) v.findViewById(R.id.tv_msg_select_group_name);
                holder.checkBox = (CheckBox) v.findViewById(R.id.cb_msg_group_selected);
                v.setTag(holder);
            } else {
                v = view;
                holder = (DepartmentViewHolder) view.getTag();
            }
            holder.nameText.setText(departments.get(position).getDwbzmc());
            //选中部门的时候处理事件
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                // The listener is set again on each getView, so the captured position matches the
                // row a recycled view now shows.
                @Override
                public void onClick(View view) {
                    // The tapped row becomes the current department, since the load and bulk
                    // selection work on that index.
                    currentDepartmentIndex = position;
                    // The flag is flipped and the department loaded with the opposite of its old
                    // state as the bulk choice; e.g. an unticked row loads with checked true and
                    // selects everyone.
                    boolean checked = departments.get(position).isSelectedAll();
                    if (checked) {
                        departments.get(position).setSelectedAll(false);
                    } else {
                        departments.get(position).setSelectedAll(true);
                    }
                    String departCode = departments.get(position).getDwdm();
                    loadDepartmentPersons(departCode, true, !checked);
                }
            });
            // setChecked does not fire the click listener, so restoring the state here starts no
            // load.
            holder.checkBox.setChecked(departments.get(position).isSelectedAll());
            return v;
        }

        class DepartmentViewHolder {
            private TextView nameText;//部门名称
            private CheckBox checkBox;//全选或者取消全选
        }
    }

    /***
     * gridview内容适配器
     **/
    private class PersonListAdapter extends BaseAdapter {
        private Context context;
        /**
         * Null until setPersons is called.
         */
        private List<DepartPersonBean> persons;

        public PersonListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list itself, so later changes to it show after a notify.
         */
        public void setPersons(List<DepartPersonBean> persons) {
            this.persons = persons;
        }

        @Override
        public int getCount() {
            // Reads persons, which is why the grid is only given this adapter after setPersons.
            return persons.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v;
            PersonViewHolder holder;
            if (view == null) {
                holder = new PersonViewHolder();
                v = View.inflate(context, R.layout.short_message_select_list_item, null);
                holder.nameText = (TextView) v.findViewById(R.id.tv_msg_select_name);
                v.setTag(holder);
            } else {
                v = view;
                holder = (PersonViewHolder) view.getTag();
            }

            String name = persons.get(i).getXm();
            if (name != null) {
                // Names longer than three characters use size 13 and shorter ones 14; e.g. a
                // four-character name gets 13, a three-character one 14.
                if (name.length() > 3) {
                    holder.nameText.setTextSize(13);
                } else {
                    holder.nameText.setTextSize(14);
                }
                holder.nameText.setText(name);
            }
            DepartPersonBean person = persons.get(i);
            // The highlight comes from selectedUserIds, not from sMap, so any change to that map
            // needs a notifyDataSetChanged on this adapter to show.
            if (selectedUserIds.containsKey(person.getUserid())) {
                v.setBackgroundResource(R.drawable.short_msg_selected);
            } else {
                v.setBackgroundResource(R.drawable.short_msg_unselect);
            }
            return v;
        }

        class PersonViewHolder {
            private TextView nameText;
        }
    }
}
