/*
 * Builds a meeting-room booking form from a server description, checks it, and then lets the user
 * pick a room before passing everything to the next step. getData requests the form and turns each
 * add_obj section into a group of ReleaseBean rows for the expandable list. It also turns the
 * common_obj entries into riList, which is forwarded but never shown, and resolves default values
 * from strings kept in SharePreferenceUtils. Row taps go through onRowClick to date pickers, a
 * duration picker or other activities. Their results come back through onActivityResult or dialog
 * callbacks and are written into the tapped row and into the shared map from pushfiled to value.
 * The commit button runs checkRequiredFields and checks the start, end and preparation times held
 * in map; loadMeetings then queries rooms for SelectMeetingDialog, whose next button starts
 * MobileOfficeMRReleasePersonInfoActivity with the collected data.
 */
package com.valnorix.cplusschool.mobileoa;

import app.common.util.DateUtil;
import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.ReleaseExpandableListViewAdapter;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.MeetingListBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.widget.SelectMeetingDialog;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides init, getData and setListener from ImmersiveBaseActivity but calls them itself from
 * onCreate and init, and each override first calls its super version.
 */
public class MobileOfficeMRReleaseActivity extends ImmersiveBaseActivity {
    private ImageView ivReturn;
    private TextView tvTitle;
    private ExpandableListView elvReleaseList;
    private TextView tvRelCommit;
    private ReleaseExpandableListViewAdapter adapter;
    /**
     * Groups shown by the list. init builds the adapter over this same list instance, so rows
     * changed here by index are the rows it renders, and tappedSection and tappedItem index into
     * it.
     */
    private List<ReleaseListBean.AddObjBean> siList;
    /**
     * Rows from common_obj. They are never displayed; getData only adjusts them and the next
     * button sends them on as commonList.
     */
    private List<ReleaseBean> riList;
    private SelectMeetingDialog selectMeetingDialog;
    private SharePreferenceUtils spUtil;
    private String fiId;
    /**
     * Rooms from the last loadMeetings reply. It stays null until a reply with content arrives.
     */
    private List<MeetingBean> meetingList;
    /**
     * Room chosen in SelectMeetingDialog. Each room query resets it to null, so the next button
     * needs a fresh choice.
     */
    private MeetingBean meetingBean;
    private CalendarViewDialog cdHY;
    /**
     * Maps pushfiled to value for the form. Parsing, the pickers and checkRequiredFields fill it,
     * and kssj, jssj, zbsj and hyrs are read from it for the time checks and the room query.
     */
    private Map<String, String> map;
    private String ni_id;
    private String rule;
    /**
     * Room type sent as in_ar_type. It starts at 1 and is replaced by a numeric hylx default or by
     * the first value picked for hylx.
     */
    private int releaseType = 1;
    /**
     * One request code is shared by the select and edit activities, and onActivityResult tells
     * them apart by the tapped row's pushfiled.
     */
    private int startCode = 0x2002;
    /**
     * Group and child of the last tapped row. onRowClick sets them and onActivityResult reads them
     * when a result returns.
     */
    private int tappedSection, tappedItem;

