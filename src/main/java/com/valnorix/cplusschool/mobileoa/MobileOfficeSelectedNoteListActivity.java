/*
 * Shows the flow nodes of an office flow instance and lets the user pick the node the instance is
 * submitted to. Intent extras read in init choose the loader: type 4 loads the instance's own
 * nodes, and a tap hands the node id and sequence back to the caller. Other types load the nodes
 * for the flow, and a tap leads to one of four things: a direct submission, a group picker, a
 * server lookup of the node's users, or a person picker. selectedNodeId, selectedGroups and the
 * intent extras are shared state that submitFlow reads later, so a node tap must set them before
 * any submission. Picker results come back through onActivityResult and end in submitFlow.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.mobileoa.bean.NoteListBean;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择流程节点
 */
public class MobileOfficeSelectedNoteListActivity extends ImmersiveBaseActivity {

    private ListView noteListView;
    private ImageView returnButton;

    /**
     * Assigned only from a non-empty server response, at the same moment the adapter is attached,
     * so every row the click listener can receive has a matching entry here.
     */
    private List<NoteListBean.ContentBean> noteList;

    private CommDialog commDialog;
    private SharePreferenceUtils prefs;
    private String content;
    /**
     * Set on each tap outside type-4 mode, before any dialog or picker opens. submitFlow sends it
     * as in_node_id, and the person picker receives it as node_id.
     */
    private String selectedNodeId;//选中的节点ID

    private String officeInfoId;
    private String flowInfoId;
    /**
     * Read from the "type" extra, defaulting to -1. The value 4 switches the screen to
     * instance-node mode. Any other value is sent as in_ho_state and forwarded to the person
     * picker.
     */
    private int noteType;
    /**
     * Taken from the "tsmess" extra. When it is non-empty, tapping a node whose state is 0 shows a
     * yes/no dialog instead of submitting at once.
     */
    private String tipMessage;//提交提示消息
    /**
     * Starts empty, so any submission that skips the group picker sends an empty group parameter.
     * It is replaced only when the group picker returns data.
     */
    private String selectedGroups = "";

