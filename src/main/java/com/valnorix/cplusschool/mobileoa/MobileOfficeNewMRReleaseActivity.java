/*
 * Drives a meeting-room booking form. It fetches the form definition for the approval flow fi_id,
 * replaces server placeholders with values from SharePreferenceUtils, and shows the fields as a
 * flat list of section headers and rows. Tapping a row opens a duration picker, a calendar, a
 * selection screen or a text editor. Each result is written back into showList and into valueMap,
 * the pushfiled-to-value map that the later checks and requests read. The next button validates
 * required rows, checks the order of kssj, jssj and zbsj, requests matching meetings and shows
 * them in SelectMeetingDialog; confirming a pick passes the collected state to
 * MobileOfficeMRReleasePersonInfoActivity.
 */
package com.valnorix.cplusschool.mobileoa;

import app.common.util.DateUtil;
import app.util.json.JsonParser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.ReleaseListViewAdapter;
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
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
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

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 会议安排界面
 */
public class MobileOfficeNewMRReleaseActivity extends ImmersiveBaseActivity {
    private ImageView backButton;//返回按钮
    private TextView titleView;//标题
    private RecyclerView releaseList;//发布列表
    private TextView nextButton;//下一步按钮
    /**
     * Flat adapter data: each section adds one header row with isTitle set, then its field rows in
     * server order. Positions in this list are the positions that the click handlers and
     * clickedPosition use.
     */
    private List<ReleaseBean> showList;//发布建议填写列表
    private List<ReleaseListBean.AddObjBean> listBeen;//分组的填写项(表单界面按分组读取 showList)
    /**
     * Replaced by the server's common_obj list in getData, expanded by fillDefaultValues and
     * forwarded as commonList; none of its entries has a row on screen.
     */
    private List<ReleaseBean> commonList;//添加流程时需要传入的参数
    /**
     * Read from the fi_id intent extra, sent as in_fi_id when loading the form and forwarded
     * unchanged to the next screen.
     */
    private String fiId;//审批流程id
    /**
     * Taken from the top-level rule key of the form response, not from the parsed content object,
     * and only forwarded.
     */
    private String rule;//规则code
    /**
     * Starts at 1 and is replaced by the hylx value, either from its server default or from the
     * option chosen in onActivityResult. It is sent as in_ar_type when listing meetings.
     */
    private int releaseType = 1;//类型
    /**
     * Copied from the ni_id of the form response and forwarded as ni_id.
     */
    private String niId;
    /**
     * Set by handleItemClick before any screen is started for result, so onActivityResult knows
     * which showList row to update; it holds only the latest click.
     */
    private int clickedPosition;
    private SharePreferenceUtils preferences;
    /**
     * Keyed by pushfiled. The time checks and the meeting request read kssj, jssj, zbsj and hyrs
     * from here, so each must be written before those run. jssj holds the computed end time, not
     * the duration text shown in its row.
     */
    private Map<String, String> valueMap;//添加流程时必须字段
    private ReleaseListViewAdapter adapter;
    private SelectMeetingDialog meetingDialog;//选择会议对话框
    private CalendarViewDialog calendarDialog;
    /**
     * Replaced only when a meeting response carries non-null content; otherwise the previous list
     * is kept and shown again.
     */
    private List<MeetingBean> meetingList;//会议列表
    /**
     * Cleared on each meeting response, so a pick from an earlier list is not carried to the next
     * screen.
     */
    private MeetingBean selectedMeeting;
    /**
     * Copied from issendsms in the form response and forwarded unchanged.
     */
    private int sendSmsFlag;//是否需要发送短信
    private ReleaseListBean.FujianBtn fujianButton;//附件相关

