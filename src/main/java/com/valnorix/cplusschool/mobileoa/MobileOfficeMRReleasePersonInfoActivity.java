/*
 * Shows a form as a list of ReleaseBean rows, lets the user fill each row through date pickers,
 * selection screens or a text editor, then validates, serializes and submits it. Rows come from
 * intent extras plus a chosen meeting, or otherwise from the form-info request, which rewrites
 * placeholder defaults from shared preferences. handleItemClick stores clickedPosition before
 * opening a picker or child screen, and the result handlers write back into releaseItems at that
 * index, so results belong to the last tapped row. The serialized rows, the confirm dialog's
 * switch and the collected attachments go to MobileOfficeSelectedNoteListActivity, whose OK result
 * closes this screen.
 */
package com.valnorix.cplusschool.mobileoa;

import app.common.util.DateUtil;
import app.util.json.JsonParser;
import base.widget.calendar.util.CurrentDate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeReleaseAdapter;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.widget.ConfirmInfoDialog;
import com.valnorix.cplusschool.mobileoa.widget.SelectMeetingDialog;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DateTimePickerView;
import com.valnorix.cplusschool.widget.GuideView;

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

/**
 * Overrides the base activity's init, getData and setListener hooks; onCreate calls init, which
 * may call getData, before setListener, so listeners attach to views and dialogs that init has
 * already created.
 */