    @Override
    protected void init() {
        super.init();
        // fi_id and title come from the launching intent and are reused for both requests and for
        // the next activity.
        fiId = getIntent().getStringExtra("fi_id");
        spUtil = new SharePreferenceUtils(this);
        map = new HashMap<>();
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        elvReleaseList = (ExpandableListView) findViewById(R.id.elv_release_list);
        tvRelCommit = (TextView) findViewById(R.id.tv_release_next);
        cdHY = new CalendarViewDialog(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.get(Calendar.YEAR);
        siList = new ArrayList<>();
        riList = new ArrayList<>();
        // The adapter starts over the empty siList and shows nothing until getData fills that
        // list.
        adapter = new ReleaseExpandableListViewAdapter(this, siList);
        elvReleaseList.setAdapter(adapter);
        selectMeetingDialog = new SelectMeetingDialog(this);
        // Called last so that the views, adapter and dialogs used by the response callback already
        // exist.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for startCode are handled, so a cancelled pick leaves the row
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == startCode) {
            // For the hylx row, the first selected ValueBean's value becomes releaseType; a value
            // of "2" makes later room queries send in_ar_type 2. An empty selection keeps the old
            // type.
            if ("hylx".equals(siList.get(tappedSection).getSectionInfo().get(tappedItem).getPushfiled())) {
                List<ValueBean> mList = (List<ValueBean>) (data.getSerializableExtra("selectList"));
                if (mList.size() > 0) {
                    releaseType = Integer.parseInt((mList.get(0)).getValue());
                }
            }
            // The returned content becomes the row's shown value. The row's id is set to the
            // current releaseType as text, whichever row was tapped.
            String content = data.getStringExtra("content");
            siList.get(tappedSection).getSectionInfo().get(tappedItem).setDefaultValue(content);
            siList.get(tappedSection).getSectionInfo().get(tappedItem).setMdefaultValueId(releaseType + "");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views. setListener comes after
        // init because it attaches to the views and the meeting dialog that init creates.
        setContentView(R.layout.mobile_office_meetingroom_release);
        KeyboardLayoutFixer.assistActivity(this);
        init();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.oaServiceUrl + ApiPaths.releaseInfo;
        com.ab.http.f params = new com.ab.http.f();
        String oi_id = getIntent().getStringExtra("oi_id");
        // A missing oi_id is sent as an empty string, while fi_id, scode and title are sent as
        // they are.
        params.a("in_oi_id", TextUtils.isEmpty(oi_id) ? "" : oi_id);
        params.a("in_fi_id", fiId);
        params.a("scode", spUtil.getString("schoolCode", ""));
        params.a("in_title", getIntent().getStringExtra("title"));
        RequestSigner.sign(params, "in_fi_id,in_oi_id,scode");

        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this, true) {

            @Override
            public void onFinish() {
                super.onFinish();
                // Once the request ends, every group is expanded by index. Group clicks are
                // consumed in setListener, so the groups stay open.
                int groupCount = elvReleaseList.getCount();
                for (int i = 0; i < groupCount; i++) {
                    elvReleaseList.expandGroup(i);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // The reply's content field holds JSON text, so it is parsed a second time.
                    // ni_id and rule are kept for the next activity.
                    String contentText = Function.getInstance().getString(responseJson, "content");
                    JSONObject contentJson = new JSONObject(contentText);
                    ni_id = Function.getInstance().getString(contentJson, "ni_id");
                    String add_obj = Function.getInstance().getString(contentJson, "add_obj");
                    String common_obj = Function.getInstance().getString(contentJson, "common_obj");
                    rule = Function.getInstance().getString(contentJson, "rule");
                    // A missing or malformed add_obj or common_obj throws JSONException. The catch
                    // below only prints it, which leaves the form partly or wholly empty.
                    JSONArray jsonArray_add_obj = new JSONArray(add_obj);
                    JSONArray jsonArray_common_obj = new JSONArray(common_obj);
                    for (int i = 0; i < jsonArray_add_obj.length(); i++) {
                        ReleaseListBean.AddObjBean sinfo = new ReleaseListBean.AddObjBean();
                        JSONObject obj_add_obj = jsonArray_add_obj.getJSONObject(i);
                        String sectionName = Function.getInstance().getString(obj_add_obj, "sectionName");
                        sinfo.setSectionName(sectionName);
                        String sectionInfo = Function.getInstance().getString(obj_add_obj, "sectionInfo");
                        // A section whose sectionInfo is empty or "[]" is still added as a group
                        // but gets no row list, and later loops skip it.
                        if (!TextUtils.isEmpty(sectionInfo) && !"[]".equals(sectionInfo)) {
                            JSONArray jsonArray_sectionInfo = new JSONArray(sectionInfo);
                            // This local list shadows the riList field, so section rows stay in
                            // their own section and never reach commonList.
                            List<ReleaseBean> riList = new ArrayList<>();
                            for (int j = 0; j < jsonArray_sectionInfo.length(); j++) {
                                JSONObject obj_sectionInfo = jsonArray_sectionInfo.getJSONObject(j);
                                ReleaseBean ri = new ReleaseBean();
                                ri.setIndexType(Function.getInstance().getString(obj_sectionInfo, "indexType"));
                                ri.setIndexName(Function.getInstance().getString(obj_sectionInfo, "indexName"));
                                String pushfiledTemp = Function.getInstance().getString(obj_sectionInfo, "pushfiled");
                                ri.setPushfiled(pushfiledTemp);
                                // isMust, issend, isEdit, columenum and isShow are read as
                                // integers. Later code treats isMust 1 as a required row and
                                // isEdit 1 as an editable text row.
                                ri.setIsMust(Function.getInstance().getInteger(obj_sectionInfo, "isMust"));
                                ri.setIssend(Function.getInstance().getInteger(obj_sectionInfo, "issend"));
                                ri.setIsEdit(Function.getInstance().getInteger(obj_sectionInfo, "isEdit"));
                                ri.setColumenum(Function.getInstance().getInteger(obj_sectionInfo, "columenum"));
                                ri.setFormatType(Function.getInstance().getString(obj_sectionInfo, "formatType"));
                                ri.setLinkfield(Function.getInstance().getString(obj_sectionInfo, "linkfield"));
                                ri.setIsShow(Function.getInstance().getInteger(obj_sectionInfo, "isShow"));
                                ri.setValidatetype(Function.getInstance().getString(obj_sectionInfo, "validatetype"));
                                ri.setPlaceholder(Function.getInstance().getString(obj_sectionInfo, "placeholder"));
                                ri.setAssociatefiled(Function.getInstance().getString(obj_sectionInfo, "associatefiled"));
                                ri.setAssociatefiledvalue(Function.getInstance().getString(obj_sectionInfo, "associatefiledvalue"));
                                ri.setNoticeword(Function.getInstance().getString(obj_sectionInfo, "noticeword"));
                                ri.setConnectfiled(Function.getInstance().getString(obj_sectionInfo, "connectfiled"));
                                ri.setOperation(Function.getInstance().getString(obj_sectionInfo, "fixedvalue"));
                                String defaultValue = Function.getInstance().getString(obj_sectionInfo, "defaultValue");
                                ri.setMdefaultValue(defaultValue);
                                // Whole-string sentinels are tested first. "用户" shows
                                // ROLE_USERNAME and, for linked rows, takes ROLE_ID as id; "部门"
                                // shows SENIORNAME with SSEJDWM as id; the two multi-select
                                // sentinels start empty.
                                if ("用户".equals(defaultValue)) {
                                    ri.setDefaultValue(spUtil.getString("ROLE_USERNAME", ""));
                                    if (!TextUtils.isEmpty(ri.getLinkfield())) {
                                        ri.setMdefaultValueId(spUtil.getString("ROLE_ID", ""));
                                    }
                                } else if ("用户多选".equals(defaultValue)) {
                                    ri.setDefaultValue("");
                                } else if ("部门".equals(defaultValue)) {
                                    ri.setDefaultValue(spUtil.getString("SENIORNAME", ""));
                                    ri.setMdefaultValueId(spUtil.getString("SSEJDWM", ""));
                                } else if ("部门多选".equals(defaultValue)) {
                                    ri.setDefaultValue("");
                                } else if (defaultValue.contains("#-#")) {
                                    String seniorName = spUtil.getString("SENIORNAME", "");
                                    String roleUserName = spUtil.getString("ROLE_USERNAME", "");
                                    ri.setDefaultValue(defaultValue.replaceFirst("#", seniorName).replaceFirst("#", roleUserName));
                                } else if (defaultValue.contains("#@")) {
                                    ri.setDefaultValue(spUtil.getString("DZXX", ""));
                                } else if (defaultValue.startsWith("#")) {
                                    ri.setDefaultValue(defaultValue.replaceFirst("#", spUtil.getString("ROLE_USERNAME", "")));
                                } else {
                                    // Plain defaults follow per-field rules. An empty zbsj becomes
                                    // one hour before kssj, which needs the kssj row to come
                                    // earlier in the reply so that map already holds it. lxfs
                                    // always takes SJH, the jssj row is relabelled as a duration,
                                    // and a non-empty hylx sets releaseType.
                                    if ("zbsj".equals(pushfiledTemp) && TextUtils.isEmpty(defaultValue)) {
                                        defaultValue = defaultMeetingTime();
                                    } else if ("lxfs".equals(pushfiledTemp)) {
                                        defaultValue = spUtil.getString("SJH", "");
                                    } else if ("jssj".equals(pushfiledTemp)) {
                                        ri.setIndexName("会议时长");
                                        ri.setPlaceholder("请选择会议时长");
                                    } else if ("hylx".equals(pushfiledTemp) && !TextUtils.isEmpty(defaultValue)) {
                                        releaseType = Integer.parseInt(defaultValue);
                                    }
                                    ri.setDefaultValue(defaultValue);
                                }
                                // map receives the local defaultValue. For the sentinel and
                                // template branches this is still the server text rather than what
                                // the row shows, and checkRequiredFields later overwrites these
                                // entries with the shown values.
                                map.put(pushfiledTemp, defaultValue);
                                String content = Function.getInstance().getString(obj_sectionInfo, "content");
                                // Options are read only when content is neither empty nor "[]";
                                // otherwise the row's content list stays null.
                                if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
                                    JSONArray jsonArray_content = new JSONArray(content);
                                    List<ValueBean> vbList = new ArrayList<>();
                                    for (int l = 0; l < jsonArray_content.length(); l++) {
                                        JSONObject obj_content = jsonArray_content.getJSONObject(l);
                                        ValueBean vb = new ValueBean();
                                        vb.setKey(Function.getInstance().getString(obj_content, "key"));
                                        vb.setValue(Function.getInstance().getString(obj_content, "value"));
                                        vbList.add(vb);
                                    }
                                    // An empty radio or select default falls back to the first
                                    // option, shown by its key, with its value used as both stored
                                    // value and id. A non-empty default is used as the id
                                    // directly, without being matched against the option keys.
                                    if ("radio".equals(ri.getIndexType()) || "select".equals(ri.getIndexType())) {
                                        if (TextUtils.isEmpty(defaultValue)) {
                                            if (vbList.size() > 0) {
                                                ValueBean valueBean = vbList.get(0);
                                                ri.setDefaultValue(valueBean.getKey());
                                                ri.setMdefaultValue(valueBean.getValue());
                                                ri.setMdefaultValueId(valueBean.getValue());
                                            }
                                        } else {
                                            ri.setMdefaultValueId(defaultValue);
                                        }
                                    }
                                    ri.setContent(vbList);
                                }
                                riList.add(ri);
                            }
                            sinfo.setSectionInfo(riList);
                        }
                        siList.add(sinfo);
                    }
                    // The adapter is given siList again and refreshed before the common rows are
                    // parsed, since those rows are never shown.
                    adapter.setGroups(siList);
                    adapter.notifyDataSetChanged();
                    // Common rows follow the same sentinel and template rules as section rows,
                    // except that lxfs is the only per-field rule and map is not updated.
                    for (int i = 0; i < jsonArray_common_obj.length(); i++) {
                        JSONObject obj_common = jsonArray_common_obj.getJSONObject(i);
                        ReleaseBean ri = new ReleaseBean();
                        ri.setIndexType(Function.getInstance().getString(obj_common, "indexType"));
                        ri.setIndexName(Function.getInstance().getString(obj_common, "indexName"));
                        String pushfiledTemp = Function.getInstance().getString(obj_common, "pushfiled");
                        ri.setPushfiled(pushfiledTemp);
                        ri.setIsMust(Function.getInstance().getInteger(obj_common, "isMust"));
                        ri.setIssend(Function.getInstance().getInteger(obj_common, "issend"));
                        ri.setIsEdit(Function.getInstance().getInteger(obj_common, "isEdit"));
                        ri.setLinkfield(Function.getInstance().getString(obj_common, "linkfield"));
                        ri.setIsShow(Function.getInstance().getInteger(obj_common, "isShow"));
                        ri.setColumenum(Function.getInstance().getInteger(obj_common, "columenum"));
                        ri.setFormatType(Function.getInstance().getString(obj_common, "formatType"));
                        ri.setValidatetype(Function.getInstance().getString(obj_common, "validatetype"));
                        ri.setPlaceholder(Function.getInstance().getString(obj_common, "placeholder"));
                        ri.setAssociatefiled(Function.getInstance().getString(obj_common, "associatefiled"));
                        ri.setAssociatefiledvalue(Function.getInstance().getString(obj_common, "associatefiledvalue"));
                        ri.setNoticeword(Function.getInstance().getString(obj_common, "noticeword"));
                        ri.setConnectfiled(Function.getInstance().getString(obj_common, "connectfiled"));
                        ri.setOperation(Function.getInstance().getString(obj_common, "operation"));
                        ri.setFixedvalue(Function.getInstance().getString(obj_common, "fixedvalue"));
                        //公共参数
                        String defaultValue = Function.getInstance().getString(obj_common, "defaultValue");
                        ri.setMdefaultValue(defaultValue);
                        if ("用户".equals(defaultValue)) {
                            ri.setDefaultValue(spUtil.getString("ROLE_USERNAME", ""));
                            if (!TextUtils.isEmpty(ri.getLinkfield())) {
                                ri.setMdefaultValueId(spUtil.getString("ROLE_ID", ""));
                            }
                        } else if ("用户多选".equals(defaultValue)) {
                            ri.setDefaultValue("");
                        } else if ("部门".equals(defaultValue)) {
                            ri.setDefaultValue(spUtil.getString("SENIORNAME", ""));
                            ri.setMdefaultValueId(spUtil.getString("SSEJDWM", ""));
                        } else if ("部门多选".equals(defaultValue)) {
                            ri.setDefaultValue("");
                        } else if (defaultValue.contains("#-#")) {
                            String seniorName = spUtil.getString("SENIORNAME", "");
                            String roleUserName = spUtil.getString("ROLE_USERNAME", "");
                            ri.setDefaultValue(defaultValue.replaceFirst("#", seniorName).replaceFirst("#", roleUserName));
                        } else if (defaultValue.contains("#@")) {
                            ri.setDefaultValue(spUtil.getString("DZXX", ""));
                        } else if (defaultValue.startsWith("#")) {
                            ri.setDefaultValue(defaultValue.replaceFirst("#", spUtil.getString("ROLE_USERNAME", "")));
                        } else {
                            if ("lxfs".equals(pushfiledTemp)) {
                                defaultValue = spUtil.getString("SJH", "");
                            }
                            ri.setDefaultValue(defaultValue);
                        }

                        String content = Function.getInstance().getString(obj_common, "content");
                        if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
                            JSONArray jsonArray_content = new JSONArray(content);
                            List<ValueBean> vbList = new ArrayList<>();
                            for (int l = 0; l < jsonArray_content.length(); l++) {
                                JSONObject obj_content = jsonArray_content.getJSONObject(l);
                                ValueBean vb = new ValueBean();
                                vb.setKey(Function.getInstance().getString(obj_content, "key"));
                                vb.setValue(Function.getInstance().getString(obj_content, "value"));
                                vbList.add(vb);
                            }
                            ri.setContent(vbList);
                        }
                        // These rows go into the riList field, which the next button forwards as
                        // commonList.
                        riList.add(ri);
                    }
                    // This second pass runs only after all common rows exist, because
                    // associatefiled refers to other rows of riList by index.
                    for (int i = 0; i < riList.size(); i++) {
                        if (!TextUtils.isEmpty(riList.get(i).getAssociatefiled())) {
                            // A comma list such as "0,3" updates rows 0 and 3, each according to
                            // its own associatefiledvalue. Code 1 gives SJH, 2 gives DZXX only
                            // when the row is empty, 3 gives SENIORNAME with SSEJDWM as id for
                            // linked rows, 4 gives a gender text from XB and 5 gives CSRQ; any
                            // other code changes nothing.
                            if (riList.get(i).getAssociatefiled().contains(",")) {
                                String[] ss = riList.get(i).getAssociatefiled().split(",");
                                if (ss.length > 0) {
                                    for (int j = 0; j < ss.length; j++) {
                                        String s = ss[j];
                                        // Each part must parse as an int and be a valid index into
                                        // riList.
                                        int sp = Integer.parseInt(s);
                                        switch (riList.get(sp).getAssociatefiledvalue()) {
                                            case "1":
                                                riList.get(sp).setDefaultValue(spUtil.getString("SJH", ""));
                                                break;
                                            case "2":
                                                if (TextUtils.isEmpty(riList.get(sp).getDefaultValue())) {
                                                    riList.get(sp).setDefaultValue(spUtil.getString("DZXX", ""));
                                                }
                                                break;
                                            case "3":
                                                riList.get(sp).setDefaultValue(spUtil.getString("SENIORNAME", ""));
                                                if (!TextUtils.isEmpty(riList.get(sp).getLinkfield())) {
                                                    riList.get(sp).setMdefaultValueId(spUtil.getString("SSEJDWM", ""));
                                                }
                                                break;
                                            case "4":
                                                // An XB of "1" shows "男", and any other stored
                                                // value, including none, shows "女". Linked rows also
                                                // keep the raw XB as id.
                                                riList.get(sp).setDefaultValue("1".equals(spUtil.getString("XB", "")) ? "男" : "女");
                                                if (!TextUtils.isEmpty(riList.get(sp).getLinkfield())) {
                                                    riList.get(sp).setMdefaultValueId(spUtil.getString("XB", ""));
                                                }
                                                break;
                                            case "5":
                                                riList.get(sp).setDefaultValue(spUtil.getString("CSRQ", ""));
                                                break;
                                        }
                                    }
                                }
                            } else {
                                // A single index that does not parse leaves sp at -1, so that
                                // row's association is skipped.
                                int sp = -1;
                                try {
                                    sp = Integer.parseInt(riList.get(i).getAssociatefiled());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (sp > -1) {
                                    switch (riList.get(sp).getAssociatefiledvalue()) {
                                        case "1":
                                            riList.get(sp).setDefaultValue(spUtil.getString("SJH", ""));
                                            break;
                                        case "2":
                                            if (TextUtils.isEmpty(riList.get(sp).getDefaultValue())) {
                                                riList.get(sp).setDefaultValue(spUtil.getString("DZXX", ""));
                                            }
                                            break;
                                        case "3":
                                            riList.get(sp).setDefaultValue(spUtil.getString("SENIORNAME", ""));
                                            if (!TextUtils.isEmpty(riList.get(sp).getLinkfield())) {
                                                riList.get(sp).setMdefaultValueId(spUtil.getString("SSEJDWM", ""));
                                            }
                                            break;
                                        case "4":
                                            riList.get(sp).setDefaultValue("1".equals(spUtil.getString("XB", "")) ? "男" : "女");
                                            if (!TextUtils.isEmpty(riList.get(sp).getLinkfield())) {
                                                riList.get(sp).setMdefaultValueId(spUtil.getString("XB", ""));
                                            }
                                            break;
                                        case "5":
                                            riList.get(sp).setDefaultValue(spUtil.getString("CSRQ", ""));
                                            break;
                                    }
                                }
                            }
                        } else {
                            // Rows without associatefiled apply codes 1 and 2 to themselves only,
                            // and other codes are ignored here.
                            String associatefiledvalue = riList.get(i).getAssociatefiledvalue();
                            if ("1".equals(associatefiledvalue)) {
                                riList.get(i).setDefaultValue(spUtil.getString("SJH", ""));
                            } else if ("2".equals(associatefiledvalue)) {
                                if (TextUtils.isEmpty(riList.get(i).getDefaultValue())) {
                                    riList.get(i).setDefaultValue(spUtil.getString("DZXX", ""));
                                }
                            }
                        }
                        // csny rows take CSRQ as both shown and stored value. This runs after the
                        // association pass, so it wins over any earlier default.
                        if ("csny".equals(riList.get(i).getPushfiled())) {
                            riList.get(i).setDefaultValue(spUtil.getString("CSRQ", ""));
                            riList.get(i).setMdefaultValue(spUtil.getString("CSRQ", ""));
                        }
                        String defaultValue = riList.get(i).getDefaultValue();
                        // For radio or select common rows that have options, an empty default
                        // becomes the first option. Otherwise the option whose key equals the
                        // default supplies the value and id; the last match wins, and no match
                        // leaves them unchanged.
                        if (riList.get(i).getContent() != null && riList.get(i).getContent().size() > 0 && ("radio".equals(riList.get(i).getIndexType()) || "select".equals(riList.get(i).getIndexType()))) {
                            if (TextUtils.isEmpty(defaultValue)) {
                                ValueBean valueBean = riList.get(i).getContent().get(0);
                                riList.get(i).setDefaultValue(valueBean.getKey());
                                riList.get(i).setMdefaultValue(valueBean.getValue());
                                riList.get(i).setMdefaultValueId(valueBean.getValue());
                            } else {
                                for (int j = 0; j < riList.get(i).getContent().size(); j++) {
                                    ValueBean valueBean = riList.get(i).getContent().get(j);
                                    if (defaultValue.equals(valueBean.getKey())) {
                                        riList.get(i).setMdefaultValue(valueBean.getValue());
                                        riList.get(i).setMdefaultValueId(valueBean.getValue());
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Returning false lets the list go on with its own child click handling after onRowClick.
        elvReleaseList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                onRowClick(groupPosition, childPosition);
                return false;
            }
        });
        selectMeetingDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a room only records it and shows its name; nothing is sent until the
                // next button is pressed.
                meetingBean = meetingList.get(i);
                String ar_name = meetingBean.getAr_name();
                selectMeetingDialog.roomName.setText(ar_name);
            }
        });
        selectMeetingDialog.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no room has been chosen, the room field's hint is shown as the message and
                // the dialog stays open.
                if (meetingBean == null) {
                    String hint = selectMeetingDialog.roomName.getHint().toString();
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleaseActivity.this, hint);
                    return;
                }
                selectMeetingDialog.dismiss();
                // The lists and map are cast to Serializable for the intent. The ArrayList and
                // HashMap created in this class are Serializable, while meetingList keeps whatever
                // list type the parser returned.
                Intent intent = new Intent(MobileOfficeMRReleaseActivity.this, MobileOfficeMRReleasePersonInfoActivity.class);
                intent.putExtra("fi_id", fiId);
                intent.putExtra("meetingBean", meetingBean);
                intent.putExtra("commonList", (Serializable) riList);
                intent.putExtra("rule", rule);
                intent.putExtra("showList", (Serializable) siList);
                intent.putExtra("releaseType", releaseType);
                intent.putExtra("meetingList", (Serializable) meetingList);
                intent.putExtra("mustPushfiled", (Serializable) map);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("ni_id", ni_id);
                startActivity(intent);
            }
        });
        //设置分组项点击监听,点击被拦截
        elvReleaseList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        tvRelCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first missing required row. checkRequiredFields also
                // refreshes map, so the times read below match what the rows show.
                if (!checkRequiredFields()) {
                    return;
                }
                // kssj and jssj are read from map as "yyyy-MM-dd HH:mm". jssj here is the end time
                // computed from the chosen duration, not the duration label.
                Date kssj = DateUtil.parse(map.get("kssj"), "yyyy-MM-dd HH:mm");
                Date jssj = DateUtil.parse(map.get("jssj"), "yyyy-MM-dd HH:mm");
                Date zbsj = null;
                if (map.get("zbsj") != null) {
                    zbsj = DateUtil.parse(map.get("zbsj"), "yyyy-MM-dd HH:mm");
                }
                // An end equal to the start is rejected as well as an earlier one. A preparation
                // time must be strictly before the start.
                if (jssj.equals(kssj) || jssj.before(kssj)) {
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleaseActivity.this, "结束时间必须大于开始时间!");
                    return;
                }
                if (zbsj != null) {
                    if (zbsj.equals(kssj) || zbsj.after(kssj)) {
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleaseActivity.this, "准备时间必须在开始时间之前!");
                        return;
                    }
                }
                // Rooms are queried only after all the checks above pass.
                loadMeetings();
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the activity finishes.
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
    }

    private void loadMeetings() {
        String url = AppConfig.oaServiceUrl + ApiPaths.meetingListQuery;
        com.ab.http.f params = new com.ab.http.f();
        // The query sends the current releaseType, the attendee count hyrs and the start and end
        // times from map, as checked by the commit handler.
        params.a("in_ar_type", releaseType);
        params.a("in_ar_num", map.get("hyrs"));
        params.a("in_begin_time", map.get("kssj"));
        params.a("in_end_time", map.get("jssj"));
        params.a("scode", spUtil.getString("schoolCode", ""));
        RequestSigner.sign(params, "in_ar_type,in_ar_num,in_begin_time,in_end_time,scode");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                MeetingListBean info = JsonParser.fromJson(content, MeetingListBean.class);
                // A reply without content keeps the previous meetingList, which may still be null.
                if (info != null && info.getContent() != null) {
                    meetingList = info.getContent();
                }
                // Clearing the choice forces a new pick from the fresh list before next can go on.
                meetingBean = null;
                selectMeetingDialog.setRoomTitle(getIntent().getStringExtra("title"));
                selectMeetingDialog.showMeeting(map, meetingList);
                // The dialog object is reused, so a repeat query refreshes it and shows it only if
                // it is not already on screen.
                if (!selectMeetingDialog.isShowing()) {
                    selectMeetingDialog.show();
                }
            }
        });
    }

    /**
     * Returns kssj from map minus 60 minutes as "yyyy-MM-dd HH:mm": 09:00 gives 08:00, and 00:30
     * rolls back to 23:30 of the day before. If parsing throws ParseException, the exception is
     * only printed and the hour is subtracted from the current time instead.
     */
    private String defaultMeetingTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            calendar.setTime(sdf.parse(map.get("kssj")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.MINUTE, -60);
        return sdf.format(calendar.getTime());
    }

    /**
     * Builds 16 duration choices from 0.5 to 8 hours in half-hour steps. Each has key i and
     * description 0.5*(i+1), so i=0 gives "0.5" and i=15 gives "8.0".
     */
    private List<CommonBean> buildDurationOptions() {
        List<CommonBean> beans = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            beans.add(new CommonBean(i + "", (0.5 * (i + 1)) + ""));
        }
        return beans;
    }

    /**
     * Walks the shown rows in order and returns false at the first row with isMust 1 and an empty
     * value, showing that row's placeholder; rows before it are already copied into map by then.
     * Otherwise every row's value goes into map under its pushfiled. The jssj row contributes its
     * computed end time from mdefaultValue, and common rows are not checked.
     */
    private boolean checkRequiredFields() {
        for (int i = 0; i < siList.size(); i++) {
            List<ReleaseBean> list = siList.get(i).getSectionInfo();
            if (list == null) {
                continue;
            }
            for (int j = 0; j < list.size(); j++) {
                String def = list.get(j).getDefaultValue();
                if (list.get(j).getIsMust() == 1 && TextUtils.isEmpty(def)) {
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleaseActivity.this, list.get(j).getPlaceholder());
                    return false;
                }
                String pushfiled = list.get(j).getPushfiled();
                if("jssj".equals(pushfiled)) {
                    def = list.get(j).getMdefaultValue();
                }
                map.put(pushfiled, def);
            }
        }
        return true;
    }

    /**
     * Recompute dependent date fields after start date changes.
     */
    private void updateDependentTimes() {
        // After a new kssj, zbsj is reset to one hour before it even if it was picked by hand. A
        // jssj row that already has a duration gets its end time recomputed: kssj 09:00 with
        // "1.5小时" gives 10:30.
        for (int i = 0; i < siList.size(); i++) {
            if (siList.get(i).getSectionInfo() == null) {
                continue;
            }
            for (int j = 0; j < siList.get(i).getSectionInfo().size(); j++) {
                String pushfiled = siList.get(i).getSectionInfo().get(j).getPushfiled();
                if ("zbsj".equals(pushfiled)) {
                    String zbsjStr = defaultMeetingTime();
                    siList.get(i).getSectionInfo().get(j).setDefaultValue(zbsjStr);
                    siList.get(i).getSectionInfo().get(j).setMdefaultValue(zbsjStr);
                    map.put(pushfiled, zbsjStr);
                } else if ("jssj".equals(pushfiled)) {
                    String defaultValue = siList.get(i).getSectionInfo().get(j).getDefaultValue();
                    if (!TextUtils.isEmpty(defaultValue)) {
                        // The old end time is removed first. If kssj fails to parse, the entry is
                        // rebuilt from the current time plus the duration.
                        map.remove(pushfiled);
                        Calendar calendar = Calendar.getInstance();
                        try {
                            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(map.get("kssj")));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The label holds the duration followed by "小时", so stripping the suffix
                        // leaves a number such as "1.5", and 1.5*60 gives 90 minutes.
                        double duration = Double.parseDouble(defaultValue.replace("小时", ""));
                        calendar.add(Calendar.MINUTE, (int)(duration * 60));
                        String jssjStr = DateUtil.format(calendar.getTime(), "yyyy-MM-dd HH:mm");
                        map.put(pushfiled, jssjStr);
                        siList.get(i).getSectionInfo().get(j).setMdefaultValue(jssjStr);
                    }
                }
            }
        }
    }

    /**
     * Remembers the tapped group and child in tappedSection and tappedItem so that onActivityResult
     * can write the returned value back into the same ReleaseBean. The indexType is mapped to a
     * small code: dateTime is 0, radio is 1, text is 2 and textarea is 3. Any other type leaves the
     * code at -1 and the tap does nothing.
     */
    private void onRowClick(final int section, int item) {
        tappedSection = section;
        tappedItem = item;
        ReleaseBean ri = siList.get(section).getSectionInfo().get(item);
        String indexType = ri.getIndexType();
        String pushfiled = ri.getPushfiled();
        int type = -1;
        switch (indexType) {
            case "text":type = 2;break;
            case "dateTime":type = 0;break;
            case "radio":type = 1;break;
            case "textarea":type = 3;break;
        }
        switch (type) {
            case 0:
                SystemUtils.hideSoftInputForView(tvTitle);
                // The jssj row asks for a duration instead of a date. The end time is kssj plus
                // that duration; it is stored in map and as the row's mdefaultValue, while the row
                // shows the duration with "小时".
                if ("jssj".equals(pushfiled)) {
                    final List<CommonBean> beans = buildDurationOptions();
                    final SelectDialog dialog = new SelectDialog(this, "选择时长(小时)", beans, "");
                    SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            Calendar calendar = Calendar.getInstance();
                            try {
                                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(map.get("kssj")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Choosing "2.0" with kssj at 09:00 adds 120 minutes and gives 11:00.
                            // If kssj cannot be parsed, the current time is used instead.
                            double duration = Double.parseDouble(beans.get(position).getDes());
                            calendar.add(Calendar.MINUTE, (int)(duration * 60));
                            String jssjStr = DateUtil.format(calendar.getTime(), "yyyy-MM-dd HH:mm");
                            map.put(ri.getPushfiled(), jssjStr);
                            // The row shows a label such as "2.0小时", which is the form
                            // updateDependentTimes later strips and parses.
                            siList.get(section).getSectionInfo().get(item).setDefaultValue(duration + "小时");
                            siList.get(section).getSectionInfo().get(item).setMdefaultValue(jssjStr);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                    break;
                }
                // Other date rows open the calendar from today's date, preselecting today and the
                // current time of day.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String defaultDate = DateUtil.format(calendar.getTime(), "yyyy.MM.dd");
                String defaultDate2;
                String defaultTime2 = DateUtil.format(calendar.getTime(), "HH:mm");
                // For zbsj the upper date comes from the row two places above in the same section,
                // so that row must hold a "yyyy-MM-dd HH:mm" value. If it does not parse, today's
                // date is used.
                if ("zbsj".equals(pushfiled)) {
                    try {
                        calendar.setTime(sdf.parse(siList.get(section).getSectionInfo().get(item - 2).getDefaultValue()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    defaultDate2 = DateUtil.format(calendar.getTime(), "yyyy.MM.dd");
                } else {
                    defaultDate2 = DateUtil.formatOffset(calendar.getTime(), "yyyy.MM.dd", 1, 1);
                }
                cdHY.setDateRange(defaultDate, defaultDate2).setDefaultSelection(defaultDate, defaultTime2).setTimeListVisible(true).setTitle(ri.getIndexName());
                // zbsj can be picked only up to that date, while other date rows can be picked
                // only from today onward.
                if ("zbsj".equals(pushfiled)) {
                    cdHY.setSelectableRange(null, defaultDate2);
                } else {
                    cdHY.setSelectableRange(defaultDate, null);
                }
                cdHY.build();
                cdHY.show();
                // The listener checks the chosen date against kssj before anything is stored.
                cdHY.setOnDateSelectListener(new CalendarViewDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // If kssj is not yet set, the jssj check compares against the result of
                        // parsing null and the zbsj check is skipped. kssj itself must not be in
                        // the past.
                        Date kssj = DateUtil.parse(map.get("kssj"), "yyyy-MM-dd HH:mm");
                        if ("kssj".equals(pushfiled)) {
                            if (date.before(new Date())) {
                                MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleaseActivity.this, "请选择当前时间之后的时间,请重新选择!");
                                return;
                            }
                        } else if ("jssj".equals(pushfiled)) {
                            if (date.before(kssj) || date.equals(kssj)) {
                                MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleaseActivity.this, "结束时间必须大于开始时间,请重新选择!");
                                return;
                            }
                        } else if ("zbsj".equals(pushfiled) && kssj != null) {
                            if (date.equals(kssj) || date.after(kssj)) {
                                MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleaseActivity.this, "准备时间必须在开始时间之前,请重新选择!");
                                return;
                            }
                        }
                        // Only a choice that passed the checks closes the dialog; a rejected one
                        // leaves it open for another try.
                        cdHY.dismiss();
                        String dateTime = DateUtil.format(date, "yyyy-MM-dd HH:mm");
                        map.put(pushfiled, dateTime);
                        siList.get(section).getSectionInfo().get(item).setDefaultValue(dateTime);
                        // A new start time updates zbsj and the end time through
                        // updateDependentTimes before the list is refreshed.
                        if ("kssj".equals(pushfiled)) {
                            updateDependentTimes();
                        }
                        adapter.notifyDataSetChanged();

                    }
                });
                break;
            case 1:
                // Only the hylx radio row opens the selector, passing its options; other radio
                // rows ignore the tap.
                if ("hylx".equals(pushfiled)) {
                    Intent intent = new Intent();
                    intent.putExtra("releaseBean", ri);
                    if (ri.getContent() != null && ri.getContent().size() > 0) {
                        intent.putExtra("selectedList", (Serializable) ri.getContent());
                    }
                    intent.setClass(this, MobileOfficeSelectActivity.class);
                    startActivityForResult(intent, startCode);
                }
                break;
            case 2:
            case 3:
                // Text and textarea rows open the editor only when isEdit is 1. The editor gets
                // the row's current value, with columenum passed as inputLength.
                if (ri.getIsEdit() == 1) {
                    Intent intent = new Intent(this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", ri.getIndexName());
                    intent.putExtra("content", ri.getDefaultValue());
                    intent.putExtra("inputLength", ri.getColumenum());
                    intent.putExtra("releaseBean", ri);
                    startActivityForResult(intent, startCode);
                }
                break;
        }
    }
}