    /**
     * Optional serializable map from the launching intent, keyed by pushfiled. Where an entry
     * exists, its three values replace whatever defaults the server and preferences produced, in
     * both the form rows and commonList.
     */
    private Map<String, ReleaseBean> releaseMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_meetingroom_release_new);
        KeyboardLayoutFixer.assistActivity(this);
        // init must run before setListener, because the listeners are attached to adapter,
        // meetingDialog, nextButton and backButton, which init creates or looks up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        fiId = getIntent().getStringExtra("fi_id");
        preferences = new SharePreferenceUtils(MobileOfficeNewMRReleaseActivity.this);
        valueMap = new HashMap<>();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title extra is shown here, sent as in_title, passed to the meeting dialog and
        // forwarded, so one value labels the whole flow.
        titleView.setText(getIntent().getStringExtra("title"));
        releaseList = (RecyclerView) findViewById(R.id.elv_release_list);
        nextButton = (TextView) findViewById(R.id.tv_release_next);
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        showList = new ArrayList<>();
        commonList = new ArrayList<>();
        releaseList.setLayoutManager(new MyLinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.weektop));
        releaseList.addItemDecoration(decoration);
        // The adapter is built around showList itself; getData fills that same list and then hands
        // it back through setNewData.
        adapter = new ReleaseListViewAdapter(showList);
        releaseList.setAdapter(adapter);
        meetingDialog = new SelectMeetingDialog(this);
        // Unchecked cast. A missing extra leaves releaseMap null, and every reader checks for null
        // before use.
        releaseMap = (Map<String, ReleaseBean>) getIntent().getSerializableExtra("releaseMap");
        // The form request starts last, after valueMap, showList, adapter and releaseMap exist,
        // since its callback writes into all of them.
        getData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemClick(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_clear:
                        // Clearing only empties the row's defaultValue. valueMap keeps the old
                        // entry until validateRequired copies the row values into it again on the
                        // next press.
                        showList.get(position).setDefaultValue("");
                        MobileOfficeNewMRReleaseActivity.this.adapter.notifyItemChanged(position);
                        break;
                }
            }
        });
        meetingDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes meetingList directly, so the dialog's rows must be in the
                // same order as the list passed to showMeeting.
                selectedMeeting = meetingList.get(position);
                String meetingName = selectedMeeting.getAr_name();
                meetingDialog.meetingNameText.setText(meetingName);
            }
        });
        meetingDialog.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no meeting picked, the hint text of the meeting-name view is used as the
                // toast message and nothing is started.
                if (selectedMeeting == null) {
                    String desc = meetingDialog.meetingNameText.getHint().toString();
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeNewMRReleaseActivity.this, desc);
                    return;
                }
                meetingDialog.dismiss();
                Intent intent = new Intent(MobileOfficeNewMRReleaseActivity.this, MobileOfficeMRReleasePersonInfoActivity.class);
                intent.putExtra("fi_id", fiId);
                intent.putExtra("meetingBean", selectedMeeting);
                intent.putExtra("commonList", (Serializable) commonList);
                intent.putExtra("rule", rule);
                // The grouped sections in listBeen travel under the showList key, and valueMap
                // travels under mustPushfiled. selectFileList and oi_id are passed through from
                // this screen's own intent.
                intent.putExtra("showList", (Serializable) listBeen);
                intent.putExtra("releaseType", releaseType);
                intent.putExtra("meetingList", (Serializable) meetingList);
                intent.putExtra("mustPushfiled", (Serializable) valueMap);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("ni_id", niId);
                intent.putExtra("selectFileList", getIntent().getSerializableExtra("selectFileList"));
                intent.putExtra("oi_id", getIntent().getStringExtra("oi_id"));
                intent.putExtra("issendsms", sendSmsFlag);
                intent.putExtra("fujianBtn", fujianButton);
                startActivity(intent);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验显示列表中的必填项
                if (!validateRequired()) {
                    return;
                }
                // validateRequired has just refreshed valueMap from the rows, so these parses read
                // current values. A missing or unparsable entry yields a null Date, and the
                // matching check is skipped.
                Date kssjDate = DateUtil.parseDate(valueMap.get("kssj"), "yyyy-MM-dd HH:mm");
                Date jssjDate = DateUtil.parseDate(valueMap.get("jssj"), "yyyy-MM-dd HH:mm");
                Date zbsjDate = null;
                if (valueMap.get("zbsj") != null) {
                    zbsjDate = DateUtil.parseDate(valueMap.get("zbsj"), "yyyy-MM-dd HH:mm");
                }
                if (kssjDate != null && jssjDate != null) {
                    // Equal times are rejected too, so jssj must be strictly later than kssj. For
                    // example, kssj 09:00 with jssj 09:00 fails, while jssj 09:30 passes.
                    if (jssjDate.equals(kssjDate) || jssjDate.before(kssjDate)) {
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeNewMRReleaseActivity.this, "结束时间必须大于开始时间!");
                        return;
                    }
                }
                if (zbsjDate != null && kssjDate != null) {
                    // zbsj must be strictly earlier than kssj; this check runs only when both
                    // times parsed.
                    if (zbsjDate.equals(kssjDate) || zbsjDate.after(kssjDate)) {
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeNewMRReleaseActivity.this, "准备时间必须在开始时间之前!");
                        return;
                    }
                }
                // The meeting list is requested only after every check passes; the dialog opens
                // from that response.
                loadMeetingList();

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
    }

    /*
     * 请求会议列表
     */
    private void loadMeetingList() {
        // Asks for meetings matching releaseType, the hyrs count and the kssj-to-jssj window from
        // valueMap, so validateRequired must have run first to fill those keys.
        String url = AppConfig.oaServiceUrl + ApiPaths.meetingListUrl;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_ar_type", releaseType);
        params.a("in_ar_num", valueMap.get("hyrs"));
        params.a("in_begin_time", valueMap.get("kssj"));
        params.a("in_end_time", valueMap.get("jssj"));
        params.a("scode", preferences.getString("schoolCode", ""));
        // The second argument is the comma-separated list of keys that RequestSigner.sign is
        // given. The four in_ keys and scode listed match the parameters added above.
        RequestSigner.sign(params, "in_ar_type,in_ar_num,in_begin_time,in_end_time,scode");
        com.ab.http.e.a(this).a(url, false, params,
                new ResponseCallback(this, true) {
                    @Override
                    public void onSuccess(String content) {
                        // A null parse result or null content leaves meetingList as it was, which
                        // may still be null on the first request.
                        MeetingListBean meetingListBean = JsonParser.fromJson(content, MeetingListBean.class);
                        if (meetingListBean != null) {
                            if (meetingListBean.getContent() != null)
                                meetingList = meetingListBean.getContent();
                        }
                        // selectedMeeting is reset before the dialog shows the new list, so the
                        // next button requires a fresh pick each time.
                        selectedMeeting = null;
                        meetingDialog.showMeetingTitle(getIntent().getStringExtra("title"));
                        meetingDialog.showMeeting(valueMap, meetingList);
                        // show is skipped when the dialog is already visible, so a repeated press
                        // only refreshes its contents.
                        if (!meetingDialog.isShowing())
                            meetingDialog.show();
                    }
                }
        );
    }

    @Override
    protected void getData() {
        super.getData();
        // Requests the form definition for fi_id. in_oi_id falls back to an empty string when the
        // oi_id extra is missing or empty. in_title is sent but is not among the keys given to
        // RequestSigner.sign.
        String url = AppConfig.oaServiceUrl + ApiPaths.releaseInfoUrl;
        com.ab.http.f params = new com.ab.http.f();
        String oiId = getIntent().getStringExtra("oi_id");
        params.a("in_oi_id", TextUtils.isEmpty(oiId) ? "" : oiId);
        params.a("in_fi_id", fiId);
        params.a("scode", preferences.getString("schoolCode", ""));
        params.a("in_title", getIntent().getStringExtra("title"));
        RequestSigner.sign(params, "in_fi_id,in_oi_id,scode");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    // The body is read twice: content is a nested JSON value parsed into
                    // ReleaseListBean, while rule sits beside it at the top level.
                    JSONObject jsonObject = new JSONObject(content);
                    String json = Function.getInstance().getString(jsonObject, "content");
                    ReleaseListBean releaseListBean = JsonParser.fromJson(json, ReleaseListBean.class);
                    if (releaseListBean != null) {
                        niId = releaseListBean.getNi_id();
                        rule = Function.getInstance().getString(jsonObject, "rule");
                        sendSmsFlag = releaseListBean.getIssendsms();
                        fujianButton = releaseListBean.getFjbtn();
                        listBeen = releaseListBean.getAdd_obj();
                        commonList = releaseListBean.getCommon_obj();
                        // Builds showList: one header row per section, labelled with its
                        // sectionName, then the section's rows once each default is settled. A
                        // section whose sectionInfo is null contributes only its header.
                        for (int i = 0; i < listBeen.size(); i++) {
                            ReleaseListBean.AddObjBean addObjBean = listBeen.get(i);
                            String indexName = addObjBean.getSectionName();
                            ReleaseBean header = new ReleaseBean();
                            header.setIndexName(indexName);
                            header.setTitle(true);
                            showList.add(header);
                            List<ReleaseBean> keyValueBeanList = addObjBean.getSectionInfo();
                            if (keyValueBeanList != null) {
                                for (int j = 0; j < keyValueBeanList.size(); j++) {
                                    String pushField = keyValueBeanList.get(j).getPushfiled();
                                    String defaultValue = keyValueBeanList.get(j).getDefaultValue();
                                    // Server defaults act as placeholders. The exact text 用户
                                    // becomes the ROLE_USERNAME preference, and ROLE_ID is set as
                                    // the id when the row has a linkfield. 部门 becomes SENIORNAME
                                    // with SSEJDWM as the id. The two multi-select variants start
                                    // empty.
                                    if ("用户".equals(defaultValue)) {
                                        keyValueBeanList.get(j).setDefaultValue(preferences.getString("ROLE_USERNAME", ""));
                                        if (!TextUtils.isEmpty(keyValueBeanList.get(j).getLinkfield())) {
                                            keyValueBeanList.get(j).setMdefaultValueId(preferences.getString("ROLE_ID", ""));
                                        }
                                    } else if ("用户多选".equals(defaultValue)) {
                                        keyValueBeanList.get(j).setDefaultValue("");
                                    } else if ("部门".equals(defaultValue)) {
                                        keyValueBeanList.get(j).setDefaultValue(preferences.getString("SENIORNAME", ""));
                                        keyValueBeanList.get(j).setMdefaultValueId(preferences.getString("SSEJDWM", ""));
                                    } else if ("部门多选".equals(defaultValue)) {
                                        keyValueBeanList.get(j).setDefaultValue("");
                                    } else if (defaultValue.contains("#-#")) {
                                        String dwmc = preferences.getString("SENIORNAME", "");
                                        String xm = preferences.getString("ROLE_USERNAME", "");
                                        String newDefaultValue = defaultValue.replaceFirst("#", dwmc).replaceFirst("#", xm);
                                        keyValueBeanList.get(j).setDefaultValue(newDefaultValue);
                                    } else if (defaultValue.contains("#@")) {
                                        keyValueBeanList.get(j).setDefaultValue(preferences.getString("DZXX", ""));
                                    } else if (defaultValue.startsWith("#")) {
                                        String newDefaultValue = defaultValue.replaceFirst("#", preferences.getString("ROLE_USERNAME", ""));
                                        keyValueBeanList.get(j).setDefaultValue(newDefaultValue);
                                    } else {
                                        if ("zbsj".equals(pushField)) {//准备时间
                                            // An empty zbsj default is computed as kssj minus one
                                            // hour, read from valueMap. This depends on a kssj row
                                            // having been processed earlier in this loop.
                                            if (TextUtils.isEmpty(defaultValue)) {
                                                defaultValue = calcDefaultStartTime();
                                            }
                                        } else if ("lxfs".equals(pushField)) {
                                            defaultValue = preferences.getString("SJH", "");
                                        } else if ("jssj".equals(pushField)) {
                                            // The jssj row is relabelled to ask for a duration.
                                            // Its displayed value later becomes text such as
                                            // 1.5小时, while the computed end time goes into
                                            // mdefaultValue and valueMap.
                                            keyValueBeanList.get(j).setIndexName("会议时长");
                                            keyValueBeanList.get(j).setPlaceholder("请选择会议时长");
                                        } else if ("hylx".equals(pushField)) {
                                            if (!TextUtils.isEmpty(defaultValue)) {
                                                // A non-empty hylx default sets releaseType; it must
                                                // be an integer string for parseInt.
                                                releaseType = Integer.parseInt(defaultValue);
                                            }
                                        }
                                        keyValueBeanList.get(j).setDefaultValue(defaultValue);
                                    }
                                    // valueMap takes the local defaultValue. In the placeholder
                                    // branches above, that local still holds the server text,
                                    // while the row itself holds the substituted value.
                                    valueMap.put(pushField, defaultValue);
                                    if (keyValueBeanList.get(j).getContent() != null && keyValueBeanList.get(j).getContent().size() > 0) {
                                        List<ValueBean> valueBeanList = keyValueBeanList.get(j).getContent();
                                        // For radio and select rows with options, an empty default
                                        // picks the first option: its key is shown and its value
                                        // becomes both mdefaultValue and the id. A non-empty
                                        // default is used as the id as it stands.
                                        if ("radio".equals(keyValueBeanList.get(j).getIndexType()) || "select".equals(keyValueBeanList.get(j).getIndexType())) {
                                            if (TextUtils.isEmpty(defaultValue)) {
                                                if (valueBeanList.size() > 0) {
                                                    ValueBean defaultBean = valueBeanList.get(0);
                                                    keyValueBeanList.get(j).setDefaultValue(defaultBean.getKey());
                                                    keyValueBeanList.get(j).setMdefaultValue(defaultBean.getValue());
                                                    keyValueBeanList.get(j).setMdefaultValueId(defaultBean.getValue());
                                                }
                                            } else {
                                                keyValueBeanList.get(j).setMdefaultValueId(defaultValue);
                                            }
                                        }
                                        keyValueBeanList.get(j).setContent(valueBeanList);
                                    }
                                    // releaseMap values are applied last, so they win over
                                    // everything set above for the same pushfiled. releaseMap
                                    // entries for fields not in this section are ignored here.
                                    if (releaseMap != null && !releaseMap.isEmpty()) {
                                        String pushfiled = keyValueBeanList.get(j).getPushfiled();
                                        ReleaseBean releaseBean = releaseMap.get(pushfiled);
                                        if (releaseBean != null) {
                                            keyValueBeanList.get(j).setDefaultValue(releaseBean.getDefaultValue());
                                            keyValueBeanList.get(j).setMdefaultValue(releaseBean.getMdefaultValue());
                                            keyValueBeanList.get(j).setMdefaultValueId(releaseBean.getMdefaultValueId());
                                        }
                                    }
                                }
                                // The section's rows are appended after its header, so positions
                                // in showList are the positions the adapter reports on click.
                                showList.addAll(keyValueBeanList);
                            }
                        }
                        // The adapter is given showList again after it has been filled, then
                        // redrawn.
                        adapter.setNewData(showList);
                        adapter.notifyDataSetChanged();
                        // commonList goes through the same placeholder rules, though none of its
                        // entries is shown. Its raw server default is saved into mdefaultValue
                        // first. Of the pushfiled special cases, only lxfs applies here; zbsj,
                        // jssj and hylx do not.
                        for (int i = 0; i < commonList.size(); i++) {
                            ReleaseBean releaseBean = commonList.get(i);
                            String defaultValue = releaseBean.getDefaultValue();
                            commonList.get(i).setMdefaultValue(defaultValue);
                            if ("用户".equals(defaultValue)) {
                                commonList.get(i).setDefaultValue(preferences.getString("ROLE_USERNAME", ""));
                                if (!TextUtils.isEmpty(releaseBean.getLinkfield())) {
                                    commonList.get(i).setMdefaultValueId(preferences.getString("ROLE_ID", ""));
                                }
                            } else if ("用户多选".equals(defaultValue)) {
                                commonList.get(i).setDefaultValue("");
                            } else if ("部门".equals(defaultValue)) {
                                commonList.get(i).setDefaultValue(preferences.getString("SENIORNAME", ""));
                                commonList.get(i).setMdefaultValueId(preferences.getString("SSEJDWM", ""));
                            } else if ("部门多选".equals(defaultValue)) {
                                commonList.get(i).setDefaultValue("");
                            } else if (defaultValue.contains("#-#")) {
                                String dwmc = preferences.getString("SENIORNAME", "");
                                String xm = preferences.getString("ROLE_USERNAME", "");
                                String newDefaultValue = defaultValue.replaceFirst("#", dwmc).replaceFirst("#", xm);
                                commonList.get(i).setDefaultValue(newDefaultValue);
                            } else if (defaultValue.contains("#@")) {
                                commonList.get(i).setDefaultValue(preferences.getString("DZXX", ""));
                            } else if (defaultValue.startsWith("#")) {
                                String newDefaultValue = defaultValue.replaceFirst("#", preferences.getString("ROLE_USERNAME", ""));
                                commonList.get(i).setDefaultValue(newDefaultValue);
                            } else {
                                if ("lxfs".equals(commonList.get(i).getPushfiled())) {
                                    defaultValue = preferences.getString("SJH", "");
                                }
                                commonList.get(i).setDefaultValue(defaultValue);
                            }
                            if (releaseMap != null && !releaseMap.isEmpty()) {
                                String pushfiled = commonList.get(i).getPushfiled();
                                ReleaseBean releaseBean1 = releaseMap.get(pushfiled);
                                if (releaseBean1 != null) {
                                    commonList.get(i).setDefaultValue(releaseBean1.getDefaultValue());
                                    commonList.get(i).setMdefaultValue(releaseBean1.getMdefaultValue());
                                    commonList.get(i).setMdefaultValueId(releaseBean1.getMdefaultValueId());
                                }
                            }
                        }
                        // fillDefaultValues then runs over commonList. It repeats the placeholder
                        // and releaseMap steps and adds associated-field, option and current-date
                        // defaults.
                        fillDefaultValues(commonList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /*
     * 获取默认准备时间-开始时间提前一个小时
     */
    private String calcDefaultStartTime() {
        // Parses kssj from valueMap as yyyy-MM-dd HH:mm and goes back 60 minutes, so 14:30 gives
        // 13:30 and 00:20 gives 23:20 of the previous day. On a ParseException the calendar keeps
        // the current time, so the result is one hour before now.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            calendar.setTime(df.parse(valueMap.get("kssj")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.MINUTE, -60);
        return df.format(calendar.getTime());
    }

    /*
     * 构建时长选择列表
     */
    private List<CommonBean> buildDurationOptions() {
        // Sixteen options in half-hour steps. The key is the index and the label is 0.5 × (index +
        // 1) as a double string, so index 0 gives 0.5, index 2 gives 1.5 and index 15 gives 8.0.
        // When an option is picked, its label, not its key, is parsed back as hours.
        List<CommonBean> durationList = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            String key = i + "";
            String showValue = 0.5 * (i + 1) + "";
            durationList.add(new CommonBean(key, showValue));
        }
        return durationList;
    }

    /*
     * 验证必填项
     */
    private boolean validateRequired() {
        // Walks the rows in display order and stops at the first required row (isMust 1) with an
        // empty value, toasting its placeholder. Rows before it have already been copied into
        // valueMap; rows after it have not. On success, every non-header row's value is in
        // valueMap under its pushfiled.
        for (int i = 0; i < showList.size(); i++) {
            if (!showList.get(i).isTitle()) {
                String defaultValue = showList.get(i).getDefaultValue();
                if (showList.get(i).getIsMust() == 1 && TextUtils.isEmpty(defaultValue)) {
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeNewMRReleaseActivity.this, showList.get(i).getPlaceholder());
                    return false;
                }
                String pushFieldMdf = showList.get(i).getPushfiled();
                // For jssj, the end time kept in mdefaultValue is stored instead of the duration
                // text shown in the row.
                if ("jssj".equals(pushFieldMdf)) {
                    defaultValue = showList.get(i).getMdefaultValue();
                }
                valueMap.put(pushFieldMdf, defaultValue);
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MobileOfficeSelectActivity and MobileOfficeEditActivity are both started with request
        // code 8194, so only clickedPosition tells the two results apart.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8194) {
                // For hylx, the value of the first selected ValueBean becomes releaseType; an
                // empty selection keeps the previous type.
                if ("hylx".equals(showList.get(clickedPosition).getPushfiled())) {
                    List<ValueBean> selectList = (List<ValueBean>) data.getSerializableExtra("selectList");
                    if (selectList.size() > 0)
                        releaseType = Integer.parseInt(selectList.get(0).getValue());
                }
                // The returned content text becomes the row's value. The row's id is set to the
                // current releaseType, whichever row was clicked.
                String defaultValue = data.getStringExtra("content");
                showList.get(clickedPosition).setDefaultValue(defaultValue);
                showList.get(clickedPosition).setMdefaultValueId(releaseType + "");
                adapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    /*
     * 根据开始时间更新准备时间和结束时间
     */
    private void updateEndTime() {
        // Runs after kssj changes. Every zbsj row is reset to kssj minus one hour, replacing any
        // earlier pick. A jssj row that already has a duration keeps that duration and gets a new
        // end time counted from the new kssj.
        for (int i = 0; i < showList.size(); i++) {
            if (!showList.get(i).isTitle()) {
                String pushFieldMdf = showList.get(i).getPushfiled();
                if ("zbsj".equals(pushFieldMdf)) {
                    String startTime = calcDefaultStartTime();
                    showList.get(i).setDefaultValue(startTime);
                    showList.get(i).setMdefaultValue(startTime);
                    valueMap.put(pushFieldMdf, startTime);
                } else if ("jssj".equals(pushFieldMdf)) {
                    String defaultValue = showList.get(i).getDefaultValue();
                    if (!TextUtils.isEmpty(defaultValue)) {
                        valueMap.remove(pushFieldMdf);
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            calendar.setTime(df.parse(valueMap.get("kssj")));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The row shows text such as 1.5小时. Dropping the unit gives 1.5, and 1.5 ×
                        // 60 gives 90 minutes, so kssj 09:00 gives jssj 10:30. The int cast drops
                        // any fraction of a minute.
                        calendar.add(Calendar.MINUTE, (int) (Double.parseDouble(defaultValue.replace("小时", "")) * 60));
                        String endTime = DateUtil.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm");
                        valueMap.put(pushFieldMdf, endTime);
                        showList.get(i).setMdefaultValue(endTime);
                    }
                }
            }
        }
    }

    /*
     * 填充默认数据
     */
    private void fillDefaultValues(List<ReleaseBean> keyValueBeanList) {
        // The raw server default is stored as mdefaultValue before the placeholder rules rewrite
        // the shown value; an empty default skips both steps.
        for (int j = 0; j < keyValueBeanList.size(); j++) {
            String defaultValue = keyValueBeanList.get(j).getDefaultValue();
            if (!TextUtils.isEmpty(defaultValue)) {
                keyValueBeanList.get(j).setMdefaultValue(defaultValue);
                // Unlike the rules in getData, rows of index type sqr are filled with the user
                // name whatever their default.
                if ("用户".equals(defaultValue) || "sqr".equals(keyValueBeanList.get(j).getIndexType())) {
                    keyValueBeanList.get(j).setDefaultValue(preferences.getString("ROLE_USERNAME", ""));
                    if (!TextUtils.isEmpty(keyValueBeanList.get(j).getLinkfield())) {
                        keyValueBeanList.get(j).setMdefaultValueId(preferences.getString("ROLE_ID", ""));
                    }
                } else if ("用户多选".equals(defaultValue)) {
                    keyValueBeanList.get(j).setDefaultValue("");
                } else if ("部门".equals(defaultValue)) {
                    keyValueBeanList.get(j).setDefaultValue(preferences.getString("SENIORNAME", ""));
                    keyValueBeanList.get(j).setMdefaultValueId(preferences.getString("SSEJDWM", ""));
                } else if ("部门多选".equals(defaultValue)) {
                    keyValueBeanList.get(j).setDefaultValue("");
                } else if (defaultValue.contains("#-#")) {
                    String dwmc = preferences.getString("SENIORNAME", "");
                    String xm = preferences.getString("ROLE_USERNAME", "");
                    String newDefaultValue = defaultValue.replaceFirst("#", dwmc).replaceFirst("#", xm);
                    keyValueBeanList.get(j).setDefaultValue(newDefaultValue);
                } else if (defaultValue.contains("#@")) {
                    keyValueBeanList.get(j).setDefaultValue(preferences.getString("DZXX", ""));
                } else if (defaultValue.startsWith("#")) {
                    String newDefaultValue = defaultValue.replaceFirst("#", preferences.getString("ROLE_USERNAME", ""));
                    keyValueBeanList.get(j).setDefaultValue(newDefaultValue);
                }
            }
            if (releaseMap != null && !releaseMap.isEmpty()) {
                String pushfiled = keyValueBeanList.get(j).getPushfiled();
                ReleaseBean releaseBean = releaseMap.get(pushfiled);
                if (releaseBean != null) {
                    keyValueBeanList.get(j).setDefaultValue(releaseBean.getDefaultValue());
                    keyValueBeanList.get(j).setMdefaultValue(releaseBean.getMdefaultValue());
                    keyValueBeanList.get(j).setMdefaultValueId(releaseBean.getMdefaultValueId());
                }
            }
            // associatefiled holds one index, or a comma-separated list of indexes, into this same
            // list. The row at each index is filled from a stored preference chosen by that row's
            // own associatefiledvalue code.
            if (!TextUtils.isEmpty(keyValueBeanList.get(j).getAssociatefiled())) {
                //如果关联字段有多个
                if (keyValueBeanList.get(j).getAssociatefiled().contains(",")) {
                    String[] associateFieldArray = keyValueBeanList.get(j).getAssociatefiled().split(",");
                    if (associateFieldArray.length > 0) {
                        for (int m = 0; m < associateFieldArray.length; m++) {
                            // Each part is parsed with parseInt and used as a list index; for
                            // example, 2,5 fills rows 2 and 5.
                            int index = Integer.parseInt(associateFieldArray[m]);
                            String associatefiledvalue = keyValueBeanList.get(index).getAssociatefiledvalue();
                            if (!TextUtils.isEmpty(associatefiledvalue)) {
                                String linkfield = keyValueBeanList.get(index).getLinkfield();
                                switch (associatefiledvalue) {
                                    // Code mapping: 1 is SJH, 2 is DZXX, 3 is SENIORNAME with
                                    // SSEJDWM as the id, 4 is 男 or 女 from XB, 5 is CSRQ, 9 is
                                    // DEPARTNAME and 10 is SFZ. Any other code leaves the row
                                    // unchanged.
                                    case "1": //手机号
                                        keyValueBeanList.get(index).setDefaultValue(preferences.getString("SJH", ""));
                                        break;
                                    case "2": //电子邮箱
                                        keyValueBeanList.get(index).setDefaultValue(preferences.getString("DZXX", ""));
                                        break;
                                    case "3": //部门
                                        keyValueBeanList.get(index).setDefaultValue(preferences.getString("SENIORNAME", ""));
                                        keyValueBeanList.get(index).setMdefaultValueId(preferences.getString("SSEJDWM", ""));
                                        break;
                                    case "4": //性别
                                        // An XB of 1 shows 男, and anything else, including a
                                        // missing value, shows 女. On this path, the raw XB goes
                                        // into the id only when the row has a linkfield.
                                        keyValueBeanList.get(index).setDefaultValue("1".equals(preferences.getString("XB", "")) ? "男" : "女");
                                        if (!TextUtils.isEmpty(linkfield))
                                            keyValueBeanList.get(index).setMdefaultValueId(preferences.getString("XB", ""));
                                        break;
                                    case "5": //出生年月
                                        keyValueBeanList.get(index).setDefaultValue(preferences.getString("CSRQ", ""));
                                        break;
                                    case "9":   //所在部门
                                        keyValueBeanList.get(index).setDefaultValue(preferences.getString("DEPARTNAME", ""));
                                        break;
                                    case "10": //身份证号
                                        keyValueBeanList.get(index).setDefaultValue(preferences.getString("SFZ", ""));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                } else {//关联字段只有一个
                    int associateFieldIndex = -1;
                    try {
                        // A single index that fails to parse is logged and becomes -1, which skips
                        // the fill.
                        associateFieldIndex = Integer.parseInt(keyValueBeanList.get(j).getAssociatefiled());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        associateFieldIndex = -1;
                    }
                    if (associateFieldIndex > -1) {
                        String associatefiledvalue = keyValueBeanList.get(associateFieldIndex).getAssociatefiledvalue();
                        if (!TextUtils.isEmpty(associatefiledvalue)) {
                            String linkfield = keyValueBeanList.get(associateFieldIndex).getLinkfield();
                            switch (associatefiledvalue) {
                                case "1": //手机号
                                    keyValueBeanList.get(associateFieldIndex).setDefaultValue(preferences.getString("SJH", ""));
                                    break;
                                case "2": //电子邮箱
                                    keyValueBeanList.get(associateFieldIndex).setDefaultValue(preferences.getString("DZXX", ""));
                                    break;
                                case "3": //部门
                                    keyValueBeanList.get(associateFieldIndex).setDefaultValue(preferences.getString("SENIORNAME", ""));
                                    keyValueBeanList.get(associateFieldIndex).setMdefaultValueId(preferences.getString("SSEJDWM", ""));
                                    break;
                                case "4": //性别
                                    keyValueBeanList.get(associateFieldIndex).setDefaultValue("1".equals(preferences.getString("XB", "")) ? "男" : "女");
                                    // On this single-index path, the XB id is stored whether or
                                    // not the row has a linkfield.
                                    keyValueBeanList.get(associateFieldIndex).setMdefaultValueId(preferences.getString("XB", ""));
                                    break;
                                case "5": //出生年月
                                    keyValueBeanList.get(associateFieldIndex).setDefaultValue(preferences.getString("CSRQ", ""));
                                    break;
                                case "9":   //所在部门
                                    keyValueBeanList.get(associateFieldIndex).setDefaultValue(preferences.getString("DEPARTNAME", ""));
                                    break;
                                case "10": //身份证号
                                    keyValueBeanList.get(associateFieldIndex).setDefaultValue(preferences.getString("SFZ", ""));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            } else {
                // Without associatefiled, the row's own code is used, but only codes 1 and 2 are
                // handled. Code 1 always overwrites the value with SJH; code 2 fills DZXX only
                // when the row is still empty.
                String associatefiledvalue = keyValueBeanList.get(j).getAssociatefiledvalue();
                if (!TextUtils.isEmpty(associatefiledvalue)) {
                    switch (associatefiledvalue) {
                        case "1": //手机号
                            keyValueBeanList.get(j).setDefaultValue(preferences.getString("SJH", ""));
                            break;
                        case "2": //电子邮箱
                            if (TextUtils.isEmpty(keyValueBeanList.get(j).getDefaultValue())) {
                                keyValueBeanList.get(j).setDefaultValue(preferences.getString("DZXX", ""));
                            }
                            break;
                    }
                }
            }
            // csny rows are reset to CSRQ after the releaseMap step, so a releaseMap value for
            // csny is replaced.
            if ("csny".equals(keyValueBeanList.get(j).getPushfiled())) {
                keyValueBeanList.get(j).setDefaultValue(preferences.getString("CSRQ", ""));
                keyValueBeanList.get(j).setMdefaultValue(preferences.getString("CSRQ", ""));
            }
            String content = keyValueBeanList.get(j).getDefaultValue();
            // For radio and select rows, an empty value takes the first option unless that
            // option's key contains 请选择, in which case the row stays empty. A non-empty value is
            // matched against the option keys using the defaultValue read at the top of this
            // iteration, before the placeholder or releaseMap changes.
            if (keyValueBeanList.get(j).getContent().size() > 0 && ("radio".equals(keyValueBeanList.get(j).getIndexType()) || "select".equals(keyValueBeanList.get(j).getIndexType()))) {
                if (TextUtils.isEmpty(content)) {
                    ValueBean valueBean = keyValueBeanList.get(j).getContent().get(0);
                    if (!valueBean.getKey().contains("请选择")) {
                        keyValueBeanList.get(j).setDefaultValue(valueBean.getKey());
                        keyValueBeanList.get(j).setMdefaultValue(valueBean.getValue());
                        keyValueBeanList.get(j).setMdefaultValueId(valueBean.getValue());
                    }
                } else {
                    for (int k = 0; k < keyValueBeanList.get(j).getContent().size(); k++) {
                        ValueBean valueBean = keyValueBeanList.get(j).getContent().get(k);
                        if (defaultValue.equals(valueBean.getKey())) {
                            keyValueBeanList.get(j).setMdefaultValue(valueBean.getValue());
                            keyValueBeanList.get(j).setMdefaultValueId(valueBean.getValue());
                        }
                    }
                }
            }
            // Rows that are still empty with validatetype 3 to 8 get the current date if their
            // index type is date, or the current date and minute if it is dateTime; rows of other
            // index types stay empty.
            if (TextUtils.isEmpty(keyValueBeanList.get(j).getDefaultValue())) {
                if (("3".equals(keyValueBeanList.get(j).getValidatetype())) ||
                        "4".equals(keyValueBeanList.get(j).getValidatetype()) ||
                        "5".equals(keyValueBeanList.get(j).getValidatetype()) ||
                        "6".equals(keyValueBeanList.get(j).getValidatetype()) ||
                        "7".equals(keyValueBeanList.get(j).getValidatetype()) ||
                        "8".equals(keyValueBeanList.get(j).getValidatetype())) {
                    if ("date".equals(keyValueBeanList.get(j).getIndexType())) {
                        keyValueBeanList.get(j).setDefaultValue(DateUtil.getCurrentTime("yyyy-MM-dd"));
                    } else if ("dateTime".equals(keyValueBeanList.get(j).getIndexType())) {
                        keyValueBeanList.get(j).setDefaultValue(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
                    }
                }
            }
        }
    }

    /**
     * Header rows are ignored. The row's indexType picks the action: dateTime opens a picker,
     * radio opens the selection screen only for hylx, and text or textarea open the editor only
     * when isEdit is 1. Any other indexType does nothing.
     */
    private void handleItemClick(final int position) {
        final ReleaseBean item = showList.get(position);
        if (item.isTitle()) {
            return;
        }
        // Stored before any screen is started, so onActivityResult can update this row.
        clickedPosition = position;
        int type = -1;
        switch (item.getIndexType()) {
            case "text":
                type = 2;
                break;
            case "textarea":
                type = 3;
                break;
            case "dateTime":
                type = 0;
                break;
            case "radio":
                type = 1;
                break;
        }
        switch (type) {
            case 0:
                //隐藏软键盘
                SystemUtils.hideSoftInputForView(titleView);
                // jssj is entered as a duration instead of a date: the picked hours are added to
                // kssj from valueMap, and the sum is stored as the end time.
                if ("jssj".equals(item.getPushfiled())) {
                    //选择会议时长对话框
                    final List<CommonBean> durationList = buildDurationOptions();
                    final SelectDialog dialog = new SelectDialog(this, "选择时长(小时)", durationList, "");
                    // listView is reached through the SelectDialog class, not through the dialog
                    // instance.
                    SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                            dialog.dismiss();
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            try {
                                calendar.setTime(df.parse(valueMap.get("kssj")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The label is parsed as hours, so 1.5 gives 1.5 × 60 = 90 minutes
                            // after kssj. If kssj cannot be parsed, the calendar stays at now and
                            // the end time is counted from the current time.
                            double duration = Double.parseDouble(durationList.get(index).getDes());
                            calendar.add(Calendar.MINUTE, (int) (duration * 60));
                            String endTime = DateUtil.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm");
                            valueMap.put(item.getPushfiled(), endTime);
                            // The row shows the duration with the 小时 unit, for example 1.5小时,
                            // which updateEndTime later strips to recompute the end; mdefaultValue
                            // holds the end time itself.
                            showList.get(position).setDefaultValue(duration + "小时");
                            showList.get(position).setMdefaultValue(endTime);
                            adapter.notifyItemChanged(position);
                        }
                    });
                    dialog.show();
                } else {
                    //显示日期选择对话框
                    Calendar maxCalendar = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String pushfiled = item.getPushfiled();
                    String startTime = DateUtil.formatDate(maxCalendar.getTime(), "yyyy.MM.dd");
                    String endTime;
                    // The calendar's range starts today, and its upper date is one year ahead. For
                    // zbsj, the upper date is instead taken from the row two positions above, so
                    // that row's place in the section order matters; if it does not parse, the
                    // upper date stays today.
                    if ("zbsj".equals(pushfiled)) {
                        try {
                            maxCalendar.setTime(df.parse(showList.get(position - 2).getDefaultValue()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        endTime = DateUtil.formatDate(maxCalendar.getTime(), "yyyy.MM.dd");
                    } else {
                        endTime = DateUtil.formatDateWithOffset(maxCalendar.getTime(), "yyyy.MM.dd", Calendar.YEAR, 1);
                    }
                    calendarDialog = null;
                    calendarDialog = new CalendarViewDialog(this);
                    calendarDialog.setDateRange(startTime, endTime);
                    //默认显示时间选择
                    calendarDialog.setTimeListVisible(true);
                    calendarDialog.setTitle(item.getIndexName());
                    // timerange is read as start,end,interval, for example 08:00,18:00,30. The
                    // first two parts become the HH:mm bounds and the third, which must be an
                    // integer, becomes the interval. All three parts must be present.
                    if (!TextUtils.isEmpty(item.getTimerange())) {
                        String[] timeRangeStr = item.getTimerange().split(",");
                        String start = timeRangeStr[0];
                        String end = timeRangeStr[1];
                        int timeInterval = Integer.parseInt(timeRangeStr[2]);
                        calendarDialog.setTimeRange(start, end, "HH:mm");
                        calendarDialog.setTimeInterval(timeInterval);
                    }
                    calendarDialog.setTimeMode(item.getLimitTime());
                    // zbsj may pick dates only up to its upper date; other fields may pick only
                    // from today on.
                    if ("zbsj".equals(pushfiled)) {
                        //仅过去的时间可选
                        calendarDialog.setSelectableRange(null, endTime);
                    } else {
                        //仅将来的时间可选
                        calendarDialog.setSelectableRange(startTime, null);
                    }
                    // A positive datelimit replaces that range with today through today plus
                    // datelimit days, for zbsj as well.
                    if (item.getDatelimit() > 0) {//限制时间数大于0
                        String newEndTime = DateUtil.formatDate(DateUtils.addDays(new Date(), item
                                .getDatelimit()), "yyyy.MM.dd");
                        calendarDialog.setSelectableRange(startTime, newEndTime);
                    }
                    // An existing value is split on spaces into its date and time parts to
                    // preselect the picker; a value with no time part passes null for the time.
                    if (!TextUtils.isEmpty(item.getDefaultValue())) {
                        String[] datetime = item.getDefaultValue().split(" ");
                        calendarDialog.setDefaultSelection(datetime[0], datetime.length > 1 ? datetime[1] : null);
                    }
                    calendarDialog.build();
                    calendarDialog.show();
                    calendarDialog.setOnDateSelectListener(new CalendarViewDialog.DateSelectListener() {
                        @Override
                        public void onDateSelected(Date selectedDate) {
                            // Each field is checked against its own rule before the value is kept.
                            // kssj must not be before now, jssj must be strictly after kssj, and
                            // zbsj must be strictly before kssj when kssj parses. A rejected pick
                            // leaves the dialog open.
                            String kssjValue = valueMap.get("kssj");
                            Date kssjDate = DateUtil.parseDate(kssjValue, "yyyy-MM-dd HH:mm");
                            if ("kssj".equals(pushfiled)) {
                                if (selectedDate.before(new Date())) {
                                    MessageUtils.getInstance().showToastWithContext(MobileOfficeNewMRReleaseActivity.this, "请选择当前时间之后的时间,请重新选择!");
                                    return;
                                }
                            } else if ("jssj".equals(pushfiled)) {
                                if (selectedDate.before(kssjDate) || selectedDate.equals(kssjDate)) {
                                    MessageUtils.getInstance().showToastWithContext(MobileOfficeNewMRReleaseActivity.this, "结束时间必须大于开始时间,请重新选择!");
                                    return;
                                }
                            } else if ("zbsj".equals(pushfiled) && kssjDate != null) {
                                if (selectedDate.equals(kssjDate) || selectedDate.after(kssjDate)) {
                                    MessageUtils.getInstance().showToastWithContext(MobileOfficeNewMRReleaseActivity.this, "准备时间必须在开始时间之前,请重新选择!");
                                    return;
                                }
                            }
                            calendarDialog.dismiss();
                            // The value is stored as yyyy-MM-dd HH:mm in both valueMap and the
                            // row, the format the later parses expect.
                            String dateString = DateUtil.formatDate(selectedDate, "yyyy-MM-dd HH:mm");
                            valueMap.put(pushfiled, dateString);
                            showList.get(position).setDefaultValue(dateString);
                            if ("kssj".equals(pushfiled)) {
                                //更新准备时间和结束时间
                                updateEndTime();
                            }
                            // The whole list is refreshed because updateEndTime may also have
                            // changed the zbsj and jssj rows.
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
                break;
            case 1:
                if ("hylx".equals(item.getPushfiled())) {
                    Intent intent = new Intent();
                    intent.putExtra("releaseBean", item);
                    if (item.getContent() != null && item.getContent().size() > 0) {
                        intent.putExtra("selectedList", (Serializable) item.getContent());
                    }
                    intent.setClass(this, MobileOfficeSelectActivity.class);
                    // The row is passed as releaseBean, and its options as selectedList when it
                    // has any; the result comes back through onActivityResult under code 8194.
                    startActivityForResult(intent, 8194);
                }
                break;
            case 2:
            case 3:
                if (item.getIsEdit() == 1) {
                    Intent intent = new Intent(MobileOfficeNewMRReleaseActivity.this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", item.getIndexName());
                    intent.putExtra("content", item.getDefaultValue());
                    // columenum is passed to the editor under the inputLength key, alongside the
                    // row itself as releaseBean.
                    intent.putExtra("inputLength", item.getColumenum());
                    intent.putExtra("releaseBean", item);
                    startActivityForResult(intent, 8194);
                }
                break;
        }
    }
}