public class MobileOfficeMRReleasePersonInfoActivity extends ImmersiveBaseActivity {
    private ImageView backImage;
    private TextView titleText;
    private TextView modifyText;
    private TextView nextText;
    private TextView uploadFileText;
    private ImageView uploadButton;
    private ImageView uploadListButton;
    private ListView releaseListView;
    /**
     * Created by getData or refreshReleaseList and bound to releaseItems; after that, handlers
     * mutate releaseItems in place and call notifyDataSetChanged to redraw.
     */
    private MobileOfficeReleaseAdapter releaseAdapter;
    /**
     * The editable form rows shown by releaseAdapter. Filled from the commonList extra, replaced
     * by the server's common_obj when present, and an empty list if neither gives rows; row order
     * matters because date rows reach their neighbours at fixed offsets.
     */
    private List<ReleaseBean> releaseItems;
    /**
     * Rebuilt on each valid next click from the rows of every addObjList section followed by
     * releaseItems; buildFormData and the confirm dialog read it, so both see the rows gathered at
     * the last next click.
     */
    private List<ReleaseBean> sectionItems;
    /**
     * Last department list returned by MobileOfficeSelectActivity for any row, sent back as
     * sDepartList for option-picker rows that already show a value.
     */
    private List<ValueBean> departList;
    /**
     * Sections from the showList extra; together with commonList, their presence decides in init
     * whether rows are shown directly or fetched from the server.
     */
    private List<ReleaseListBean.AddObjBean> addObjList;
    /**
     * Meeting options read from the meetingList extra when the modify button is pressed; the
     * meeting dialog's item clicks index into this list.
     */
    private List<MeetingBean> meetingList;
    /**
     * The meeting whose name and id refreshReleaseList writes into the hysmc row; starts as the
     * meetingBean extra and is replaced by a pick in the meeting dialog.
     */
    private MeetingBean selectedMeeting;
    private CalendarViewDialog calendarDialog;
    private DateTimePickerView timePicker;
    private SelectMeetingDialog meetingDialog;
    /**
     * Shows sectionItems for confirmation; its release button leads on to the note-list screen and
     * its switch sets in_issendsms.
     */
    private ConfirmInfoDialog confirmDialog;
    private SharePreferenceUtils sharePrefs;
    private GuideView firstGuide, secondGuide;
    // 当前点击的位置
    private int clickedPosition = -1;
    /**
     * From the releaseType extra, default 0. Value 2 switches the modify label and the hysmc row
     * title; value 3 shows the confirm dialog without a save request, while other values save
     * first and show it on success.
     */
    private int releaseType;
    /**
     * fiId comes from the fi_id extra and goes to the form-info request and the note-list screen;
     * niId starts from ni_id, is overwritten by the form-info response, and is sent as in_currnode
     * and ni_id.
     */
    private String fiId, niId;
    /**
     * Per pushfiled, the user list last picked for that row, passed back as sUserList so the
     * selection screen can start from it.
     */
    private Map<String, List<ReleaseUserBean>> userListMap;
    private Map<String, String> selectedValues; // 选择发布对象的map ,key==pushfiled,value==填写的值
    /**
     * Holds the submit controls; getData shows it when the server's flag state is 1 and hides it
     * for any other state.
     */
    private LinearLayout bottomLayout;
    /**
     * Attachments gathered from the file picker; new picks are appended, the preview screen's
     * result replaces the whole list, and buildUploadFileData serializes it.
     */
    private List<UploadFileBean> uploadFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_release_personinfo);
        // init runs before setListener because the listeners are attached to views and dialogs
        // that init looks up and creates.
        init();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        // Loads the form definition; the response may replace the rows, change niId and hide the
        // submit controls.
        String url = AppConfig.oaServiceUrl + ApiPaths.RELEASE_FORM_INFO;
        com.ab.http.f params = new com.ab.http.f();
        String oiId = getIntent().getStringExtra("oi_id");
        // A missing oi_id extra is sent as an empty string, while the title and fi_id are passed
        // as read.
        params.a("in_oi_id", TextUtils.isEmpty(oiId) ? "" : oiId);
        params.a("in_fi_id", fiId);
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        params.a("in_title", getIntent().getStringExtra("title"));
        // Only in_fi_id, in_oi_id and scode are named for signing; in_title is sent but left out
        // of that list.
        RequestSigner.sign(params, "in_fi_id,in_oi_id,scode");
        com.ab.http.e.a(this).a(url, false, params,
                new ResponseCallback(this, true) {
                    @Override
                    public void onSuccess(String response) {
                        // The body is a JSON object whose content field holds the ReleaseListBean
                        // JSON; a null entity leaves the screen unchanged.
                        try {
                            JSONObject object = new JSONObject(response);
                            String content = Function.getInstance().getString(object, "content");
                            ReleaseListBean entity = JsonParser.parseObject(content, ReleaseListBean.class);
                            if (entity != null) {
                                // The server's ni_id replaces the one from the intent, even when
                                // the server sends none.
                                niId = entity.getNi_id();
                                // Without a flag the bottom layout keeps its current visibility; a
                                // state other than 1 hides it and shows the server message if one
                                // is given.
                                if (entity.getFlag() != null) {
                                    if (entity.getFlag().getState() == 1) {//1允许发布 其他不允许发布
                                        bottomLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        bottomLayout.setVisibility(View.GONE);
                                        if (!TextUtils.isEmpty(entity.getFlag().getMsg())) {
                                            showMessageDialog(entity.getFlag().getMsg());
                                        }
                                    }
                                }
                                // Server rows take priority; otherwise rows from the commonList
                                // extra are kept, and only when both are absent an empty list is
                                // used so the loop and adapter never see null.
                                if (entity.getCommon_obj() != null) {
                                    releaseItems = entity.getCommon_obj();
                                } else if (releaseItems == null) {
                                    releaseItems = new ArrayList<>();
                                }
                                // releaseItems is filled from the intent or from common_obj
                                // above, and is otherwise an empty list.
                                for (int i = 0; i < releaseItems.size(); i++) {
                                    // The raw default is copied to mdefaultValue before
                                    // defaultValue is rewritten, so markers such as 用户, 部门 or #@
                                    // stay visible to onActivityResult, handleItemClick and
                                    // buildFormData after the display value changes.
                                    String defaultValue = releaseItems.get(i).getDefaultValue();
                                    if (!TextUtils.isEmpty(defaultValue)) {
                                        releaseItems.get(i).setMdefaultValue(defaultValue);
                                        // Rows marked 用户 or with index type sqr show the stored
                                        // ROLE_USERNAME; the stored ROLE_ID becomes the row's id
                                        // only when the row has a linkfield.
                                        if ("用户".equals(defaultValue) || "sqr".equals(releaseItems.get(i).getIndexType())) {//申请人 用户
                                            releaseItems.get(i).setDefaultValue(sharePrefs.getString("ROLE_USERNAME", ""));
                                            if (!TextUtils.isEmpty(releaseItems.get(i).getLinkfield())) {
                                                releaseItems.get(i).setMdefaultValueId(sharePrefs.getString("ROLE_ID", ""));
                                            }
                                        } else if ("用户多选".equals(defaultValue)) {//用户多选
                                            // Multi-select markers start empty so a value has to
                                            // be picked; the marker itself stays in mdefaultValue.
                                            releaseItems.get(i).setDefaultValue("");
                                        } else if ("部门".equals(defaultValue)) {//部门
                                            // The 部门 marker shows SENIORNAME and keeps SSEJDWM as
                                            // the id, which buildFormData sends for rows whose
                                            // mdefaultValue is 部门.
                                            releaseItems.get(i).setDefaultValue(sharePrefs.getString("SENIORNAME", ""));
                                            releaseItems.get(i).setMdefaultValueId(sharePrefs.getString("SSEJDWM", ""));
                                        } else if ("部门多选".equals(defaultValue)) {//部门多选
                                            releaseItems.get(i).setDefaultValue("");
                                        } else if (defaultValue.contains("#-#")) {//两个#依次替换为部门名和用户名
                                            // Example: default #-# with SENIORNAME X and
                                            // ROLE_USERNAME Y becomes X-Y, since each replaceFirst
                                            // fills the leftmost remaining #.
                                            String departInCharge = sharePrefs.getString("SENIORNAME", "");
                                            String charges = sharePrefs.getString("ROLE_USERNAME", "");
                                            String departValue = defaultValue.replaceFirst("#", departInCharge);
                                            departValue = departValue.replaceFirst("#", charges);
                                            releaseItems.get(i).setDefaultValue(departValue);
                                        } else if (defaultValue.contains("#@")) {
                                            // These rows are cleared for input; buildFormData
                                            // later sends only the text before the first @ of what
                                            // is entered, because mdefaultValue still holds #@.
                                            releaseItems.get(i).setDefaultValue("");
                                        } else if (defaultValue.startsWith("#")) {//开头的#替换为用户名
                                            // Checked after the #-# and #@ cases, so only other
                                            // leading-# defaults reach here; example #abc with
                                            // ROLE_USERNAME Y becomes Yabc.
                                            defaultValue = defaultValue.replaceFirst("#", sharePrefs.getString("ROLE_USERNAME", ""));
                                            releaseItems.get(i).setDefaultValue(defaultValue);
                                        }
                                    }
                                    //判断是否有关联操作
                                    if (!TextUtils.isEmpty(releaseItems.get(i).getAssociatefiled())) {
                                        // associatefiled lists positions in releaseItems, one or
                                        // comma separated such as 3,5; each target row gets the
                                        // stored SJH value if its associatefiledvalue is 1 and is
                                        // cleared otherwise. Each entry must parse as an int and
                                        // be a valid index, or parseInt or get throws.
                                        if (releaseItems.get(i).getAssociatefiled().contains(",")) {//多个
                                            String[] strs = releaseItems.get(i).getAssociatefiled().split(",");
                                            for (int j = 0; j < strs.length; j++) {
                                                int index = Integer.parseInt(strs[j]);
                                                if ("1".equals(releaseItems.get(index).getAssociatefiledvalue())) {
                                                    releaseItems.get(index).setDefaultValue(sharePrefs.getString("SJH", ""));
                                                } else {
                                                    releaseItems.get(index).setDefaultValue("");
                                                }
                                            }
                                        } else {
                                            // A single position is handled the same way as each
                                            // entry of the comma form.
                                            int index = Integer.parseInt(releaseItems.get(i).getAssociatefiled());
                                            if ("1".equals(releaseItems.get(index).getAssociatefiledvalue())) {
                                                releaseItems.get(index).setDefaultValue(sharePrefs.getString("SJH", ""));
                                            } else {
                                                releaseItems.get(index).setDefaultValue("");
                                            }
                                        }
                                    }

                                    // Rows pushed as csny take the stored CSRQ for both display
                                    // and raw value, overriding any default set above.
                                    if ("csny".equals(releaseItems.get(i).getPushfiled())) {
                                        //给默认值
                                        releaseItems.get(i).setDefaultValue(sharePrefs.getString("CSRQ", ""));
                                        releaseItems.get(i).setMdefaultValue(sharePrefs.getString("CSRQ", ""));
                                    }

                                    // Read after all rewrites above, so the id reflects the
                                    // prefilled display value.
                                    String id = releaseItems.get(i).getDefaultValue();
                                    // Radio and select rows with options need a value: an empty
                                    // default takes the first option, whose key is shown and whose
                                    // value becomes both mdefaultValue and the id; a non-empty
                                    // default is itself taken as the id. getContent must not be
                                    // null here because size is called on it.
                                    if (releaseItems.get(i).getContent().size() > 0 && ("radio".equals(releaseItems.get(i).getIndexType()) || "select".equals(releaseItems.get(i).getIndexType()))) {
                                        if (TextUtils.isEmpty(id)) {//默认值为第一个
                                            ValueBean bean = releaseItems.get(i).getContent().get(0);
                                            releaseItems.get(i).setDefaultValue(bean.getKey());
                                            releaseItems.get(i).setMdefaultValue(bean.getValue());
                                            releaseItems.get(i).setMdefaultValueId(bean.getValue());
                                        } else {
                                            releaseItems.get(i).setMdefaultValueId(id);
                                        }

                                    }
                                }
                                // A new adapter is bound on every response, so the list reflects
                                // releaseItems as rewritten above.
                                releaseAdapter = new MobileOfficeReleaseAdapter(MobileOfficeMRReleasePersonInfoActivity.this, releaseItems);
                                releaseListView.setAdapter(releaseAdapter);
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; no adapter is bound and the bottom
                            // layout keeps its state.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }


    /**
     * 初始化
     */
    @Override
    protected void init() {
        // Reads the intent extras into fields and builds the views and dialogs; the commonList and
        // showList extras decide between local display and a server fetch.
        super.init();
        sharePrefs = new SharePreferenceUtils(MobileOfficeMRReleasePersonInfoActivity.this);
        selectedValues = new HashMap<>();
        sectionItems = new ArrayList<>();
        userListMap = new HashMap<>();
        fiId = getIntent().getStringExtra("fi_id");
        niId = getIntent().getStringExtra("ni_id");
        releaseType = getIntent().getIntExtra("releaseType", 0);
        selectedMeeting = (MeetingBean) getIntent().getSerializableExtra("meetingBean");
        // Unchecked casts: the extras must hold lists of these bean types, or a ClassCastException
        // follows when elements are used.
        addObjList = (List<ReleaseListBean.AddObjBean>) getIntent().getSerializableExtra("showList");
        releaseItems = (List<ReleaseBean>) getIntent().getSerializableExtra("commonList");
        backImage = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        uploadButton = (ImageView) findViewById(R.id.iv_upload_upload);
        uploadListButton = (ImageView) findViewById(R.id.iv_upload_list);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            // Fallback title when the title extra is missing or empty.
            titleText.setText("请填写详细信息");
        }
        releaseListView = (ListView) findViewById(R.id.lv_release_list);
        modifyText = (TextView) findViewById(R.id.tv_release_modify);
        nextText = (TextView) findViewById(R.id.tv_release_next);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        uploadFileText = (TextView) findViewById(R.id.tv_upload_file);
        meetingDialog = new SelectMeetingDialog(this);
        confirmDialog = new ConfirmInfoDialog(this);

        // Only type 2 gets the alternative label; every other type, including 0 when the extra is
        // missing, uses the meeting-room label.
        if (releaseType == 2) {
            modifyText.setText("修改报告厅");
        } else {
            modifyText.setText("修改会议室");
        }

        // With both lists from the intent the rows are shown at once with the selected meeting
        // filled in; otherwise the modify button is hidden and the form is fetched. If only
        // commonList was passed, getData keeps those rows unless the server sends common_obj.
        if (releaseItems != null && addObjList != null) {
            //展示添加的字段
            refreshReleaseList();
        } else {
            modifyText.setVisibility(View.GONE);
            getData();
        }

        // Guides are set up on every init and point at the two upload buttons, so those views must
        // already be found above.
        showGuideViews();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns change nothing; every handled branch assumes data is
        // non-null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8193) {//选择发布对象界面 返回
                String value;
                // The value shown in the row: for text rows the edited text, for selection rows
                // the chosen names.
                value = data.getStringExtra("content");
                // clickedPosition was set by handleItemClick before the child screen started; if
                // no row was tapped it is -1 and get throws.
                ReleaseBean bean = releaseItems.get(clickedPosition);
                String indexType = bean.getIndexType();//text textarea select radio checkbox
                releaseItems.get(clickedPosition).setDefaultValue(value);
                // Only selection rows carry a selectList; text and textarea rows stop after the
                // display value is stored.
                if ("select".equals(indexType) || "radio".equals(indexType) || "checkbox".equals(indexType)) {
                    String key = bean.getPushfiled();
                    //如果是用户或者部门多选。
                    if (bean.getMdefaultValue() != null && bean.getMdefaultValue().contains("用户")) {//用户选择界面
                        List<ReleaseUserBean> list = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                        if (list != null && list.size() > 0) {
                            // Kept per pushfiled so a later tap can reopen the picker with these
                            // users selected.
                            userListMap.put(key, list);
                            StringBuffer userIds = new StringBuffer();//动态取值Key
                            StringBuffer userNames = new StringBuffer();//展示value
                            // Checkbox rows join every user with formatType and then drop the last
                            // character; example names A and B with formatType , give A,B. Ids are
                            // collected only when the row has a linkfield, and the trim removes
                            // exactly one character.
                            if ("checkbox".equals(indexType)) {
                                for (ReleaseUserBean userBean : list) {
                                    if (!TextUtils.isEmpty(bean.getLinkfield())) {//多选
                                        userIds.append(userBean.getZgh()).append(bean.getFormatType());
                                    }
                                    userNames.append(userBean.getXm()).append(bean.getFormatType());
                                }
                                if (userIds.length() > 0) {
                                    userIds.deleteCharAt(userIds.length() - 1);
                                }
                                if (userNames.length() > 0) {
                                    userNames.deleteCharAt(userNames.length() - 1);
                                }

                            } else {
                                // Single-choice rows use only the first user; its getXm is shown
                                // and its getZgh becomes the id when a linkfield exists.
                                List<ReleaseUserBean> singleList = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                                if (singleList != null && singleList.size() > 0) {
                                    userListMap.put(key, list);
                                    //单选
                                    ReleaseUserBean userBean = singleList.get(0);
                                    if (!TextUtils.isEmpty(bean.getLinkfield())) {//ID 只取第一个
                                        userIds.append(userBean.getZgh());
                                    }
                                    userNames.append(userBean.getXm());
                                    //内部联系
                                    for (int i = 0; i < releaseItems.size(); i++) {
                                        // Every row with an associatefiled pushes the chosen
                                        // user's getLxfs into targets whose associatefiledvalue is
                                        // 1 and getYx into the rest, using the same position
                                        // format as getData.
                                        if (!TextUtils.isEmpty(releaseItems.get(i).getAssociatefiled())) {
                                            if (releaseItems.get(i).getAssociatefiled().contains(",")) {//多个关联操作
                                                String[] strs = releaseItems.get(i).getAssociatefiled().split(",");
                                                for (int j = 0; j < strs.length; j++) {
                                                    int index = Integer.parseInt(strs[j]);
                                                    if ("1".equals(releaseItems.get(index).getAssociatefiledvalue())) {
                                                        releaseItems.get(index).setDefaultValue(userBean.getLxfs());//联系方式
                                                    } else {
                                                        releaseItems.get(index).setDefaultValue(userBean.getYx());//邮箱
                                                    }
                                                }
                                            } else {//一个关联操作
                                                int index = Integer.parseInt(releaseItems.get(i).getAssociatefiled());
                                                if ("1".equals(releaseItems.get(index).getAssociatefiledvalue())) {
                                                    releaseItems.get(index).setDefaultValue(userBean.getLxfs());//联系方式
                                                } else {
                                                    releaseItems.get(index).setDefaultValue(userBean.getYx());//邮箱
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                            if (userIds.length() > 0) {
                                releaseItems.get(clickedPosition).setMdefaultValueId(userIds.toString());//ID
                            }
                            // selectedValues is keyed by pushfiled and holds the latest display
                            // text; the older entry is removed before the new one is stored.
                            if (selectedValues.containsKey(key)) {
                                selectedValues.remove(key);
                            }
                            selectedValues.put(key, userNames.toString());//展示的值
                            // Stores userIds as the id regardless of the check above, so a row
                            // without a linkfield ends with an empty id.
                            releaseItems.get(clickedPosition).setMdefaultValueId(userIds.toString());//ID
                        }
                    } else {//部门选择界面
                        // The department result replaces the shared departList field, which
                        // handleItemClick sends back for option-picker rows that already show a
                        // value.
                        departList = (List<ValueBean>) data.getSerializableExtra("selectList");
                        if (departList != null && departList.size() > 0) {
                            StringBuffer userIds = new StringBuffer();//动态取值Key
                            StringBuffer username = new StringBuffer();//展示value
                            // Checkbox rows: with a linkfield every id gets formatType appended,
                            // trailing one included; without a linkfield but with options,
                            // formatType goes only between ids. Example values 1 and 2 with
                            // formatType , give 1,2 or, with a linkfield, 1,2, and display keys
                            // are joined without a trailing separator.
                            if ("checkbox".equals(indexType)) {
                                for (int i = 0; i < departList.size(); i++) {
                                    ValueBean valueBean = departList.get(i);
                                    if (!TextUtils.isEmpty(bean.getLinkfield())) {//多选
                                        userIds.append(valueBean.getValue()).append(bean.getFormatType());
                                    } else {
                                        if (bean.getContent() != null && bean.getContent().size() > 0) {//动态取值部分  可以多选
                                            userIds.append(valueBean.getValue());
                                            if (i < departList.size() - 1) {//最后一个不加formatType
                                                userIds.append(bean.getFormatType());
                                            }
                                        }
                                    }
                                    username.append(valueBean.getKey());
                                    if (i < departList.size() - 1) {//最后一个不加formatType
                                        username.append(bean.getFormatType());
                                    }
                                }
                            } else {
                                // Single-choice rows take the first department; its value is kept
                                // as the id when the row has a linkfield or options.
                                if (departList.size() > 0) {
                                    //单选
                                    ValueBean valueBean = departList.get(0);
                                    if (!TextUtils.isEmpty(bean.getLinkfield())) {//ID 只取第一个
                                        userIds.append(valueBean.getValue());
                                    } else {
                                        if (bean.getContent() != null && bean.getContent().size() > 0) {
                                            userIds.append(valueBean.getValue());
                                        }
                                    }
                                    username.append(valueBean.getKey());
                                    // After a single pick the row's value may be a duration, so
                                    // updateEndTimeField recomputes the end time in the next row
                                    // when that row is jssj or qjjssj.
                                    updateEndTimeField();
                                }
                            }
                            // A non-empty id overwrites the row's id; an empty one leaves the
                            // previous id in place.
                            if (userIds.length() > 0) {
                                releaseItems.get(clickedPosition).setMdefaultValueId(userIds.toString());//ID
                            }
                            selectedValues.put(key, username.toString());//展示的值
                        }
                    }
                }
                // Redraws after any selection or text result so the stored values appear.
                releaseAdapter.notifyDataSetChanged();
            } else if (requestCode == 4384) {//选择的上传文件界面 返回
                // Newly picked files are appended and the preview opens at once with the full
                // list, where entries can be dropped before sending.
                List<UploadFileBean> newUploadFiles = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                if (newUploadFiles != null) {
                    uploadFiles.addAll(newUploadFiles);
                }
                //跳转到附件预览界面
                Intent intent = new Intent(MobileOfficeMRReleasePersonInfoActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, 4385);
            } else if (requestCode == 4385) {//附件预览界面 返回
                // The preview returns the files to keep, which replace uploadFiles; a null list
                // keeps the current files.
                List<UploadFileBean> selectUploadFiles = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
                if (selectUploadFiles != null) {
                    uploadFiles.clear();
                    uploadFiles.addAll(selectUploadFiles);
                }
            } else if (requestCode == 4386) {//选择的流程节点界面 返回
                // The note-list screen finished the flow, so OK is passed up and this screen
                // closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open confirm dialog and only otherwise leaves the screen.
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        } else {
            finish();
        }
    }

    /**
     * 监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        // Taps go to handleItemClick, which records the position the result handlers rely on.
        releaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });

        // The save button only closes the dialog; the form stays as it is.
        confirmDialog.setSaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        // The release button serializes the form again and opens the note-list screen.
        confirmDialog.setReleaseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                openSelectedNoteList();
            }
        });

        modifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mustPushfiled and meetingList are read from the intent on every click;
                // meetingList is kept in the field because the item listener below indexes it.
                Map mustPushFiled = (Map) getIntent().getSerializableExtra("mustPushfiled");
                meetingList = (List<MeetingBean>) getIntent().getSerializableExtra("meetingList");
                meetingDialog.setTitle(releaseType);
                meetingDialog.showMeeting(mustPushFiled, meetingList);
                if (!meetingDialog.isShowing()) {
                    meetingDialog.show();
                }
            }
        });

        // Depends on the modify click having loaded meetingList; the pick shows in the dialog but
        // reaches the rows only when the dialog's next is pressed.
        meetingDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedMeeting = meetingList.get(position);
                String reportName = selectedMeeting.getAr_name();
                meetingDialog.meetingNameText.setText(reportName);
            }
        });
        // Next in the meeting dialog writes the chosen meeting into the hysmc row.
        meetingDialog.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingDialog.dismiss();
                refreshReleaseList();
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation covers releaseItems only; section rows from addObjList are not
                // checked here.
                if (checkRequiredFields()) {
                    sectionItems.clear();
                    if (addObjList != null) {
                        // Section rows come first, then the editable rows, which fixes the field
                        // order in the serialized string and in the confirm dialog.
                        for (int i = 0; i < addObjList.size(); i++) {//显示添加进来的item
                            List<ReleaseBean> showList = addObjList.get(i).getSectionInfo();
                            if (showList != null) {
                                sectionItems.addAll(showList);
                            }
                        }
                    }
                    sectionItems.addAll(releaseItems);
                    // Type 3 asks for confirmation before anything is sent; other types save at
                    // once and show the dialog when the save succeeds.
                    if (releaseType == 3) {//展示表单信息给用户确认
                        confirmDialog.setItems(sectionItems);
                        if (!confirmDialog.isShowing()) {
                            confirmDialog.show();
                        }
                    } else {
                        submitRelease();
                    }
                }
            }
        });
        // The text link and the upload button open the same file picker under the same request
        // code.
        uploadFileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到选择文件界面
                Intent intent = new Intent(MobileOfficeMRReleasePersonInfoActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, 4384);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到选择文件界面
                Intent intent = new Intent(MobileOfficeMRReleasePersonInfoActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, 4384);
            }
        });
        // Opens the preview with the files gathered so far; its result replaces uploadFiles.
        uploadListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到附件预览界面
                Intent intent = new Intent(MobileOfficeMRReleasePersonInfoActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, 4385);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the system back key, the arrow ignores an open confirm dialog and closes
                // at once.
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
    }

    /**
     * 提交表单
     */
    private void submitRelease() {
        // Sends the serialized sectionItems, so it must run after the next click has rebuilt that
        // list.
        String strs = buildFormData();
        //提交数据
        String url = AppConfig.oaServiceUrl + ApiPaths.RELEASE_FORM_SAVE;
        com.ab.http.f params = new com.ab.http.f();
        params.a("strs", strs);
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        params.a("in_title", getIntent().getStringExtra("title"));
        // A null niId is sent as an empty string.
        params.a("in_currnode", TextUtils.isEmpty(niId) ? "" : niId);
        // Only strs and scode are named for signing here.
        RequestSigner.sign(params, "strs,scode");
        com.ab.http.e.a(this).a(url, false, params,
                new ResponseCallback(this, true) {
                    @Override
                    public void onSuccess(String response) {
                        // A successful save shows the confirm dialog with the same rows; its
                        // release button then moves on to the note-list screen.
                        confirmDialog.setItems(sectionItems);
                        if (!confirmDialog.isShowing()) {
                            confirmDialog.show();
                        }
                    }

                }
        );
    }

    /**
     * 拼接表单数据
     */
    private String buildFormData() {
        // Serializes sectionItems into name^^value entries joined by =-=. Example: a plain row b
        // with value X followed by a row with linkfield a, pushfiled c, id 7 and value Y gives
        // b^^X=-=a^^7=-=c^^Y.
        StringBuffer appendStr = new StringBuffer();
        String appendAllStr;
        for (int i = 0; i < sectionItems.size(); i++) {
            ReleaseBean item = sectionItems.get(i);
            // Rows with a linkfield send the id under the linkfield name and, when the two names
            // differ, the display value under pushfiled. With equal names only the id is sent;
            // with no id either, the row adds just the trailing separator.
            if (!TextUtils.isEmpty(item.getLinkfield())) {//linkfield 有值（动态取值）
                String mdefaultValueId = item.getMdefaultValueId();//selectedId
                if (!TextUtils.isEmpty(mdefaultValueId)) {
                    appendStr.append(item.getLinkfield()).append("^^").append(mdefaultValueId);
                    if (!item.getLinkfield().equals(item.getPushfiled())) {//linkfield 和 pushfiled 不相等才拼接=-=
                        appendStr.append("=-=");
                    }
                }
                if (!item.getLinkfield().equals(item.getPushfiled())) {//linkfield 和 pushfiled 不相等才拼接
                    appendStr.append(item.getPushfiled()).append("^^");
                    appendStr.append(item.getDefaultValue() != null ? item.getDefaultValue() : "");
                }

            } else {
                appendStr.append(item.getPushfiled()).append("^^");
                // Rows whose raw value is exactly 部门 send the department id; a null id is appended
                // as the text null.
                if (item.getMdefaultValue() != null && "部门".equals(item.getMdefaultValue())) {
                    appendStr.append(item.getMdefaultValueId());//mdefaultValueId 部门ID
                } else if (item.getContent() != null && item.getContent().size() > 0) {
                    //mdefaultValueId 包括有多选的时候
                    String mdefaultValueId = item.getMdefaultValueId();
                    // Rows with options send the id, which for checkbox rows is the joined id list
                    // built in onActivityResult.
                    appendStr.append(mdefaultValueId != null ? mdefaultValueId : "");//取id值
                } else if (!TextUtils.isEmpty(item.getMdefaultValue()) && item.getMdefaultValue().contains("#@")) {//只取@之前的部分
                    // Sends the part of the display value before the first "@". If the value holds
                    // no "@", the whole value is sent.
                    String atValue = item.getDefaultValue() != null ? item.getDefaultValue() : "";
                    int atIndex = atValue.indexOf("@");
                    appendStr.append(atIndex >= 0 ? atValue.substring(0, atIndex) : atValue);
                } else if (!TextUtils.isEmpty(item.getMdefaultValue()) && "jssj".equals(item.getPushfiled())) {
                    // jssj rows with a non-empty mdefaultValue send that raw value rather than the
                    // display value.
                    appendStr.append(item.getMdefaultValue() != null ? item.getMdefaultValue() : "");
                } else {
                    // connectfiled names one or two other rows, two joined by -, and mdefaultValue
                    // is a template whose # marks are filled with those rows' display values in
                    // order.
                    if (!TextUtils.isEmpty(item.getConnectfiled())) {
                        String template = item.getMdefaultValue();
                        String connectField = item.getConnectfiled();
                        if (item.getConnectfiled().contains("-")) {//多个数据
                            // Example: connectfiled a-b, rows a=1 and b=2, template # to # gives 1
                            // to 2. A name with no matching row is inserted as the name itself,
                            // and only the first two parts are used.
                            String[] strs = connectField.split("-");
                            // 把字段名替换为对应字段的值
                            for (ReleaseBean bean : sectionItems) {
                                if (strs[0].equals(bean.getPushfiled())) {
                                    strs[0] = bean.getDefaultValue();
                                }
                                if (strs[1].equals(bean.getPushfiled())) {
                                    strs[1] = bean.getDefaultValue();
                                }
                            }
                            String newStr = "";
                            if (template != null) {
                                newStr = template.replaceFirst("#", strs[0]);
                                newStr = newStr.replaceFirst("#", strs[1]);
                            } else {
                                newStr = "";
                            }
                            appendStr.append(newStr);
                        } else {
                            // Single name: the first # of the template gets that row's value; a
                            // null template sends an empty value.
                            String s = connectField;
                            for (ReleaseBean bean : sectionItems) {
                                if (s.equals(bean.getPushfiled())) {
                                    s = bean.getDefaultValue();
                                }
                            }
                            String newStr = "";
                            if (template != null) {
                                newStr = template.replaceFirst("#", s);
                            } else {
                                newStr = "";
                            }
                            appendStr.append(newStr);
                        }

                    } else {
                        // All other rows send their display value, or nothing when it is null.
                        appendStr.append(item.getDefaultValue() != null ? item.getDefaultValue() : "");
                    }

                }
            }
            // Each row ends with the separator, even one that appended nothing.
            appendStr.append("=-=");
        }

        appendAllStr = appendStr.toString();
        // Drops the last three characters, the trailing =-=; example a^^1=-=b^^2=-= becomes
        // a^^1=-=b^^2, and an empty result stays empty.
        for (int i = 0; i < 3; i++) {
            if (appendAllStr.length() > 0) {
                appendAllStr = appendAllStr.substring(0, appendAllStr.length() - 1);//移除最后的=-=
            }
        }

        // The serialized form is written to the error log on every call.
        LogUtils.logError("appendStr", appendAllStr);
        return appendAllStr;

    }

    /**
     * 拼接上传文件数据
     */
    private String buildUploadFileData() {
        // Each file becomes fileName,url,zhuanurl and entries are joined by =-=, the trailing
        // separator removed as in buildFormData; example files f1 and f2 give f1,u1,z1=-=f2,u2,z2
        // and no files give an empty string. A null field appears as null.
        StringBuilder stringBuffer = new StringBuilder();
        String uploadfiles;
        for (UploadFileBean bean : uploadFiles) {
            stringBuffer.append(bean.getFileName()).append(",")
                    .append(bean.getUrl()).append(",")
                    .append(bean.getZhuanurl()).append("=-=");
        }

        uploadfiles = stringBuffer.toString();
        for (int i = 0; i < 3; i++) {
            if (uploadfiles.length() > 0) {
                uploadfiles = uploadfiles.substring(0, uploadfiles.length() - 1);//移除最后的=-=
            }
        }
        return uploadfiles;
    }

    /**
     * 检查必填项
     */
    private boolean checkRequiredFields() {
        // Stops at the first failing row with a toast and returns false, so the next click sends
        // nothing.
        for (int i = 0; i < releaseItems.size(); i++) {
            String value = releaseItems.get(i).getDefaultValue();
            // A required row fails when its display value is empty, and its placeholder text is
            // shown as the message.
            if (releaseItems.get(i).getIsMust() == 1 && TextUtils.isEmpty(value)) {//必填
                MessageUtils.getInstance().showToastWithContext(this, releaseItems.get(i).getPlaceholder());
                return false;
            }
            String mdefaultValueRange = releaseItems.get(i).getRange();
            String mdefaultValue = releaseItems.get(i).getMdefaultValue();
            // The minimum check applies only when range equals the raw value; both it and the
            // display value are parsed as ints, so a non-numeric value throws. Example: range 2
            // and value 1 fail with the row name and 2.
            if (!TextUtils.isEmpty(mdefaultValueRange) && mdefaultValueRange.equals(mdefaultValue)) {
                int range = Integer.parseInt(mdefaultValue);
                int value1 = Integer.parseInt(value);
                if (value1 < range) {
                    String indexName = releaseItems.get(i).getIndexName();
                    MessageUtils.getInstance().showToastWithContext(this, indexName + "不得小于" + range);
                    return false;
                }
            }
            String validatetype = releaseItems.get(i).getValidatetype();//空表示不验证,1 表示验证手机，2 表示验证手机或固话
            if (!TextUtils.isEmpty(validatetype)) {
                if ("1".equals(validatetype)) {
                    // Phone checks run on every row with a validatetype, including rows whose
                    // value is empty, which are judged by StringUtil's rules.
                    if (!StringUtil.isMobileNumber(releaseItems.get(i).getDefaultValue())) {
                        MessageUtils.getInstance().showToastWithContext(this, "请输入正确的手机号码!");
                        return false;
                    }
                } else if ("2".equals(validatetype)) {
                    if (!StringUtil.isPhoneNumber(releaseItems.get(i).getDefaultValue())) {
                        MessageUtils.getInstance().showToastWithContext(this, "请输入正确的手机号码或固话!");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 更新结束时间的字段
     */
    private void updateEndTimeField() {
        // Assumes the clicked row holds a duration in days, the row before it the start and the
        // row after it jssj or qjjssj. Example: duration 2.5 adds 2 days; for qjjssj one day
        // fewer, here 1, with the time then set to 18:00.
        if (clickedPosition + 1 <= releaseItems.size() - 1 && ("jssj".equals(releaseItems.get(clickedPosition + 1).getPushfiled()) || "qjjssj".equals(releaseItems.get(clickedPosition + 1).getPushfiled()))) {//下一个是结束时间
            String duration = releaseItems.get(clickedPosition).getDefaultValue();//时长
            if (!TextUtils.isEmpty(duration)) {
                // The cast drops the fraction, so for jssj a duration under one day adds nothing.
                int durationInt = (int) Double.parseDouble(duration);//相差几天
                //如果下一个是请假结束时间
                if ("qjjssj".equals(releaseItems.get(clickedPosition + 1).getPushfiled())) {
                    // qjjssj subtracts one day so that, for example, a duration of 1 ends on the
                    // start date.
                    durationInt = durationInt - 1;
                }
                String startTime = releaseItems.get(clickedPosition - 1).getDefaultValue();
                String timeFormat;
                // The format follows the start row: date rows use year-month-day, others add hours
                // and minutes.
                if ("date".equals(releaseItems.get(clickedPosition - 1).getIndexType())) {
                    timeFormat = "yyyy-MM-dd";
                } else {
                    timeFormat = "yyyy-MM-dd HH:mm";
                }
                String endTime = DateUtil.addToDate(startTime, timeFormat, Calendar.DAY_OF_MONTH, durationInt);
                //如果下一个是请假结束时间
                if ("qjjssj".equals(releaseItems.get(clickedPosition + 1).getPushfiled())) {
                    // For qjjssj the end time is forced to 18:00; if the end string cannot be
                    // parsed it is kept as computed.
                    Calendar newcalendar = Calendar.getInstance();
                    Date date = DateUtil.parseDate(endTime, timeFormat);
                    if (date != null) {
                        newcalendar.setTime(date);
                        newcalendar.set(Calendar.HOUR_OF_DAY, 18);
                        newcalendar.set(Calendar.MINUTE, 0);
                        endTime = DateUtil.formatDate(newcalendar.getTime(), timeFormat);
                    }
                }
                // Writes only defaultValue of the end row; redrawing is left to the caller.
                releaseItems.get(clickedPosition + 1).setDefaultValue(endTime);
            }
        }
    }

    /**
     * Re-runs the derived fields after a row was edited (called by MobileOfficeNewReleaseAdapter).
     */
    public void operationList() {
        // Uses clickedPosition from the last tap, so it acts on the row most recently opened.
        updateEndTimeField();
        if (releaseAdapter != null) {
            releaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示添加的字段
     */
    private void refreshReleaseList() {
        // Requires selectedMeeting to be non-null, as it is read for every hysmc row.
        for (int i = 0; i < releaseItems.size(); i++) {
            if ("hysmc".equals(releaseItems.get(i).getPushfiled())) {
                releaseItems.get(i).setDefaultValue(selectedMeeting.getAr_name());
                if (releaseType == 2) {
                    // Type 2 also relabels the row.
                    releaseItems.get(i).setIndexName("已选报告厅");
                }
            }
            if ("hysmc".equals(releaseItems.get(i).getPushfiled()) && !TextUtils.isEmpty(releaseItems.get(i).getLinkfield())) {
                // The meeting id is stored only when the row has a linkfield, the case in which
                // buildFormData sends an id for this row.
                releaseItems.get(i).setMdefaultValueId(selectedMeeting.getAr_id() + ""); //会议室id
            }
        }

        // Creates and binds the adapter on first use; later calls just redraw.
        if (releaseAdapter == null) {
            releaseAdapter = new MobileOfficeReleaseAdapter(MobileOfficeMRReleasePersonInfoActivity.this, releaseItems);
            releaseListView.setAdapter(releaseAdapter);
        }
        releaseAdapter.notifyDataSetChanged();
    }

    /**
     * 展示引导页
     */
    private void showGuideViews() {
        // Builds two guide overlays, the first on the upload button and the second on the preview
        // button, and chains them: tapping the first hides it and shows the second. Both images
        // share one LayoutParams object.
        ImageView firstGuideImage = new ImageView(this);
        firstGuideImage.setImageResource(R.mipmap.img_new_task_guide1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstGuideImage.setLayoutParams(params);
        firstGuide = GuideView.Builder.newInstance(this).setTargetView(uploadButton).setCustomGuideView(firstGuideImage).
                setDirection(GuideView.Direction.LEFT_BOTTOM).setShape(GuideView.MyShape.CIRCULAR).
                setBgColor(getResources().getColor(R.color.shadow)).setOffset(0, 60).setOnClickCallback(new GuideView.OnClickCallback() {
            @Override
            public void onClickedGuideView() {
                firstGuide.hide();
                firstGuide.resetState();
                secondGuide.show();
            }
        }).build();

        ImageView secondGuideImage = new ImageView(this);
        secondGuideImage.setImageResource(R.mipmap.img_new_task_guide2);
        secondGuideImage.setLayoutParams(params);
        secondGuide = GuideView.Builder.newInstance(this).setTargetView(uploadListButton).setCustomGuideView(secondGuideImage).
                setDirection(GuideView.Direction.LEFT_BOTTOM).setShape(GuideView.MyShape.CIRCULAR).
                setBgColor(getResources().getColor(R.color.shadow)).setOffset(0, 60).setOnClickCallback(new GuideView.OnClickCallback() {
            @Override
            public void onClickedGuideView() {
                secondGuide.hide();
            }
        }).build();

        // Only the first guide is shown here; the second waits for the first one's click callback.
        firstGuide.show();
    }

    /**
     * Serializes sectionItems again when the release button is pressed and passes it with the
     * attachments, the switch state as 1 or 0, fiId and niId; the returned result is handled in
     * onActivityResult to close this screen.
     */
    private void openSelectedNoteList() {
        String strs = buildFormData();
        int enableRemindByMessage = confirmDialog.isSwitchChecked() ? 1 : 0;

        Intent intent = new Intent(MobileOfficeMRReleasePersonInfoActivity.this, MobileOfficeSelectedNoteListActivity.class);
        intent.putExtra("oi_id", "");
        intent.putExtra("fi_id", fiId);
        intent.putExtra("type", 0);
        intent.putExtra("in_issendsms", enableRemindByMessage);//是否发送短信
        intent.putExtra("content", "");
        intent.putExtra("releaseType", releaseType);
        intent.putExtra("oi_state", 1);
        intent.putExtra("oi_strs", strs);
        intent.putExtra("fj", buildUploadFileData());
        intent.putExtra("ni_id", niId);
        intent.putExtra("qj_oi_id", getIntent().getStringExtra("qj_oi_id"));
        startActivityForResult(intent, 4386);
    }

    /**
     * Shows the server's message with a single confirm button that only closes the dialog.
     */
    private void showMessageDialog(String message) {
        CommDialog dialog = new CommDialog(this);
        dialog.showSignDialogSimple("提示", "好的", message, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean cancelOrConfirm) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Records the tapped row, then opens the editor that matches its index type; rows with isEdit
     * other than 1 do nothing.
     */
    private void handleItemClick(int position) {
        // Holds the tap time; the picker takes it as the first date, and the calendar callback
        // uses it as now and then reuses it for hour checks and end-time arithmetic.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        clickedPosition = position;
        ReleaseBean bean = releaseItems.get(position);
        String indexType = bean.getIndexType();//radio checkbox select text textarea date dateTime
        String mDefault = bean.getMdefaultValue();
        // Switching on a null index type throws; types other than those listed are ignored.
        switch (indexType) {
            case "date"://年-月-日
            case "dateTime"://年-月-日 时-分
                if (bean.getIsEdit() == 1) {
                    // timerange holds start,end,interval, for example 08:00,18:00,30, and must
                    // have all three parts, the last an int.
                    if (!TextUtils.isEmpty(bean.getTimerange())) {
                        String[] timeArray = bean.getTimerange().split(",");//可选开始时间,可选结束时间,间隔
                        String oldStartTime = timeArray[0];
                        String oldEndTime = timeArray[1];
                        int interval = Integer.parseInt(timeArray[2]);
                        String pushFiled = bean.getPushfiled();
                        String startTime, endTime;
                        timePicker = null;
                        timePicker = new DateTimePickerView(this);

                        //请假开始和请假结束时间
                        if ("qjkssj".equals(pushFiled)) {
                            // A qjkssj row takes the end from two rows below; any other row with a
                            // timerange takes the start from two rows above. The rows are expected
                            // as start, duration, end.
                            startTime = bean.getDefaultValue();
                            endTime = releaseItems.get(clickedPosition + 2).getDefaultValue();
                        } else {
                            startTime = releaseItems.get(clickedPosition - 2).getDefaultValue();
                            endTime = bean.getDefaultValue();
                        }

                        // Both existing values must parse as yyyy-MM-dd HH:mm to preselect the
                        // date and the two times.
                        Date date1 = DateUtil.parseDate(startTime, "yyyy-MM-dd HH:mm");
                        String beginDate = DateUtil.formatDate(date1, "yyyy-MM-dd");
                        String beginTime = DateUtil.formatDate(date1, "HH:mm");

                        Date date2 = DateUtil.parseDate(endTime, "yyyy-MM-dd HH:mm");
                        String endTimeTime = DateUtil.formatDate(date2, "HH:mm");

                        timePicker.setSelection(beginDate, beginTime, endTimeTime);//日期,开始时间,结束时间
                        timePicker.setTimeRange(oldStartTime, oldEndTime, "HH:mm");//限定可选时间范围
                        timePicker.setInterval(interval);
                        timePicker.setTitle("选择时间");
                        timePicker.fillDates(calendar.getTime(), 10);
                        timePicker.populate();

                        timePicker.setOnConfirmListener(new DateTimePickerView.OnConfirmListener() {
                            @Override
                            // 第一个参数是开始时间，第二个参数是结束时间
                            public void onConfirm(Date beginTime, Date endTime) {
                                // Minutes between the two times divided by 480 give days. Example:
                                // 240 minutes give 0.5, written through StringUtil.formatDouble;
                                // 1200 minutes give 2.5, written as 2 because values of one day or
                                // more are truncated.
                                double longTime = DateUtil.minutesBetween(endTime.getTime(), beginTime.getTime());
                                double day = longTime / 480;//480分钟算1天
                                int dayInt = (int) day;
                                String beginTimeStr = DateUtil.formatDate(beginTime, "yyyy-MM-dd HH:mm");
                                String endTimeStr = DateUtil.formatDate(endTime, "yyyy-MM-dd HH:mm");
                                // A qjkssj row writes itself and the two rows below; a qjjssj row
                                // writes the two rows above and itself; other rows with a
                                // timerange write nothing.
                                if ("qjkssj".equals(pushFiled)) {
                                    releaseItems.get(clickedPosition).setDefaultValue(beginTimeStr);
                                    releaseItems.get(clickedPosition).setMdefaultValue(beginTimeStr);
                                    if (day < 1) {//小于1天
                                        String timeStr = StringUtil.formatDouble(day);
                                        releaseItems.get(clickedPosition + 1).setDefaultValue(timeStr);
                                        releaseItems.get(clickedPosition + 1).setMdefaultValue(timeStr);
                                    } else {
                                        releaseItems.get(clickedPosition + 1).setDefaultValue(dayInt + "");
                                        releaseItems.get(clickedPosition + 1).setMdefaultValue(dayInt + "");
                                    }
                                    releaseItems.get(clickedPosition + 2).setDefaultValue(endTimeStr);
                                    releaseItems.get(clickedPosition + 2).setMdefaultValue(endTimeStr);
                                } else if ("qjjssj".equals(pushFiled)) {
                                    releaseItems.get(clickedPosition - 2).setDefaultValue(beginTimeStr);
                                    releaseItems.get(clickedPosition - 2).setMdefaultValue(beginTimeStr);
                                    if (day < 1) {//小于1天
                                        String timeStr = StringUtil.formatDouble(day);
                                        releaseItems.get(clickedPosition - 1).setDefaultValue(timeStr);
                                        releaseItems.get(clickedPosition - 1).setMdefaultValue(timeStr);
                                    } else {
                                        releaseItems.get(clickedPosition - 1).setDefaultValue(dayInt + "");
                                        releaseItems.get(clickedPosition - 1).setMdefaultValue(dayInt + "");
                                    }
                                    releaseItems.get(clickedPosition).setDefaultValue(endTimeStr);
                                    releaseItems.get(clickedPosition).setMdefaultValue(endTimeStr);
                                }
                                releaseAdapter.notifyDataSetChanged();

                            }
                        });
                        timePicker.show();
                    } else {
                        // Without a timerange the full calendar opens, limited to the fixed date
                        // span and working hours.
                        SystemUtils.hideSoftInputForView(titleText);
                        calendarDialog = null;
                        calendarDialog = new CalendarViewDialog(this);
                        calendarDialog.setDateRange("1960.01.01", "2049.12.31")
                                .setTimeRange("08:00", "18:00", "HH:mm").setTitle(bean.getIndexName());
                        String timeFormat = "";
                        if ("date".equals(indexType)) {
                            // Date rows hide the time list and preselect the stored date.
                            calendarDialog.setTimeListVisible(false).setDefaultSelection(bean.getDefaultValue(), "");
                            timeFormat = "yyyy-MM-dd";
                        } else if ("dateTime".equals(indexType)) {
                            if (!TextUtils.isEmpty(bean.getDefaultValue())) {
                                // A stored dateTime value is split at the space into date and time
                                // for preselection; an empty value opens without a selection.
                                String[] dateTime = bean.getDefaultValue().split(" ");
                                calendarDialog.setTimeListVisible(true);
                                if (dateTime != null && dateTime.length >= 2) {
                                    calendarDialog.setDefaultSelection(dateTime[0], dateTime[1]);
                                }
                            }
                            timeFormat = "yyyy-MM-dd HH:mm";
                        }
                        String pushfiled = bean.getPushfiled();
                        //拿到今天的日期
                        int[] currDate = CurrentDate.today();
                        // Today's parts are joined with dots and no zero padding, in the same
                        // dotted style as the fixed date range.
                        String currDateStr = currDate[0] + "." + currDate[1] + "." + currDate[2];
                        // cjgzsj and csny rows may not go past today and kssj rows may not start
                        // before today; the callback checks these again.
                        if ("cjgzsj".equals(pushfiled) || "csny".equals(pushfiled)) {//参加工作时间,出生年月,只能选择之前的日期
                            calendarDialog.setSelectableRange(null, currDateStr);
                        } else if ("kssj".equals(pushfiled)) {//如果是开始时间,需要跟今天对比
                            calendarDialog.setSelectableRange(currDateStr, null);
                        }
                        final String finalTimeFormat = timeFormat;
                        // Used to cut the current time down to the row's format so comparisons
                        // ignore finer units.
                        final SimpleDateFormat formatter = new SimpleDateFormat(finalTimeFormat);
                        // build is called before show, and the listener is attached afterwards.
                        calendarDialog.build();
                        calendarDialog.show();
                        calendarDialog.setOnDateSelectListener(new CalendarViewDialog.DateSelectListener() {
                            @Override
                            public void onDateSelected(Date date) {
                                // dateNow is the current time truncated to the format, so for date
                                // rows today itself passes the kssj check.
                                String dateStr = DateUtil.formatDate(calendar.getTime(), finalTimeFormat);
                                Date dateNow = null;
                                try {
                                    dateNow = formatter.parse(dateStr);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // A past kssj pick only shows a toast; the calendar stays open for
                                // another choice.
                                if ("kssj".equals(pushfiled) && date.before(dateNow)) {//小于当前时间的禁用掉
                                    MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleasePersonInfoActivity.this, "请选择当前时间之后的时间,请重新选择!");
                                } else if ("cjgzsj".equals(pushfiled) || "csny".equals(pushfiled)) {//参加工作时间,出生年月,只能选择之前的日期
                                    // cjgzsj and csny picks after now are refused; accepted ones
                                    // are stored and go through the same duration steps as the
                                    // general branch below.
                                    if (date.after(dateNow)) {
                                        MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleasePersonInfoActivity.this, "请选择当前时间之前的时间,请重新选择!");
                                    } else {
                                        calendarDialog.dismiss();
                                        String dateSelectStr = DateUtil.formatDate(date, finalTimeFormat);
                                        //将选择的日期赋值
                                        releaseItems.get(clickedPosition).setDefaultValue(dateSelectStr);
                                        //当前是开始时间时,根据时长计算clickedPosition+2的结束时间
                                        if (clickedPosition + 2 <= releaseItems.size() - 1 && ("kssj".equals(releaseItems.get(clickedPosition).getPushfiled()) || "qjkssj".equals(releaseItems.get(clickedPosition).getPushfiled()))) {
                                            String duration = releaseItems.get(clickedPosition + 1).getDefaultValue();//时长
                                            if (!TextUtils.isEmpty(duration)) {
                                                double durationDouble = Double.parseDouble(duration);
                                                int durationInt = 0;
                                                int type;
                                                if (durationDouble < 1) {
                                                    durationInt = (int) (durationDouble * 24 * 60);
                                                    type = Calendar.MINUTE;// 分钟
                                                } else {
                                                    durationInt = (int) durationDouble;//相差几天
                                                    //如果下一个是请假天数
                                                    if ("qjts".equals(releaseItems.get(clickedPosition + 1).getPushfiled())) {
                                                        durationInt = durationInt - 1;
                                                    }
                                                    type = Calendar.DAY_OF_MONTH;// 天
                                                }

                                                String endTime = DateUtil.addToDate(dateSelectStr, finalTimeFormat, type, durationInt);
                                                if ("dateTime".equals(indexType) && "qjjssj".equals(releaseItems.get(clickedPosition + 2).getPushfiled())) {//请假结束时间定在18点
                                                    try {
                                                        calendar.setTime(formatter.parse(endTime));
                                                        calendar.set(Calendar.HOUR_OF_DAY, 18);
                                                        calendar.set(Calendar.MINUTE, 0);
                                                        endTime = formatter.format(calendar.getTime());
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (durationDouble < 1 && "qjkssj".equals(pushfiled)) {
                                                    calendar.setTime(DateUtil.parseDate(endTime, finalTimeFormat));
                                                    if (durationDouble > 1) {
                                                        endTime = DateUtil.addToDate(dateSelectStr, finalTimeFormat, Calendar.DAY_OF_MONTH, 1);
                                                        releaseItems.get(clickedPosition + 2).setDefaultValue(endTime);
                                                        releaseItems.get(clickedPosition + 2).setMdefaultValue(endTime);
                                                        int days = 1;
                                                        releaseItems.get(clickedPosition + 1).setDefaultValue(days + "");
                                                        releaseItems.get(clickedPosition + 1).setMdefaultValue(days + "");
                                                    } else if (durationDouble == 1) {
                                                        int days = (int) durationDouble;
                                                        releaseItems.get(clickedPosition + 1).setDefaultValue(days + "");
                                                        releaseItems.get(clickedPosition + 1).setMdefaultValue(days + "");
                                                    } else {
                                                        String timeStr = StringUtil.formatDouble(durationDouble);
                                                        releaseItems.get(clickedPosition + 1).setDefaultValue(timeStr + "");
                                                        releaseItems.get(clickedPosition + 1).setMdefaultValue(timeStr + "");
                                                    }
                                                }

                                                releaseItems.get(clickedPosition + 2).setDefaultValue(endTime);
                                            }
                                        }
                                        releaseAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // qjjssj and qjkssj picks must be no later than 18:00; 18:00
                                    // passes, 18:01 is refused and the calendar stays open.
                                    if ("qjjssj".equals(pushfiled) || "qjkssj".equals(pushfiled)) {
                                        calendar.setTime(date);
                                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                        int minute = calendar.get(Calendar.MINUTE);
                                        if (hour > 18 || (hour == 18 && minute > 0)) {
                                            MessageUtils.getInstance().showToastWithContext(MobileOfficeMRReleasePersonInfoActivity.this, "请选择18点之前的时间!");
                                            return;
                                        }

                                    }
                                    calendarDialog.dismiss();
                                    // The pick is stored as the row's display value, formatted
                                    // like the row.
                                    String dateSelectStr = DateUtil.formatDate(date, finalTimeFormat);
                                    //将选择的日期赋值
                                    releaseItems.get(clickedPosition).setDefaultValue(dateSelectStr);
                                    //当前是开始时间时,根据时长计算clickedPosition+2的结束时间
                                    if (clickedPosition + 2 <= releaseItems.size() - 1 && ("kssj".equals(releaseItems.get(clickedPosition).getPushfiled()) || "qjkssj".equals(releaseItems.get(clickedPosition).getPushfiled()))) {
                                        // When this row is kssj or qjkssj and a row two below
                                        // exists, the row below holds the duration and the end is
                                        // computed from it.
                                        String duration = releaseItems.get(clickedPosition + 1).getDefaultValue();//时长
                                        if (!TextUtils.isEmpty(duration)) {
                                            double durationDouble = Double.parseDouble(duration);
                                            int durationInt = 0;
                                            int type;
                                            // Under one day the fraction becomes minutes, example
                                            // 0.5 gives 720; otherwise whole days are added, and
                                            // when the duration row is qjts the start day counts,
                                            // so 3 adds 2.
                                            if (durationDouble < 1) {
                                                durationInt = (int) (durationDouble * 24 * 60);
                                                type = Calendar.MINUTE;// 分钟
                                            } else {
                                                durationInt = (int) durationDouble;//相差几天
                                                //如果下一个是请假天数
                                                if ("qjts".equals(releaseItems.get(clickedPosition + 1).getPushfiled())) {
                                                    durationInt = durationInt - 1;
                                                }
                                                type = Calendar.DAY_OF_MONTH;// 天
                                            }
                                            String endTime = DateUtil.addToDate(dateSelectStr, finalTimeFormat, type, durationInt);
                                            // For dateTime rows whose end row is qjjssj the end
                                            // moves to 18:00 on its day; a parse failure keeps the
                                            // computed value.
                                            if ("dateTime".equals(indexType) && "qjjssj".equals(releaseItems.get(clickedPosition + 2).getPushfiled())) {//请假结束时间定在18点
                                                try {
                                                    calendar.setTime(formatter.parse(endTime));
                                                    calendar.set(Calendar.HOUR_OF_DAY, 18);
                                                    calendar.set(Calendar.MINUTE, 0);
                                                    endTime = formatter.format(calendar.getTime());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // For a fraction of a day on a qjkssj row, the
                                            // duration row is rewritten through
                                            // StringUtil.formatDouble before the end row is set.
                                            if (durationDouble < 1 && "qjkssj".equals(pushfiled)) {
                                                calendar.setTime(DateUtil.parseDate(endTime, finalTimeFormat));
                                                if (durationDouble > 1) {
                                                    endTime = DateUtil.addToDate(dateSelectStr, finalTimeFormat, Calendar.DAY_OF_MONTH, 1);
                                                    releaseItems.get(clickedPosition + 2).setDefaultValue(endTime);
                                                    releaseItems.get(clickedPosition + 2).setMdefaultValue(endTime);
                                                    int days = 1;
                                                    releaseItems.get(clickedPosition + 1).setDefaultValue(days + "");
                                                    releaseItems.get(clickedPosition + 1).setMdefaultValue(days + "");
                                                } else if (durationDouble == 1) {
                                                    int days = (int) durationDouble;
                                                    releaseItems.get(clickedPosition + 1).setDefaultValue(days + "");
                                                    releaseItems.get(clickedPosition + 1).setMdefaultValue(days + "");
                                                } else {
                                                    String timeStr = StringUtil.formatDouble(durationDouble);
                                                    releaseItems.get(clickedPosition + 1).setDefaultValue(timeStr + "");
                                                    releaseItems.get(clickedPosition + 1).setMdefaultValue(timeStr + "");
                                                }
                                            }
                                            // Only defaultValue of the end row is set here.
                                            releaseItems.get(clickedPosition + 2).setDefaultValue(endTime);
                                        }
                                    }
                                    // Redraws after the pick whether or not an end time was
                                    // computed.
                                    releaseAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
                break;
            case "select"://选择
            case "radio"://单选
            case "checkbox"://多选
                // Selection rows open the user picker when the raw value contains 用户 and the
                // option picker otherwise; both return under the same request code as text
                // editing.
                if (bean.getIsEdit() == 1) {
                    Intent intent = new Intent();
                    if (mDefault != null && mDefault.contains("用户")) {//用户选择界面
                        intent.setClass(this, MobileOfficeMRReleaseSelectPersonsActivity.class);
                        List<ReleaseUserBean> list = userListMap.get(bean.getPushfiled());
                        // Previously picked users for this pushfiled are passed back so the picker
                        // can show them.
                        if (list != null) {
                            intent.putExtra("sUserList", (Serializable) list);
                        }
                    } else {
                        //带上可选项和已选中的部门
                        intent.setClass(this, MobileOfficeSelectActivity.class);
                        // The row's options are passed when present, and departList only when the
                        // row already shows a value.
                        if (bean.getContent() != null && bean.getContent().size() > 0) {
                            intent.putExtra("selectedList", (Serializable) bean.getContent());
                        }
                        if (!TextUtils.isEmpty(bean.getDefaultValue())) {
                            if (departList != null) {
                                intent.putExtra("sDepartList", (Serializable) departList);
                            }
                        }

                    }
                    // The whole row bean goes along; onActivityResult writes the answer into
                    // releaseItems at clickedPosition.
                    intent.putExtra("releaseBean", bean);
                    startActivityForResult(intent, 8193);
                }
                break;
            case "text"://文本
            case "textarea"://多行文本
                if (bean.getIsEdit() == 1) {
                    // Text rows open the editor with the row name, the current text and
                    // getColumenum as inputLength; the edited text returns as content.
                    Intent intent = new Intent(this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", bean.getIndexName());
                    intent.putExtra("content", bean.getDefaultValue());
                    intent.putExtra("inputLength", bean.getColumenum());
                    intent.putExtra("releaseBean", bean);
                    startActivityForResult(intent, 8193);
                }
                break;
        }
    }
}