    /**
     * Loads the nodes of the flow named by fi_id for the instance oi_id. The optional oi_strs
     * extra is sent as strs and falls back to an empty string.
     */
    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.oaServiceUrl + ApiPaths.NODE_LIST;
        SharePreferenceUtils spf = new SharePreferenceUtils(this);
        f params = new f();
        params.a("in_fi_id", flowInfoId + "");//流程ID
        params.a("in_oi_id", officeInfoId);
        String oiStrs = getIntent().getStringExtra("oi_strs");
        params.a("strs", TextUtils.isEmpty(oiStrs) ? "" : oiStrs);
        params.a("scode", spf.getString("schoolCode", ""));
        // Only in_fi_id, in_oi_id and scode are named for signing. The strs value travels with the
        // request but is not in the signed list.
        RequestSigner.sign(params, "in_fi_id,in_oi_id,scode");
        e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                NoteListBean noteListBean = JsonParser.parse(content, NoteListBean.class);
                // An empty, missing or unparsable content list leaves the view without an adapter,
                // so the screen stays blank and taps cannot occur.
                if (noteListBean != null && noteListBean.getContent() != null && noteListBean.getContent().size() > 0) {
                    noteList = noteListBean.getContent();
                    noteListView.setAdapter(new NoteAdapter(noteList));
                }
            }
        });
    }

    /**
     * Reads every extra before choosing a loader, because both loaders and the later submission
     * depend on officeInfoId, flowInfoId and noteType.
     */
    @Override
    protected void init() {
        super.init();
        commDialog = new CommDialog(this);
        prefs = new SharePreferenceUtils(this);
        tipMessage = getIntent().getStringExtra("tsmess");
        officeInfoId = getIntent().getStringExtra("oi_id");
        flowInfoId = getIntent().getStringExtra("fi_id");
        noteType = getIntent().getIntExtra("type", -1);
        content = getIntent().getStringExtra("content");

        returnButton = findViewById(R.id.iv_return);
        noteListView = findViewById(R.id.lv_mobile_office_note_list);
        // Type 4 uses the instance node list, which is signed over in_oi_id and scode only. Every
        // other type, including the default -1, uses the flow node list.
        if (noteType == 4) {
            loadNoteList();//获取数据
        } else {
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Cancelling a picker leaves the user on this list with the
        // chosen node still stored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x1001:
                    // A person-picker result with RESULT_OK but no data is treated as already
                    // finished, so this screen also closes with RESULT_OK and submits nothing.
                    if (data == null) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    SelectUserBean mapBean = (SelectUserBean) data.getSerializableExtra("selectMapBean");
                    if (mapBean != null) {
                        LinkedHashMap<String, UserBean> userBeanMap = mapBean.getSelectMap();// 已选择的人员信息
                        StringBuilder zghsSb = new StringBuilder();
                        // Joins each user's zgh in map insertion order, each followed by a comma.
                        // For example, users A1 and B2 give "A1,B2,", and the next step trims that
                        // to "A1,B2" for in_yhbh.
                        for (String key : userBeanMap.keySet()) {
                            UserBean userBean = userBeanMap.get(key);
                            zghsSb.append(userBean.getZgh()).append(",");
                        }
                        zghsSb.deleteCharAt(zghsSb.length() - 1);
                        submitFlow(zghsSb.toString());
                    }
                    break;
                // On the group-picker result, the chosen groups are stored when data is present.
                // The flow is then submitted with an empty user list.
                case 0x1122:
                    if (data != null) {
                        selectedGroups = data.getStringExtra("selectedGroups");
                    }
                    submitFlow("");
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, which looks up views. setListener runs after init
        // because it attaches to the views init assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_selected_note_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // In type-4 mode a tap submits nothing. It returns the node's ni_id as a string
                // and ni_xh to the caller, then closes.
                if (noteType == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("node_id", noteList.get(position).getNi_id() + "");
                    intent.putExtra("ni_xh", noteList.get(position).getNi_xh());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The node state picks the path. State 0 submits without users, possibly after
                    // the tip dialog. A positive state needs users. A negative state does nothing.
                    int isDone = noteList.get(position).getState();
                    // 流程节点ID
                    selectedNodeId = noteList.get(position).getNi_id() + "";
                    if (isDone == 0) {
                        if (!TextUtils.isEmpty(tipMessage)) {
                            // Each callback leads on differently. One submits straight away with
                            // no users. The other opens the document selection list with this
                            // screen's title, and that list's result returns under request 0x1122.
                            new MessageDialog.Builder(activity).l(R.string.trip).c(tipMessage)
                                    .b("是").a("否")
                                    .a(new com.hjq.dialog.e() {
                                        @Override
                                        public void a(Dialog dialog) {
                                            submitFlow("");
                                        }

                                        @Override
                                        public void b(Dialog dialog) {
                                            Intent intent = new Intent(activity, MobileOfficeDocementSelectListActivity.class);
                                            intent.putExtra("title", getIntent().getStringExtra("title"));
                                            startActivityForResult(intent, 0x1122);
                                        }
                                    }).i();

                        } else {
                            submitFlow("");
                        }
                    } else if (isDone > 0) {
                        // When sfmrtj is 1, a confirm dialog asks first. Confirming fetches the
                        // node's users from the server and submits to them. Declining opens the
                        // person picker.
                        if (noteList.get(position).getSfmrtj() == 1) {//根据sfmrtj字段来弹框提示确认人员选择框
                            commDialog.showConfirmDialog("否", "是", getString(R.string.trip), "是否确认提交至所选择节点?", new CommDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean isConfirm) {
                                    if (isConfirm) {//不需要选人
                                        commDialog.dismissDialog();
                                        fetchNodeUsers(selectedNodeId);
                                    } else {
                                        // These extras match the ones in the branch below, so a
                                        // change to one list must be made in both.
                                        Intent intent = new Intent(MobileOfficeSelectedNoteListActivity.this, MobileOfficeSelectPersonListActivity.class);
                                        intent.putExtra("oi_id", officeInfoId);
                                        intent.putExtra("fi_id", flowInfoId);
                                        intent.putExtra("node_id", selectedNodeId + "");
                                        intent.putExtra("type", noteType);
                                        intent.putExtra("in_issendsms", getIntent().getIntExtra("in_issendsms", 1));
                                        intent.putExtra("content", content);
                                        intent.putExtra("releaseType", getIntent().getIntExtra("releaseType", 0));
                                        intent.putExtra("oi_state", getIntent().getIntExtra("oi_state", 1));
                                        intent.putExtra("oi_strs", getIntent().getStringExtra("oi_strs"));
                                        intent.putExtra("fj", getIntent().getStringExtra("fj"));
                                        intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                                        intent.putExtra("qj_oi_id", getIntent().getStringExtra("qj_oi_id"));
                                        intent.putExtra("fjbstr", getIntent().getStringExtra("fjbstr"));
                                        startActivityForResult(intent, 0x1001);
                                    }
                                }
                            });
                        } else {
                            // Nodes without sfmrtj set to 1 go straight to the person picker. Its
                            // result returns under request 0x1001.
                            Intent intent = new Intent(MobileOfficeSelectedNoteListActivity.this, MobileOfficeSelectPersonListActivity.class);
                            intent.putExtra("oi_id", officeInfoId);
                            intent.putExtra("fi_id", flowInfoId);
                            intent.putExtra("node_id", selectedNodeId + "");
                            intent.putExtra("type", noteType);
                            intent.putExtra("in_issendsms", getIntent().getIntExtra("in_issendsms", 1));
                            intent.putExtra("content", content);
                            intent.putExtra("releaseType", getIntent().getIntExtra("releaseType", 0));
                            intent.putExtra("oi_state", getIntent().getIntExtra("oi_state", 1));
                            intent.putExtra("oi_strs", getIntent().getStringExtra("oi_strs"));
                            intent.putExtra("fj", getIntent().getStringExtra("fj"));
                            intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                            intent.putExtra("qj_oi_id", getIntent().getStringExtra("qj_oi_id"));
                            intent.putExtra("fjbstr", getIntent().getStringExtra("fjbstr"));
                            startActivityForResult(intent, 0x1001);
                        }
                    }
                }
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 加载流程节点数据
     */
    private void loadNoteList() {
        // Requests the nodes of the existing instance oi_id. The response is parsed and shown the
        // same way as in getData.
        String url = AppConfig.oaServiceUrl + ApiPaths.INSTANCE_NODE_LIST;
        f params = new f();
        params.a("in_oi_id", officeInfoId);
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "in_oi_id,scode");
        e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                NoteListBean noteListBean = JsonParser.parse(content, NoteListBean.class);
                if (noteListBean != null && noteListBean.getContent() != null && noteListBean.getContent().size() > 0) {
                    noteList = noteListBean.getContent();
                    noteListView.setAdapter(new NoteAdapter(noteList));
                }
            }
        });
    }

    /**
     * 获取节点用户
     *
     * @param nodeId 节点id
     */
    private void fetchNodeUsers(String nodeId) {
        // Asks the server for the users of nodeId. The "content" string of the response is passed
        // unchanged to submitFlow as the user list. A JSON parse failure is only logged, so
        // nothing is submitted and the user sees no message.
        String url = AppConfig.oaServiceUrl + ApiPaths.NODE_USERS;
        f params = new f();
        params.a("in_oi_id", officeInfoId);
        params.a("in_node_id", nodeId);
        params.a("yq_username", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "in_oi_id,in_node_id,yq_username,scode");
        e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String resultStr = Function.getInstance().getString(jsonObject, "content");
                    submitFlow(resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交流程事件
     *
     * @param yhbhs 用户Ids
     */
    private void submitFlow(String yhbhs) {
        // Builds the submission from selectedNodeId, selectedGroups, content, noteType and the
        // launching intent's extras. It then closes the screen unless the server reports a plain
        // failure.
        String url = AppConfig.oaServiceUrl + ApiPaths.SUBMIT_FLOW;

        f params = new f();
        params.a("in_my_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("in_oi_id", officeInfoId);// 流程实例ID
        params.a("scode", prefs.getString("schoolCode", ""));// 单位编码
        params.a("in_fi_id", flowInfoId + "");// 流程ID
        // The instance state is always sent as 1, and in_type as 2, whatever path led here.
        params.a("in_oi_state", 1); //流程状态
        params.a("in_close_node", "");
        String oiStrs = getIntent().getStringExtra("oi_strs");
        params.a("strs", TextUtils.isEmpty(oiStrs) ? "" : oiStrs);
        params.a("in_node_id", selectedNodeId);// 下一节点ID
        params.a("in_yhbh", yhbhs); //人员
        params.a("in_sds_code", prefs.getString("schoolCode", ""));  // 单位编码
        params.a("in_ho_state", noteType);  // 提交类型
        params.a("in_ho_de", content);   // 提交内容

        params.a("in_issendsms", getIntent().getIntExtra("in_issendsms", 1));  // 是否发送短信
        params.a("in_type", 2);
        int releaseType = getIntent().getIntExtra("releaseType", 0);
        String other = "";
        // in_isaddmiddle is 1 for releaseType 1 to 4. Otherwise it is 2 when qj_oi_id is
        // non-empty, and that id is also sent as other. If neither holds, it is 0. For example,
        // releaseType 0 with qj_oi_id "X" sends 2 and other "X".
        if (releaseType == 1 || releaseType == 2 || releaseType == 3 || releaseType == 4) {
            params.a("in_isaddmiddle", 1);
        } else {
            other = getIntent().getStringExtra("qj_oi_id");
            if (!TextUtils.isEmpty(other)) {
                params.a("in_isaddmiddle", 2);
            } else {
                params.a("in_isaddmiddle", 0);
                other = "";
            }
        }
        params.a("in_content", "");
        String fj = getIntent().getStringExtra("fj");
        params.a("fj", TextUtils.isEmpty(fj) ? "" : fj);

        String currnode = getIntent().getStringExtra("ni_id");
        params.a("in_currnode", TextUtils.isEmpty(currnode) ? "" : currnode); // 当前节点id

        params.a("other", other);
        String fjbstr = getIntent().getStringExtra("fjbstr");
        params.a("fjbstr", TextUtils.isEmpty(fjbstr) ? "" : fjbstr);
        params.a("group", selectedGroups);
        LogUtils.logDebug("groups", selectedGroups);
        // The signed key list ends at other. fjbstr and group are sent but left out of the
        // signature.
        RequestSigner.sign(params, "in_my_yhbh,scode,in_oi_id,in_fi_id,in_close_node,in_oi_state,strs,in_node_id," +
                "in_yhbh,in_sds_code,in_ho_state,in_ho_de,in_issendsms,in_type,in_isaddmiddle,in_content," +
                "fj,in_currnode,other");
        e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String result = Function.getInstance().getString(jsonObject, "content");
                    // The result "1" or "-1" shows a failure and keeps the screen open. "2" means
                    // the flow was already approved, so the screen closes with RESULT_OK. Any
                    // other value, including an empty one, counts as success and also closes with
                    // RESULT_OK.
                    if ("1".equals(result)) {
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeSelectedNoteListActivity.this, "提交失败!");
                    } else if ("-1".equals(result)) {
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeSelectedNoteListActivity.this, "提交失败!");
                    } else if ("2".equals(result)) {
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeSelectedNoteListActivity.this, "提交失败,该流程已被审批!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeSelectedNoteListActivity.this, "提交成功!");
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeSelectedNoteListActivity.this, "网络异常");
                }
            }
        });
    }

    /**
     * 节点列表适配器
     */
    private class NoteAdapter extends BaseAdapter {
        /**
         * Keeps the same list reference the activity stores in noteList, so click positions and
         * rows line up.
         */
        private List<NoteListBean.ContentBean> nodeList;

        public NoteAdapter(List<NoteListBean.ContentBean> nodeList) {
            this.nodeList = nodeList;
        }

        @Override
        public int getCount() {
            return nodeList.size();
        }

        @Override
        public Object getItem(int position) {
            return nodeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when none is recycled. Recycled rows reuse the holder stored in
            // their tag.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(MobileOfficeSelectedNoteListActivity.this, R.layout.mobile_office_selected_note_list_item, null);
                holder.nameText = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // When t_name is present the label reads "ni_name(t_name)", for example
            // "Review(Office)". Otherwise only ni_name is shown.
            if (!TextUtils.isEmpty(nodeList.get(position).getT_name())) {
                holder.nameText.setText(nodeList.get(position).getNi_name() + "(" + nodeList.get(position).getT_name() + ")");// 节点名称
            } else {
                holder.nameText.setText(nodeList.get(position).getNi_name());// 节点名称
            }
            return convertView;
        }

        /**
         * 列表ItemViewHolder
         */
        private class ViewHolder {
            private TextView nameText;
        }

    }
}
