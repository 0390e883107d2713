/*
 * Lets the user pick approvers for a mobile-office workflow step from a department list and a
 * person list, then submits the choice. onCreate sets the layout, and init reads the intent
 * extras, finds the views and calls getData. getData loads the departments and loads the persons
 * of the first one; tapping a department reloads the person list. Tapped persons are collected in
 * selectedPersons, keyed by getZgh, and that map is kept when the department changes. The confirm
 * button sends their comma-joined numbers to submit, which ends the activity with RESULT_OK on
 * success or on an already-approved reply.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.DepartMentBean;
import com.valnorix.cplusschool.mobileoa.bean.NoteUserBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeSelectedDepartListActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;// 返回按钮

    private ListView departListView;// 部门列表

    private ListView personListView;// 人员列表

    private TextView confirmButton;// 确定按钮

    private List<DepartMentBean.ContentBean> departs;// 部门数据集合

    private List<NoteUserBean.ContentBean> persons;// 人员数据集合

    private SharePreferenceUtils prefs;// sharepreference工具类

    private String oiId;// 流程id

    /**
     * Read from the fi_id extra and sent as in_fi_id with the string concatenation, so it always
     * goes as text.
     */
    private String fiId;

    private String nodeId;// 节点id

    /**
     * Read from the type extra with a default of -1 and sent unchanged as in_ho_state on submit.
     */
    private int type;

    /**
     * Read from the content extra and sent unchanged as in_ho_de on submit.
     */
    private String content;

    /**
     * Defaults to 1 both here and when the oi_state extra is missing, and is sent as in_oi_state.
     */
    private int oiState = 1;

    /**
     * Can become null when the oi_strs extra is absent, so submit maps null to an empty string; a
     * non-empty value also triggers an extra step after a successful submit.
     */
    private String oiStrs = "";

    private Map<String, NoteUserBean.ContentBean> selectedPersons;// 选中的人员集合

    /**
     * Stays null until the first non-empty person response; each later non-empty response replaces
     * it with a new adapter.
     */
    private PersonAdapter personAdapter;

    /**
     * 网络加载数据
     */
    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.oaServiceUrl + ApiPaths.departListPath;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id",oiId);
        params.a("in_node_id",nodeId);
        // yq_username carries the ROLE_ID preference only when there is no flow id yet; for an
        // existing flow it is sent empty.
        params.a("yq_username",TextUtils.isEmpty( oiId)?prefs.getString("ROLE_ID",""):"");
        params.a("scode",prefs.getString("schoolCode",""));
        // The comma list names the keys to sign, so it must be kept in step with the keys added
        // above.
        RequestSigner.sign(params,"in_node_id,in_oi_id,yq_username,scode");
        com.ab.http.e client = com.ab.http.e.a(this);
        client.a(url, false, params, new ResponseCallback(this,true) {
            @Override
            public void onSuccess(String response) {
                DepartMentBean bean = JsonParser.fromJson(response, DepartMentBean.class);
                // An empty or unparsable reply leaves departs null and the person list untouched.
                if(bean!=null&&bean.getContent()!=null&&bean.getContent().size()>0){
                    departs = bean.getContent();
                    departListView.setAdapter(new DepartAdapter(departs));
                    // The first department is marked selected by default; its persons load with
                    // isDialog false, while a department tap passes true.
                    departs.get(0).setSelected(true);
                    int state = departs.get(0).getState();
                    String yhbh = departs.get(0).getYhbh();
                    loadPersons(yhbh,state,false);
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    @Override
    protected void init() {
        super.init();
        // The extras are read before getData runs, because the request parameters use oiId and
        // nodeId.
        oiId = getIntent().getStringExtra("oi_id");
        fiId = getIntent().getStringExtra("fi_id");
        nodeId = getIntent().getStringExtra("node_id");
        type = getIntent().getIntExtra("type",-1);
        content = getIntent().getStringExtra("content");
        oiState = getIntent().getIntExtra("oi_state",1);
        oiStrs = getIntent().getStringExtra("oi_strs");
        returnButton = (ImageView) findViewById(R.id.iv_select_return);
        departListView = (ListView) findViewById(R.id.lv_depart_list);
        personListView = (ListView) findViewById(R.id.lv_depart_person_list);
        confirmButton = (TextView) findViewById(R.id.tv_depart_confirm);
        prefs = new SharePreferenceUtils(this);
        // Created before getData so the person-load callback can check earlier choices against it.
        selectedPersons = new HashMap<>();
        getData();
    }

    /**
     * Activity的创建方法
     * @param savedInstanceState 缓存数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up every view by id.
        setContentView(R.layout.mobile_office_selected_department_list);
        init();
        setListener();
    }

    /**
     * 设置控件监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按钮禁用防止重复点击
                confirmButton.setEnabled(false);
                // Builds the submit value from the map keys. For selected numbers A and B the
                // builder holds "A,B," and the trailing comma is removed to give "A,B". HashMap
                // order decides the order of the numbers.
                StringBuilder builder = new StringBuilder();
                for (String key : selectedPersons.keySet()) {
                    builder.append(selectedPersons.get(key).getZgh()).append(",");
                }
                // 去掉最后一个逗号
                builder.deleteCharAt(builder.length() - 1);
                // 提交审批信息
                submit(builder.toString());
            }
        });
        departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 设置选中项的样式
                int state = departs.get(position).getState();
                String yhbh = departs.get(position).getYhbh();
                loadPersons(yhbh,state,true);
                // Only the tapped department keeps the selected flag; all others are cleared.
                for (int i = 0; i < departs.size(); i++) {
                    if(i==position){
                        departs.get(i).setSelected(true);
                    } else {
                        departs.get(i).setSelected(false);
                    }
                }
            }
        });
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a person toggles them: a number already in the map is removed and
                // unchecked, otherwise it is added and checked. Persons picked in other
                // departments stay in the map.
                if(selectedPersons.containsKey(persons.get(position).getZgh())){
                    persons.get(position).setSelected(false);
                    selectedPersons.remove(persons.get(position).getZgh());
                } else {
                    persons.get(position).setSelected(true);
                    selectedPersons.put(persons.get(position).getZgh(),persons.get(position));
                }
                // The label shows the count across all departments, for example three picks give
                // "选好了,提交(3)", and the button is enabled only while at least one person is picked.
                if(selectedPersons.size()>0){
                    confirmButton.setText("选好了,提交(" + selectedPersons.size() + ")");
                    confirmButton.setEnabled(true);
                } else {
                    selectedPersons.clear();
                    confirmButton.setText("选择审批人(0)");
                    // 提交按钮禁用
                    confirmButton.setEnabled(false);
                }
                // Redraws the rows so the checkbox matches the bean's selected flag.
                personAdapter.notifyDataSetChanged();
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
     * Asks for the persons of department yhbh with its state; isDialog is passed to the callback
     * as its second argument. A non-empty reply replaces persons and the adapter and re-marks
     * anyone already in selectedPersons. This keeps their checkboxes ticked when a department is
     * revisited.
     */
    private void loadPersons(String yhbh,int state,boolean isDialog){
        String url = AppConfig.oaServiceUrl + ApiPaths.departPersonListPath;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id",oiId);
        params.a("in_node_id",nodeId);
        params.a("in_yhbh",yhbh);
        // Same rule as the department request: ROLE_ID only when oiId is empty.
        params.a("yq_username",TextUtils.isEmpty(oiId)?prefs.getString("ROLE_ID",""):"");
        params.a("in_state",state);
        params.a("scode",prefs.getString("schoolCode",""));
        RequestSigner.sign(params,"in_yhbh,scode,in_state,in_oi_id,yq_username,in_node_id");
        com.ab.http.e client = com.ab.http.e.a(this);
        client.a(url, false, params, new ResponseCallback(this,isDialog) {
            @Override
            public void onSuccess(String response) {
                NoteUserBean bean = JsonParser.fromJson(response, NoteUserBean.class);
                if(bean!=null&&bean.getContent()!=null&&bean.getContent().size()>0){
                    persons = bean.getContent();
                    personAdapter = new PersonAdapter(persons);
                    personListView.setAdapter(personAdapter);
                    // The new beans arrive unselected, so the selection is rebuilt from the map
                    // kept across loads.
                    for (int i = 0;i < persons.size();i++){
                        if(selectedPersons.containsKey(persons.get(i).getZgh())){
                            persons.get(i).setSelected(true);
                        }
                    }
                    personAdapter.notifyDataSetChanged();
                } else {
                    // persons is null before any non-empty load, hence the guard. Clearing the
                    // shared list also empties the adapter, which holds the same list, so the old
                    // department's persons are not shown.
                    if(persons!=null){
                        persons.clear();
                        personAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 提交审批信息的网络请求
     * @param yqUsername 用给户工号，多个用逗号隔开
     */
    private void submit(String yqUsername) {
        String url = AppConfig.oaServiceUrl + ApiPaths.submitPath;
        com.ab.http.f params = new com.ab.http.f();
        // The current user's ROLE_ID goes in in_my_yhbh, while the picked approver numbers go in
        // in_yhbh.
        params.a("in_my_yhbh",prefs.getString("ROLE_ID",""));
        params.a("in_oi_id",oiId);
        params.a("scode", prefs.getString("schoolCode", ""));
        params.a("in_fi_id",fiId+"");
        params.a("in_oi_state",oiState);
        params.a("in_close_node","");
        params.a("strs",oiStrs==null?"":oiStrs);
        params.a("in_node_id", nodeId);
        params.a("in_yhbh",yqUsername);
        params.a("in_sds_code", prefs.getString("schoolCode", ""));
        params.a("in_ho_state",type);
        params.a("in_ho_de",content);
        // Defaults to 1 when the caller passes no in_issendsms extra.
        params.a("in_issendsms",getIntent().getIntExtra("in_issendsms",1));
        params.a("in_type",2);
        // Chooses in_isaddmiddle and other. releaseType 1 to 4 gives 1 with other empty. Any other
        // value uses the qj_oi_id extra: a non-empty "X" gives 2 with other "X", and null or empty
        // gives 0 with other "".
        int releaseType = getIntent().getIntExtra("releaseType", 0);
        String other = "";
        if (releaseType == 1 || releaseType == 2 || releaseType == 3 || releaseType == 4) {
            params.a("in_isaddmiddle",1);
        } else {
            other = getIntent().getStringExtra("qj_oi_id");
            if (!TextUtils.isEmpty(other)) {
                params.a("in_isaddmiddle",2);
            } else {
                params.a("in_isaddmiddle",0);
                // Resets other from a possible null, because getStringExtra returns null when
                // qj_oi_id is missing.
                other = "";
            }
        }
        params.a("in_content","");
        String fj = getIntent().getStringExtra("fj");
        params.a("fj",TextUtils.isEmpty(fj) ? "" : fj);
        String currNode = getIntent().getStringExtra("ni_id");
        params.a("in_currnode",TextUtils.isEmpty(currNode) ? "" : currNode);
        params.a("other",other);
        String fjbstr = getIntent().getStringExtra("fjbstr");
        params.a("fjbstr",TextUtils.isEmpty(fjbstr) ? "" : fjbstr);
        params.a("group","");
        // The signed key list is written in full here; keys added above but left out of it are
        // sent unsigned.
        RequestSigner.sign(params,"in_my_yhbh,scode,in_oi_id,in_fi_id,in_close_node,in_oi_state,strs,in_node_id,in_yhbh,"
                +"in_sds_code,in_ho_state,in_ho_de,in_issendsms,in_type,in_isaddmiddle,in_content,fj,in_currnode,other");
        com.ab.http.e client = com.ab.http.e.a(this);
        client.a(url, false, params, new ResponseCallback(this,true) {
            @Override
            public void a(int i, String s, Throwable throwable) {
                // After the parent handling, the confirm button disabled by the click is enabled
                // again so the user can retry.
                super.a(i, s, throwable);
                confirmButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The reply code in content decides the outcome: "1" and "-1" only show a
                    // failure toast and keep the screen open. "2" means the flow was already
                    // approved and closes the screen with RESULT_OK. Any other value counts as
                    // success.
                    String content = Function.getInstance().getString(object, "content");
                    if ("1".equals(content)) {
                        MessageUtils.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "提交失败!");
                    } else if ("-1".equals(content)) {
                        MessageUtils.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "提交失败!");
                    } else if ("2".equals(content)) {
                        MessageUtils.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "提交失败,该流程已被审批!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Runs only when oi_strs was given; it calls a helper with both release
                        // activity classes before this screen finishes.
                        if(!TextUtils.isEmpty(oiStrs)){
                            com.ab.global.a_2.c().b(MobileOfficeMRReleaseActivity.class);
                            com.ab.global.a_2.c().b(MobileOfficeNewMRReleaseActivity.class);
                        }
                        MessageUtils.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "提交成功!");
                        setResult(RESULT_OK);
                        finish();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON object re-enables the button and reports a
                    // network error instead of closing.
                    confirmButton.setEnabled(true);
                    MessageUtils.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "网络异常");
                }
            }
        });
    }

    /**
     * 部门列表数据适配器
     */
    class DepartAdapter extends BaseAdapter {

        /**
         * Holds the same list object as the activity, so the selected flags set in the click
         * handler change these items too.
         */
        private List<DepartMentBean.ContentBean> departs;

        public DepartAdapter(List<DepartMentBean.ContentBean> departs) {
            this.departs = departs;
        }

        @Override
        public int getCount() {
            return this.departs.size();
        }

        @Override
        public Object getItem(int position) {
            return this.departs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DepartViewHolder departViewHolder = null;
            // Inflates a row only when no recycled view is offered; otherwise the holder stored in
            // the tag is reused, skipping findViewById.
            if (convertView == null) {
                departViewHolder = new DepartViewHolder();
                convertView = View.inflate(MobileOfficeSelectedDepartListActivity.this, R.layout.mobile_office_selected_department_list_item, null);
                // 获得控件
                departViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(departViewHolder);
            } else {
                departViewHolder = (DepartViewHolder) convertView.getTag();
            }
            // 设值
            departViewHolder.nameView.setText(departs.get(position).getOutName());
            return convertView;
        }

        /**
         * 部门列表的视图缓存类
         */
        class DepartViewHolder {
            private TextView nameView;
        }
    }

    /**
     * 人员列表数据适配器
     */
    class PersonAdapter extends BaseAdapter {

        private List<NoteUserBean.ContentBean> persons;

        /**
         * Read once from a string resource when the adapter is built; each person reload builds a
         * new adapter and reads it again.
         */
        private String releaseType = getResources().getString(R.string.releaseType);

        public PersonAdapter(List<NoteUserBean.ContentBean> persons) {
            this.persons = persons;
        }

        @Override
        public int getCount() {
            return this.persons.size();
        }

        @Override
        public Object getItem(int position) {
            return this.persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PersonViewHolder viewHolder = null;
            // New rows are inflated and their name view and checkbox cached in a holder; recycled
            // rows reuse the holder from their tag.
            if (convertView == null) {
                viewHolder = new PersonViewHolder();
                convertView = View.inflate(MobileOfficeSelectedDepartListActivity.this, R.layout.mobile_office_selected_department_person_list_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
                if("5".equals(releaseType)){
                    // The background is looked up by drawable name through
                    // BitmapUtils.getFieldValue.
                    viewHolder.checkBox.setBackgroundResource(BitmapUtils.getFieldValue("select_mobile_office_checkbox"));
                } else {
                    viewHolder.checkBox.setBackgroundResource(BitmapUtils.getFieldValue("select_mobile_office_checkbox"));
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PersonViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(persons.get(position).getXm());
            // The checkbox is set on every bind from the bean's selected flag, because recycled
            // rows would otherwise keep the state of another person.
            viewHolder.checkBox.setChecked(persons.get(position).isSelected());
            return convertView;
        }
        /**
         * 人员列表的视图缓存类
         */
        class PersonViewHolder {
            private TextView nameView;
            private CheckBox checkBox;
        }
    }
}
