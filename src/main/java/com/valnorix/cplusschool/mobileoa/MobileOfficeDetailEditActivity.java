/*
 * Lets a user complete the editable fields of a mobile-office form item, then hands the result to
 * an approval screen. init reads the field rows from the launching intent and prefills each
 * ReleaseBean from stored preferences, linked rows and defaults, then binds the list to a single
 * adapter. Tapping a row opens a text editor, a selector or a date picker; their results come back
 * through onActivityResult or picker listeners, which rewrite the shared releaseBeans list in
 * place. Start date, leave duration and end date rows are tied together by remembered positions,
 * so a change to one recomputes the others. The next button validates the rows, takes a snapshot
 * and serializes it with any attachments for MobileOfficeAgreedActivity, and a successful result
 * from that screen closes this one too.
 */
package com.valnorix.cplusschool.mobileoa;

import app.common.util.DateUtil;
import app.util.json.JsonParser;
import base.widget.calendar.util.CurrentDate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeNewReleaseAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DateTimePickerView;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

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

/**
 * <P>描述: 移动办公/待我申请/点击编辑-->完善信息，选择完善的个人信息，填写相关信息<P/>
 */
public class MobileOfficeDetailEditActivity extends ImmersiveBaseActivity {
    private ImageView ivReturn;
    private TextView tvTitle;
    private RecyclerView releaseRecycler;
    /**
     * Rows of the form in display order. The adapter renders this same list, so every change here
     * needs a notify call before it shows. Rows are also addressed by position: through the three
     * remembered indices below and through the numeric positions held in associatefiled.
     */
    private List<ReleaseBean> releaseBeans;
    private MobileOfficeNewReleaseAdapter adapter;
    private TextView nextButton;
    private TextView uploadFileButton;
    /**
     * Attachments gathered across upload and preview rounds. Results from the upload screen are
     * appended here, the preview screen's result replaces the whole list, and
     * buildUploadFileString serializes it on submit.
     */
    private List<UploadFileBean> uploadFiles = new ArrayList<>();
    /**
     * Copy of releaseBeans taken when next is pressed. buildFormValueString reads only this copy,
     * so it must be filled before that method runs.
     */
    private List<ReleaseBean> submitList;
    /**
     * Position of the row whose editor or picker is open. onActivityResult and the picker
     * listeners write into releaseBeans at this position, so openItemEditor sets it before
     * launching anything. During prefill it is also pointed at the duration row so adjustEndTime
     * can read that row.
     */
    private int currentIndex = -1;
    /**
     * Identifier read once from the fi_id extra and forwarded unchanged to the approval screen.
     */
    private String fiId;
    private SharePreferenceUtils preferences;
    /**
     * Last selections returned by the generic selector, keyed by the row's pushfiled. They are
     * handed back when the row is reopened so earlier choices show as selected.
     */
    private Map<String, List<ValueBean>> departValueMap;
    /**
     * Same role as departValueMap, but for rows whose template value contains "用户" and which
     * therefore open the person picker.
     */
    private Map<String, List<ReleaseUserBean>> userMap;
    private DateTimePickerView dateTimePicker;
    private CalendarViewDialog calendarDialog;
    private RelativeLayout uploadLayout;
    private TextView uploadLineText;
    private ImageView ivUploadUpload;
    private ImageView ivUploadList;
    private int startDateIndex = -1;//判断开始日期的位置
    private int endDateIndex = -1;//结束日期的位置
    private int durationIndex = -1;//请假天数的位置

    /**
     * Binds the views, reads the title extra and fills the list. onCreate calls it after
     * setContentView, because every findViewById here needs the inflated layout. The adapter
     * exists only after populateReleaseItems has run, which is why setListener must be called
     * after this method.
     */
    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        submitList = new ArrayList<>();
        userMap = new HashMap<>();
        departValueMap = new HashMap<>();
        fiId = getIntent().getStringExtra("fi_id");

        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSubmit = (TextView) findViewById(R.id.tv_release_modify);
        // The modify action in the shared layout is hidden and the hint text is shown. The
        // attachment row starts gone, with both of its icons invisible.
        tvSubmit.setVisibility(View.GONE);
        uploadLayout = (RelativeLayout) findViewById(R.id.rl_upload_file);
        uploadLineText = (TextView) findViewById(R.id.tv_upload_line);
        ivUploadUpload = (ImageView) findViewById(R.id.iv_upload_upload);
        ivUploadList = (ImageView) findViewById(R.id.iv_upload_list);
        TextView tishi = (TextView) findViewById(R.id.tv_oa_tishi);
        tishi.setVisibility(View.VISIBLE);
        uploadLayout.setVisibility(View.GONE);
        uploadLineText.setVisibility(View.GONE);
        ivUploadUpload.setVisibility(View.INVISIBLE);
        ivUploadList.setVisibility(View.INVISIBLE);
        // A missing or empty title extra falls back to the fixed "完善信息" heading.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("完善信息");
        }
        releaseRecycler = (RecyclerView) findViewById(R.id.lv_release_list);
        // Change animations are turned off so that notifyItemChanged, which runs often while
        // linked rows update, redraws rows in place without a fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) releaseRecycler.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        releaseRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        releaseRecycler.addItemDecoration(new DividerItemDecoration(this, 1, 0, getResources().getColor(R.color.color_F0)));
        nextButton = (TextView) findViewById(R.id.tv_release_next);
        uploadFileButton = (TextView) findViewById(R.id.tv_upload_file);

        // The list is created only here, so on first entry populateReleaseItems appends into an
        // empty list.
        if (releaseBeans == null) {
            releaseBeans = new ArrayList<>();
        }
        populateReleaseItems();
    }

    /**
     * Any result other than RESULT_OK is ignored, so cancelling an editor leaves the row
     * untouched. The request code picks the flow: 0x2001 is the return from a row editor or
     * selector, 0x1120 from the upload screen, 0x1121 from the attachment preview and 0x1122 from
     * the approval screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x2001) {//申请界面编辑
                // The returned content is stored first, which completes plain text rows. For
                // choice rows this text is overwritten further down when the selection yields
                // names.
                String content = data.getStringExtra("content");
                // currentIndex was set by openItemEditor, so this is the row that launched the
                // editor.
                ReleaseBean releaseBean = releaseBeans.get(currentIndex);
                String indexType = releaseBean.getIndexType();
                releaseBeans.get(currentIndex).setDefaultValue(content);
                // Choice rows branch on the template kept in mdefaultValue. A value containing
                // "用户" came from the person picker and carries ReleaseUserBean items; any other
                // value came from the generic selector and carries ValueBean items.
                if ("select".equals(indexType) || "radio".equals(indexType) || "checkbox".equals(indexType)) {
                    String pushfiled = releaseBean.getPushfiled();
                    if (releaseBean.getMdefaultValue() != null && releaseBean.getMdefaultValue().contains("用户")) {
                        List<ReleaseUserBean> selectList = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                        if (selectList != null && selectList.size() > 0) {
                            // Stored per pushfiled, so reopening this row passes the same users
                            // back as the current selection.
                            userMap.put(pushfiled, selectList);
                            StringBuffer selectedIds = new StringBuffer();
                            StringBuffer selectedNames = new StringBuffer();
                            // For multi-select, every id and name is followed by formatType, and
                            // the loop below then deletes as many trailing characters as
                            // formatType has. With formatType "," and users A and B, the names go
                            // from "A,B," to "A,B".
                            if ("checkbox".equals(indexType)) {
                                for (ReleaseUserBean userBean : selectList) {
                                    // Ids are collected only when linkfield differs from
                                    // pushfiled. That is the case in which buildFormValueString
                                    // sends the id as a separate pair under linkfield.
                                    if (!releaseBean.getLinkfield().equals(releaseBean.getPushfiled())) {
                                        selectedIds.append(userBean.getZgh()).append(releaseBean.getFormatType());
                                    }
                                    selectedNames.append(userBean.getXm()).append(releaseBean.getFormatType());
                                }
                                for (int i = 0; i < releaseBean.getFormatType().length(); i++) {
                                    if (selectedIds.length() > 0) {
                                        selectedIds.deleteCharAt(selectedIds.length() - 1);
                                    }
                                    if (selectedNames.length() > 0) {
                                        selectedNames.deleteCharAt(selectedNames.length() - 1);
                                    }
                                }
                            } else {
                                selectList = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");//单选的用户
                                if (selectList != null && selectList.size() > 0) {
                                    userMap.put(pushfiled, selectList);
                                    // A single choice uses only the first user. When
                                    // associatefiled is set, that user's attributes are copied
                                    // into the rows it lists.
                                    ReleaseUserBean selectedUser = selectList.get(0);
                                    if (!releaseBean.getLinkfield().equals(releaseBean.getPushfiled())) {
                                        selectedIds.append(selectedUser.getZgh());
                                    }
                                    selectedNames.append(selectedUser.getXm());
                                    if (!TextUtils.isEmpty(releaseBean.getAssociatefiled())) {
                                        // Here associatefiled holds row positions, either a single
                                        // number or several separated by commas. Each target row's
                                        // associatefiledvalue code chooses which getter of the
                                        // selected user fills it; codes outside 1 to 9 leave the
                                        // row unchanged.
                                        if (releaseBean.getAssociatefiled().contains(",")) {
                                            String[] split = releaseBean.getAssociatefiled().split(",");
                                            for (int i = 0; i < split.length; i++) {
                                                // Each entry is parsed as a position in
                                                // releaseBeans, not as a field name.
                                                int index = Integer.parseInt(split[i]);
                                                String associatefiledvalue = releaseBeans.get(index).getAssociatefiledvalue();
                                                String linkfield = releaseBeans.get(index).getLinkfield();
                                                switch (associatefiledvalue) {
                                                    case "1":
                                                        releaseBeans.get(index).setDefaultValue(selectedUser.getLxfs());
                                                        break;
                                                    case "2":
                                                        releaseBeans.get(index).setDefaultValue(selectedUser.getYx());
                                                        break;
                                                    case "3":
                                                        releaseBeans.get(index).setDefaultValue(selectedUser.getBmmc());
                                                        // For code 3 the id is set whenever the target has a
                                                        // linkfield. The other coded cases set the id only
                                                        // when the target's linkfield differs from its
                                                        // pushfiled.
                                                        if (!TextUtils.isEmpty(linkfield)) {
                                                            releaseBeans.get(index).setMdefaultValueId(selectedUser.getBmdm());
                                                        }
                                                        break;
                                                    case "4":
                                                        // getXbm() returning 1 is shown as "男"; any other
                                                        // number is shown as "女".
                                                        releaseBeans.get(index).setDefaultValue(selectedUser.getXbm() == 1 ? "男" : "女");
                                                        if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                            releaseBeans.get(index).setMdefaultValueId(selectedUser.getXbm() + "");
                                                        }
                                                        break;
                                                    case "5":
                                                        releaseBeans.get(index).setDefaultValue(selectedUser.getCsrq());
                                                        break;
                                                    case "6":
                                                        releaseBeans.get(index).setDefaultValue(selectedUser.getZzmmmc());
                                                        if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                            releaseBeans.get(index).setMdefaultValueId(selectedUser.getZzmmm());
                                                        }
                                                        break;
                                                    case "7":
                                                        releaseBeans.get(index).setDefaultValue(selectedUser.getZwmc());
                                                        if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                            releaseBeans.get(index).setMdefaultValueId(selectedUser.getZwdm());
                                                        }
                                                        break;
                                                    case "8":
                                                        releaseBeans.get(index).setDefaultValue(selectedUser.getZyjszwjb());
                                                        if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                            releaseBeans.get(index).setMdefaultValueId(selectedUser.getZyjszwm());
                                                        }
                                                        break;
                                                    case "9":
                                                        releaseBeans.get(index).setDefaultValue(selectedUser.getDzzwjmc());
                                                        if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                            releaseBeans.get(index).setMdefaultValueId(selectedUser.getDzzwjbm());
                                                        }
                                                        break;
                                                }
                                                // Each linked row is redrawn on its own, because
                                                // only the edited row is refreshed at the end of
                                                // this branch.
                                                adapter.notifyItemChanged(index);
                                            }
                                        } else {
                                            // A single position without a comma is handled with
                                            // the same codes as the list case above.
                                            int index = Integer.parseInt(releaseBean.getAssociatefiled());
                                            String linkfield = releaseBeans.get(index).getLinkfield();
                                            switch (releaseBeans.get(index).getAssociatefiledvalue()) {
                                                case "1":
                                                    releaseBeans.get(index).setDefaultValue(selectedUser.getLxfs());
                                                    break;
                                                case "2":
                                                    releaseBeans.get(index).setDefaultValue(selectedUser.getYx());
                                                    break;
                                                case "3":
                                                    releaseBeans.get(index).setDefaultValue(selectedUser.getBmmc());
                                                    if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                        releaseBeans.get(index).setMdefaultValueId(selectedUser.getBmdm());
                                                    }
                                                    break;
                                                case "4":
                                                    releaseBeans.get(index).setDefaultValue(selectedUser.getXbm() == 1 ? "男" : "女");
                                                    if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                        releaseBeans.get(index).setMdefaultValueId(selectedUser.getXbm() + "");
                                                    }
                                                    break;
                                                case "5":
                                                    releaseBeans.get(index).setDefaultValue(selectedUser.getCsrq());
                                                    break;
                                                case "6":
                                                    releaseBeans.get(index).setDefaultValue(selectedUser.getZzmmmc());
                                                    if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                        releaseBeans.get(index).setMdefaultValueId(selectedUser.getZzmmm());
                                                    }
                                                    break;
                                                case "7":
                                                    releaseBeans.get(index).setDefaultValue(selectedUser.getZwmc());
                                                    if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                        releaseBeans.get(index).setMdefaultValueId(selectedUser.getZwdm());
                                                    }
                                                    break;
                                                case "8":
                                                    releaseBeans.get(index).setDefaultValue(selectedUser.getZyjszwjb());
                                                    if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                        releaseBeans.get(index).setMdefaultValueId(selectedUser.getZyjszwm());
                                                    }
                                                    break;
                                                case "9":
                                                    releaseBeans.get(index).setDefaultValue(selectedUser.getDzzwjmc());
                                                    if (!linkfield.equals(releaseBeans.get(index).getPushfiled())) {
                                                        releaseBeans.get(index).setMdefaultValueId(selectedUser.getDzzwjbm());
                                                    }
                                                    break;
                                            }
                                            adapter.notifyItemChanged(index);
                                        }
                                    }
                                }
                            }
                            // Ids and names replace the row's values only when something was
                            // collected. An empty result keeps the text stored by the first step.
                            if (selectedIds.length() > 0) {
                                releaseBeans.get(currentIndex).setMdefaultValueId(selectedIds.toString());
                            }
                            if (selectedNames.length() > 0) {
                                releaseBeans.get(currentIndex).setDefaultValue(selectedNames.toString());
                            }
                        }
                    } else {
                        // Generic selector path: the list is remembered per pushfiled for
                        // reopening, then the ids and display keys are joined.
                        List<ValueBean> selectList = (List<ValueBean>) data.getSerializableExtra("selectList");
                        if (selectList != null && selectList.size() > 0) {
                            departValueMap.put(pushfiled, selectList);
                            StringBuffer selectedIds = new StringBuffer();
                            StringBuffer selectedNames = new StringBuffer();
                            if ("checkbox".equals(indexType)) {
                                for (int i = 0; i < selectList.size(); i++) {
                                    ValueBean valueBean = selectList.get(i);
                                    if (!releaseBean.getLinkfield().equals(releaseBean.getPushfiled())) {
                                        selectedIds.append(valueBean.getValue()).append(releaseBean.getFormatType());
                                    } else {
                                        // When linkfield equals pushfiled, ids are kept only if
                                        // the row has its own option list. Here the separator goes
                                        // only between items, so values A and B with "," give
                                        // "A,B" with nothing trailing.
                                        if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                                            selectedIds.append(valueBean.getValue());
                                            //最后一个不加分隔符
                                            if (i < selectList.size() - 1) {
                                                selectedIds.append(releaseBean.getFormatType());
                                            }
                                        }
                                    }
                                    // Display keys are joined with formatType between items only,
                                    // so one selection gives just its key.
                                    selectedNames.append(valueBean.getKey());
                                    if (i < selectList.size() - 1) {
                                        selectedNames.append(releaseBean.getFormatType());
                                    }
                                }
                            } else {
                                if (selectList.size() > 0) {
                                    // For a single choice, an id is kept when associatefiled is
                                    // set, when linkfield is set and differs from pushfiled, or
                                    // when the row has its own options. In every case the key
                                    // becomes the shown name.
                                    ValueBean valueBean = selectList.get(0);
                                    if (!TextUtils.isEmpty(releaseBean.getAssociatefiled())) {
                                        selectedIds.append(valueBean.getValue());
                                        // The chosen value is passed on so that dependent rows
                                        // receive new option lists.
                                        fillAssociatedValues(releaseBean, valueBean);
                                    } else if (!TextUtils.isEmpty(releaseBean.getLinkfield()) && !releaseBean.getLinkfield().equals(releaseBean.getPushfiled())) {
                                        selectedIds.append(valueBean.getValue());
                                    } else {
                                        if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                                            selectedIds.append(valueBean.getValue());
                                        }
                                    }
                                    selectedNames.append(valueBean.getKey());
                                }
                            }
                            // A row with a fixedvalue gates the next button: the button is enabled
                            // only when the chosen id string equals that value exactly. A row
                            // without a fixedvalue enables it.
                            if (selectedIds.length() > 0) {
                                releaseBeans.get(currentIndex).setMdefaultValueId(selectedIds.toString());
                                String fixedvalue = releaseBeans.get(currentIndex).getFixedvalue();
                                if (!TextUtils.isEmpty(fixedvalue)) {
                                    if (selectedIds.toString().equals(fixedvalue)) {
                                        nextButton.setEnabled(true);
                                    } else {
                                        nextButton.setEnabled(false);
                                    }
                                } else {
                                    nextButton.setEnabled(true);
                                }
                            }
                        }
                    }
                }
                // The edited row is redrawn in every 0x2001 case, including plain text rows.
                adapter.notifyItemChanged(currentIndex);
            } else if (requestCode == 0x1120) {//上传附件页面上传上去
                // New uploads are appended to the running list, and the preview screen opens at
                // once with everything gathered so far. Its result therefore arrives under 0x1121.
                List<UploadFileBean> uploadFileList = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                if (uploadFileList != null) {
                    uploadFiles.addAll(uploadFileList);
                }
                Intent intent = new Intent(this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, 0x1121);
            } else if (requestCode == 0x1121) {//从列表页回来
                // The preview screen's list replaces the one held here, so deletions made there
                // carry over. With two files the label reads "2个附件|点击上传附件".
                List<UploadFileBean> previewFileList = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
                if (previewFileList != null) {
                    uploadFiles.clear();
                    uploadFiles.addAll(previewFileList);
                }
                if (uploadFiles.size() > 0) {
                    uploadLineText.setText(uploadFiles.size() + "个附件|点击上传附件");
                } else {
                    uploadLineText.setText("点击上传附件");
                }
            } else if (requestCode == 0x1122) {
                // The approval screen reported success, so this screen reports success to its own
                // caller and closes. A cancelled approval leaves the user here with the form
                // intact.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Order matters here: the layout comes first, then init, which needs the views, then
     * setListener, which needs the adapter that init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_new_release_personinfo);
        init();
        setListener();
    }

    /**
     * Both selection caches are emptied and released when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        departValueMap.clear();
        userMap.clear();
        departValueMap = null;
        userMap = null;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // A row tap opens the editor that fits the row's indexType; openItemEditor makes that
        // choice.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到点击item的逻辑
                openItemEditor(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clear icon empties only the shown text; the row's id and mdefaultValue keep
                // their previous values.
                if (view.getId() == R.id.iv_clear) {
                    //清空当前条目的值
                    releaseBeans.get(position).setDefaultValue("");
                    MobileOfficeDetailEditActivity.this.adapter.notifyItemChanged(position);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the form is valid, the list is copied into submitList before serializing,
                // because buildFormValueString reads only that copy.
                if (validateInput()) {
                    submitList.clear();
                    submitList.addAll(releaseBeans);
                    startAgreedActivity();
                }
            }
        });
        uploadFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and the upload icon below open the same upload screen with request
                // 0x1120.
                Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, 0x1120);
            }
        });
        ivUploadUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, 0x1120);
            }
        });
        ivUploadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list icon opens the preview directly with the current attachments; its
                // result comes back as 0x1121.
                Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, 0x1121);
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any open keyboard before the screen closes.
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
    }

    /**
     * Sets the end date row from the start date row and from the leave duration held by the row at
     * currentIndex. It first scans every row: kssj in pushfiled or qjkssj in operation marks the
     * start; qjts or ccts in pushfiled, or qjts in operation, marks the duration; jssj or qjjssj
     * marks the end. If several rows match, the last one wins.
     */
    private void adjustEndTime() {
        for (int i = 0; i < releaseBeans.size(); i++) {
            if (releaseBeans.get(i).getPushfiled().contains("kssj") || releaseBeans.get(i).getOperation().contains("qjkssj")) {
                startDateIndex = i;
            } else if (releaseBeans.get(i).getPushfiled().contains("qjts") || releaseBeans.get(i).getPushfiled().contains("ccts") || releaseBeans.get(i).getOperation().contains("qjts")) {
                durationIndex = i;
            } else if (releaseBeans.get(i).getPushfiled().contains("jssj") || releaseBeans.get(i).getOperation().contains("qjjssj")) {
                endDateIndex = i;
            }
        }
        if (endDateIndex > -1 && (releaseBeans.get(endDateIndex).getPushfiled().contains("jssj") || releaseBeans.get(endDateIndex).getOperation().contains("qjjssj"))) {
            // The duration is read from currentIndex, so callers must point currentIndex at the
            // duration row first, as populateReleaseItems does.
            String duration = releaseBeans.get(currentIndex).getDefaultValue();
            if (!TextUtils.isEmpty(duration)) {
                double durationValue = Double.parseDouble(duration);
                // Durations below one day leave the end unchanged. For longer ones the fractional
                // part is dropped when the days are added below.
                if (durationValue >= 1) { //天
                    // For a qjjssj end, the start day counts as the first day. A duration of 3
                    // therefore adds 2 days to the start, and the resulting end is then moved to
                    // 18:00 of that day.
                    if ("qjjssj".equals(releaseBeans.get(endDateIndex).getPushfiled()) || releaseBeans.get(endDateIndex).getOperation().indexOf("qjjssj") != -1) {//qjjssj
                        durationValue = durationValue - 1;
                    }
                    String start = releaseBeans.get(startDateIndex).getDefaultValue();
                    String datePatter = "";
                    // The start row's indexType sets the pattern used both to parse the start and
                    // to format the end: a date row gives day precision, and anything else gives
                    // minutes.
                    if ("date".equals(releaseBeans.get(startDateIndex).getIndexType())) {
                        datePatter = "yyyy-MM-dd";
                    } else {
                        datePatter = "yyyy-MM-dd HH:mm";
                    }
                    String end = DateUtil.addDate(start, datePatter, Calendar.DAY_OF_MONTH, (int) durationValue);
                    if ("qjjssj".equals(releaseBeans.get(endDateIndex).getPushfiled()) || releaseBeans.get(endDateIndex).getOperation().indexOf("qjjssj") != -1) {//qjjssj
                        Calendar calendar = Calendar.getInstance();
                        Date parse = DateUtil.parseDate(end, datePatter);
                        if (parse != null) {
                            calendar.setTime(parse);
                            calendar.set(Calendar.HOUR_OF_DAY, 18);
                            calendar.set(Calendar.MINUTE, 0);
                            end = DateUtil.formatDate(calendar.getTime(), datePatter);
                        }
                    }
                    // Both the shown value and mdefaultValue are set, because buildFormValueString
                    // sends the end date from mdefaultValue.
                    releaseBeans.get(endDateIndex).setDefaultValue(end);
                    releaseBeans.get(endDateIndex).setMdefaultValue(end);
                    adapter.notifyItemChanged(endDateIndex);
                }
            }
        }
    }

    /**
     * Copies the rows from the rlist extra and prefills each one in a single pass. Templated
     * values become stored profile values, linked rows are filled by code, and duration rows
     * trigger an end date. Empty choices take their first option, empty date rows take the current
     * time, and the next button state is updated. A missing rlist leaves the list empty but still
     * creates the adapter.
     */
    private void populateReleaseItems() {
        List<ReleaseBean> rlist = (List<ReleaseBean>) getIntent().getSerializableExtra("rlist");
        if (rlist != null) {
            releaseBeans.addAll(rlist);
            for (int i = 0; i < releaseBeans.size(); i++) {
                String defaultValue = releaseBeans.get(i).getDefaultValue();
                if (!TextUtils.isEmpty(defaultValue)) {
                    // The template text is kept in mdefaultValue before defaultValue is replaced.
                    // Later code can still tell what kind of field this is by finding "用户", "部门"
                    // or "#@" there.
                    releaseBeans.get(i).setMdefaultValue(defaultValue);
                    // Values other than "用户" on rows other than sqr are matched against the
                    // template forms below. A value that matches none of them keeps its text as
                    // is.
                    if (!"用户".equals(defaultValue) && !"sqr".equals(releaseBeans.get(i).getIndexType())) { //其他范围
                        if ("用户多选".equals(defaultValue)) {
                            releaseBeans.get(i).setDefaultValue("");
                        } else if ("部门".equals(defaultValue)) {
                            releaseBeans.get(i).setDefaultValue(preferences.getString("SENIORNAME", ""));
                            releaseBeans.get(i).setMdefaultValueId(preferences.getString("SSEJDWM", ""));
                        } else if ("部门多选".equals(defaultValue)) {
                            releaseBeans.get(i).setDefaultValue("");
                        } else if (defaultValue.contains("#-#")) {
                            // A "#-#" template fills its two # marks in order: the first with the
                            // SENIORNAME preference and the second with ROLE_USERNAME.
                            String seniorname = preferences.getString("SENIORNAME", "");
                            String roleUsername = preferences.getString("ROLE_USERNAME", "");
                            String replaced = defaultValue.replaceFirst("#", seniorname).replaceFirst("#", roleUsername);
                            releaseBeans.get(i).setDefaultValue(replaced);
                        } else if (defaultValue.contains("#@")) {//通讯录类型
                            releaseBeans.get(i).setDefaultValue(preferences.getString("DZXX", ""));
                        } else if (defaultValue.startsWith("#")) {//开头存有#
                            // Only the first # is replaced, so "#abc" becomes the ROLE_USERNAME
                            // value followed by "abc".
                            String replaced = defaultValue.replaceFirst("#", preferences.getString("ROLE_USERNAME", ""));
                            releaseBeans.get(i).setDefaultValue(replaced);
                        }
                    } else {
                        //申请人,用户类型
                        releaseBeans.get(i).setDefaultValue(preferences.getString("ROLE_USERNAME", ""));
                        // The applicant's id is stored only when the row has a linkfield, since
                        // only such rows can send an id under it.
                        if (!TextUtils.isEmpty(releaseBeans.get(i).getLinkfield())) {
                            releaseBeans.get(i).setMdefaultValueId(preferences.getString("ROLE_ID", ""));
                        }
                    }
                }
                // associatefiled on this row lists other rows by position. Each target's
                // associatefiledvalue code picks the stored preference that fills it; codes 6 to
                // 8, or unknown codes, leave the target as it was.
                if (!TextUtils.isEmpty(releaseBeans.get(i).getAssociatefiled())) { //自动关联
                    if (releaseBeans.get(i).getAssociatefiled().contains(",")) {//把value以","分割，得到多个关联项
                        String[] associates = releaseBeans.get(i).getAssociatefiled().split(",");
                        if (associates.length > 0) {
                            for (int j = 0; j < associates.length; j++) {
                                int index = Integer.parseInt(associates[j]);
                                String associatefiledvalue = releaseBeans.get(index).getAssociatefiledvalue();
                                if (!TextUtils.isEmpty(associatefiledvalue)) {
                                    String linkfield = releaseBeans.get(index).getLinkfield();
                                    switch (associatefiledvalue) {
                                        case "1":
                                            releaseBeans.get(index).setDefaultValue(preferences.getString("SJH", ""));
                                            break;
                                        case "2":
                                            releaseBeans.get(index).setDefaultValue(preferences.getString("DZXX", ""));
                                            break;
                                        case "3":
                                            releaseBeans.get(index).setDefaultValue(preferences.getString("SENIORNAME", ""));
                                            releaseBeans.get(index).setMdefaultValueId(preferences.getString("SSEJDWM", ""));
                                            break;
                                        case "4":
                                            // An XB preference of "1" is shown as "男"; any other
                                            // value, including an empty one, is shown as "女".
                                            releaseBeans.get(index).setDefaultValue("1".equals(preferences.getString("XB", "")) ? "男" : "女");
                                            if (!TextUtils.isEmpty(linkfield)) {
                                                releaseBeans.get(index).setMdefaultValueId(preferences.getString("XB", ""));
                                            }
                                            break;
                                        case "5":
                                            releaseBeans.get(index).setDefaultValue(preferences.getString("CSRQ", ""));
                                            break;
                                        case "9"://所属部门
                                            releaseBeans.get(index).setDefaultValue(preferences.getString("DEPARTNAME", ""));
                                            break;
                                        case "10"://身份证号码
                                            releaseBeans.get(index).setDefaultValue(preferences.getString("SFZ", ""));
                                            break;
                                    }
                                }
                            }
                        }
                    } else {
                        // A value that is not a number leaves index at -1, so no row is filled.
                        int index = -1;
                        try {
                            index = Integer.parseInt(releaseBeans.get(i).getAssociatefiled());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (index > -1) {
                            String associatefiledvalue = releaseBeans.get(index).getAssociatefiledvalue();
                            if (!TextUtils.isEmpty(associatefiledvalue)) {
                                switch (associatefiledvalue) {
                                    case "1":
                                        releaseBeans.get(index).setDefaultValue(preferences.getString("SJH", ""));
                                        break;
                                    case "2":
                                        releaseBeans.get(index).setDefaultValue(preferences.getString("DZXX", ""));
                                        break;
                                    case "3":
                                        releaseBeans.get(index).setDefaultValue(preferences.getString("SENIORNAME", ""));
                                        releaseBeans.get(index).setMdefaultValueId(preferences.getString("SSEJDWM", ""));
                                        break;
                                    case "4":
                                        releaseBeans.get(index).setDefaultValue("1".equals(preferences.getString("XB", "")) ? "男" : "女");
                                        releaseBeans.get(index).setMdefaultValueId(preferences.getString("XB", ""));
                                        break;
                                    case "5":
                                        releaseBeans.get(index).setDefaultValue(preferences.getString("CSRQ", ""));
                                        break;
                                    case "9"://所属部门
                                        releaseBeans.get(index).setDefaultValue(preferences.getString("DEPARTNAME", ""));
                                        break;
                                    case "10"://身份证号码
                                        releaseBeans.get(index).setDefaultValue(preferences.getString("SFZ", ""));
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    // Without associatefiled, a row can fill itself by code: 1 always takes the
                    // SJH preference, and 2 takes DZXX only when the row is still empty.
                    String associatefiledvalue = releaseBeans.get(i).getAssociatefiledvalue();
                    if (!TextUtils.isEmpty(associatefiledvalue)) {
                        if ("1".equals(associatefiledvalue)) {
                            releaseBeans.get(i).setDefaultValue(preferences.getString("SJH", ""));
                        } else if ("2".equals(associatefiledvalue)) {
                            if (TextUtils.isEmpty(releaseBeans.get(i).getDefaultValue())) {
                                releaseBeans.get(i).setDefaultValue(preferences.getString("DZXX", ""));
                            }
                        }
                    }
                }
                // A csny row always takes the stored CSRQ value, overriding any result from the
                // template handling above.
                if ("csny".equals(releaseBeans.get(i).getPushfiled())) {
                    releaseBeans.get(i).setDefaultValue(preferences.getString("CSRQ", ""));
                    releaseBeans.get(i).setMdefaultValue(preferences.getString("CSRQ", ""));
                } else if ("ccts".equals(releaseBeans.get(i).getPushfiled()) || "qjts".equals(releaseBeans.get(i).getPushfiled()) || "syts".equals(releaseBeans.get(i).getPushfiled()) || releaseBeans.get(i).getOperation().indexOf("qjts") != -1) {
                    // currentIndex is pointed at the duration row before adjustEndTime runs,
                    // because that method reads the duration from this position.
                    currentIndex = i;
                    adjustEndTime();
                }
                String defaultValue2 = releaseBeans.get(i).getDefaultValue();
                // Radio and select rows with options are handled here. An empty value defaults to
                // the first option unless its key contains "请选择", and the text, mdefaultValue and
                // id are set together. A filled value read at the top of this pass is matched
                // against the option keys to recover the option value as the id.
                if (releaseBeans.get(i).getContent() != null && releaseBeans.get(i).getContent().size() > 0 && ("radio".equals(releaseBeans.get(i).getIndexType()) || "select".equals(releaseBeans.get(i).getIndexType()))) {//select和radio情况,
                    if (TextUtils.isEmpty(defaultValue2)) {//为空的时候默认选择第一个,不包含请选择
                        ValueBean valueBean = releaseBeans.get(i).getContent().get(0);
                        if (!valueBean.getKey().contains("请选择")) {
                            releaseBeans.get(i).setDefaultValue(valueBean.getKey());
                            releaseBeans.get(i).setMdefaultValue(valueBean.getValue());
                            releaseBeans.get(i).setMdefaultValueId(valueBean.getValue());
                        }
                    } else {
                        for (int j = 0; j < releaseBeans.get(i).getContent().size(); j++) {
                            ValueBean valueBean = releaseBeans.get(i).getContent().get(j);
                            if (defaultValue.equals(valueBean.getKey())) {
                                releaseBeans.get(i).setMdefaultValue(valueBean.getValue());
                                releaseBeans.get(i).setMdefaultValueId(valueBean.getValue());
                            }
                        }
                    }
                }
                // Rows still empty with validatetype 3 to 8 take the current date, or the current
                // date and minute, depending on indexType; other index types stay empty.
                if (TextUtils.isEmpty(releaseBeans.get(i).getDefaultValue())) { //设置当前日期
                    String validatetype = releaseBeans.get(i).getValidatetype();
                    if ("3".equals(validatetype) || "4".equals(validatetype) || "5".equals(validatetype) ||
                            "6".equals(validatetype) || "7".equals(validatetype) || "8".equals(validatetype)) {
                        if ("date".equals(releaseBeans.get(i).getIndexType())) {
                            releaseBeans.get(i).setDefaultValue(DateUtil.getCurrentTime("yyyy-MM-dd"));
                        } else if ("dateTime".equals(releaseBeans.get(i).getIndexType())) {
                            releaseBeans.get(i).setDefaultValue(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
                        }
                    }
                }
                // Every row writes the next button state, so the state left after the loop comes
                // from the last row. The button ends up enabled when that row has no fixedvalue or
                // when its id equals the fixedvalue.
                String fixedvalue = releaseBeans.get(i).getFixedvalue();
                if (!TextUtils.isEmpty(fixedvalue)) {
                    if (releaseBeans.get(i).getMdefaultValueId().equals(fixedvalue)) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                } else {
                    nextButton.setEnabled(true);
                }
            }
        }
        // The adapter is created once over releaseBeans itself, so rows edited later need only a
        // notify call.
        if (adapter == null) {
            adapter = new MobileOfficeNewReleaseAdapter(releaseBeans);
            adapter.setEnableLoadMore(false);
            releaseRecycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 当前编辑的流程条目-表单
     *
     * @return
     */
    private String buildFormValueString() {
        // Serializes the shown, editable rows of submitList. Each row becomes pushfiled, "^^" and
        // a value, followed by "=-=", and the final separator is trimmed; two plain rows give
        // "a^^x=-=b^^y". Rows with isShow or isEdit other than 1 are left out entirely.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < submitList.size(); i++) {
            ReleaseBean bean = submitList.get(i);
            if (bean.getIsShow() == 1 && bean.getIsEdit() == 1) {
                // Without a linkfield, the value source depends on the row: rows with options send
                // the option id, file rows send the bare id with no key, and all other rows send
                // text, handled by the template cases below.
                if (TextUtils.isEmpty(bean.getLinkfield())) {//linkfield为空，则就是自己与后台选择对应的字段
                    if (bean.getContent() != null && bean.getContent().size() > 0) {//有可选项的情况
                        stringBuffer.append(bean.getPushfiled());
                        stringBuffer.append("^^");
                        // A missing id is sent as an empty value.
                        stringBuffer.append(bean.getMdefaultValueId() != null ? bean.getMdefaultValueId() : "");
                    } else if ("file".equals(bean.getIndexType())) {
                        // File rows send only their id, with no pushfiled key; the "=-=" separator
                        // still follows.
                        stringBuffer.append(bean.getMdefaultValueId());
                    } else {// 其他情况,直接取值
                        stringBuffer.append(bean.getPushfiled());
                        stringBuffer.append("^^");
                        // A "部门" template sends the department id set during prefill instead of
                        // the name.
                        if (bean.getMdefaultValue() != null && "部门".equals(bean.getMdefaultValue())) {
                            stringBuffer.append(bean.getMdefaultValueId());
                        } else {
                            String operation = bean.getOperation(); //qj 为请假特殊处理标识
                            //属性值中包含#@，通信录地址属性处理
                            if (!TextUtils.isEmpty(bean.getMdefaultValue()) && bean.getMdefaultValue().contains("#@")) {
                                //取出@之前的值
                                String address = bean.getDefaultValue() != null ? bean.getDefaultValue() : "";
                                // An address template keeps only what comes before the first @, so
                                // "abc@x" is sent as "abc". A value without @ is sent whole.
                                stringBuffer.append(address.indexOf("@") != -1 ? address.substring(0, address.indexOf("@")) : address);
                            } else if (!TextUtils.isEmpty(bean.getMdefaultValue()) && ("jssj".equals(bean.getPushfiled()) || operation.indexOf("qjjssj") != -1)) {//结束日期根据开始日期算得
                                // End dates are sent from mdefaultValue, which the date pickers
                                // and adjustEndTime keep in step with the shown value.
                                stringBuffer.append(bean.getMdefaultValue());//单独处理一下结束日期修改
                            } else {//其他一般值
                                // connectfiled names other rows whose shown values are substituted
                                // into this row's template. "A-B" replaces the first two # marks
                                // with the values of the rows whose pushfiled is A and B, so the
                                // template "#/#" with values p and q gives "p/q".
                                if (!TextUtils.isEmpty(bean.getConnectfiled())) {
                                    String doClass = bean.getMdefaultValue();
                                    if (bean.getConnectfiled().contains("-")) {
                                        String[] ids = bean.getConnectfiled().split("-");
                                        for (int j = 0; j < submitList.size(); j++) {
                                            if (ids[0].equals(submitList.get(j).getPushfiled())) {
                                                ids[0] = submitList.get(j).getDefaultValue();
                                            }
                                            if (ids[1].equals(submitList.get(j).getPushfiled())) {
                                                ids[1] = submitList.get(j).getDefaultValue();
                                            }
                                        }

                                        doClass = doClass.replaceFirst("#", ids[0]).replaceFirst("#", ids[1]);
                                        if (doClass == null) {
                                            doClass = "";
                                        }
                                        stringBuffer.append(doClass);
                                    } else {
                                        // With a single name, the # is replaced only if a matching
                                        // row changed connectValue. If no row matched, the plain
                                        // shown value is sent instead.
                                        String connectValue = bean.getConnectfiled();
                                        for (int j = 0; j < submitList.size(); j++) {
                                            if (connectValue.equals(submitList.get(j).getPushfiled())) {
                                                connectValue = submitList.get(j).getDefaultValue();
                                            }
                                        }
                                        if (!bean.getConnectfiled().equals(connectValue)) {
                                            doClass = doClass.replaceFirst("#", connectValue);
                                            if (doClass == null) {
                                                doClass = "";
                                            }
                                            stringBuffer.append(doClass);
                                        } else {
                                            stringBuffer.append(bean.getDefaultValue());
                                        }
                                    }
                                } else {
                                    // An unset value is sent as empty.
                                    stringBuffer.append(bean.getDefaultValue() != null ? bean.getDefaultValue() : "");
                                }
                            }
                        }
                    }
                } else {
                    // A row whose linkfield differs from pushfiled first sends its id under
                    // linkfield as a separate pair, if an id exists. It then sends the shown text
                    // under pushfiled, giving for example "L^^7=-=P^^Name=-=".
                    if (!bean.getLinkfield().equals(bean.getPushfiled())) {
                        String linkfieldId = bean.getMdefaultValueId();
                        if (!TextUtils.isEmpty(linkfieldId)) {
                            stringBuffer.append(bean.getLinkfield());
                            stringBuffer.append("^^");
                            stringBuffer.append(linkfieldId);
                            stringBuffer.append("=-=");
                        }
                    }
                    stringBuffer.append(bean.getPushfiled());
                    stringBuffer.append("^^");
                    stringBuffer.append(bean.getDefaultValue() != null ? bean.getDefaultValue() : "");
                }
                stringBuffer.append("=-=");
            }
        }
        // Three single-character deletes strip the last "=-=". With no rows the buffer is empty
        // and nothing is removed.
        for (int i = 0; i < 3; i++) {
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);//去掉末尾的"=-="
            }
        }
        LogUtils.logError("appendStr", stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * 当前上传的文件
     *
     * @return
     */
    private String buildUploadFileString() {
        // Each attachment becomes its name, url and zhuanurl joined by commas, with "=-=" between
        // attachments. One file gives "f,u,z"; no files give an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (UploadFileBean uploadBean : uploadFiles) {
            stringBuffer.append(uploadBean.getFileName())
                    .append(",")
                    .append(uploadBean.getUrl())
                    .append(",")
                    .append(uploadBean.getZhuanurl())
                    .append("=-=");
        }
        for (int k = 0; k < 3; k++) {
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);//去掉末尾的"=-="
            }
        }
        return stringBuffer.toString();
    }

    private boolean validateInput() { //这里校验分为了必填项和非必填，若必填要校验input
        // Checks rows in order and stops at the first failure with a toast, so only one message is
        // shown at a time.
        for (int i = 0; i < releaseBeans.size(); i++) {
            String value = releaseBeans.get(i).getDefaultValue();
            int isMust = releaseBeans.get(i).getIsMust();  //是否必填
            // A required row with no text shows that row's placeholder as the message.
            if (isMust == 1 && TextUtils.isEmpty(value)) {
                MessageUtils.getInstance().showToastWithContext(this, releaseBeans.get(i).getPlaceholder());
                return false;
            }
            //范围判断
            String range = releaseBeans.get(i).getRange();
            String mdefaultValue = releaseBeans.get(i).getMdefaultValue();
            // The minimum check applies only when range equals the row's mdefaultValue. Both that
            // number and the shown value are then parsed as integers, so range "3" with input "2"
            // is rejected with the "不得小于3" message.
            if (!TextUtils.isEmpty(range) && range.equals(mdefaultValue)) {
                int rangeValue = Integer.parseInt(mdefaultValue);
                int userInput = Integer.parseInt(value);
                if (userInput < rangeValue) {
                    String title = releaseBeans.get(i).getIndexName();
                    MessageUtils.getInstance().showToastWithContext(this, title + "不得小于" + rangeValue);
                    return false;
                }
            }
            // Format checks run only for required rows: validatetype 1 requires a phone number and
            // 2 an email address, as judged by StringUtil.
            if (isMust == 1) {
                String validatetype = releaseBeans.get(i).getValidatetype();
                if (!TextUtils.isEmpty(validatetype)) {
                    if ("1".equals(validatetype)) {
                        if (!StringUtil.isValidPhone(releaseBeans.get(i).getDefaultValue())) {
                            MessageUtils.getInstance().showToastWithContext(this, "请输入正确的" + releaseBeans.get(i).getIndexName() + "!");
                            return false;
                        }
                    } else if ("2".equals(validatetype)) {
                        if (!StringUtil.isValidEmail(releaseBeans.get(i).getDefaultValue())) {
                            MessageUtils.getInstance().showToastWithContext(this, "请输入正确的" + releaseBeans.get(i).getIndexName() + "!");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private void startAgreedActivity() {
        // The form is serialized here, after the next button has refreshed submitList.
        String value = buildFormValueString();
        Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeAgreedActivity.class);
        // Identifiers from the launching intent are forwarded unchanged. Request 0x1122 lets a
        // successful approval close this screen as well.
        intent.putExtra("oi_id", getIntent().getStringExtra("oi_id"));
        intent.putExtra("fi_id", fiId);
        intent.putExtra("fj", buildUploadFileString());
        intent.putExtra("oi_strs", value);
        intent.putExtra("issendsms", getIntent().getIntExtra("issendsms", 0));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
        intent.putExtra("node_id", getIntent().getLongExtra("node_id", 0L));
        intent.putExtra("tsmess", getIntent().getStringExtra("tsmess"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivityForResult(intent, 0x1122);
    }

    /**
     * Used for a single choice on a row with associatefiled: finds the rows whose pushfiled equals
     * associatefiled and gives them new options. If the chosen value carries JSON data, that list
     * becomes the target's options and its first entry is selected; otherwise the chosen value
     * becomes the only option. Each target is redrawn.
     */
    private void fillAssociatedValues(ReleaseBean bean, ValueBean valueBean) {
        if (bean != null && valueBean != null) {
            for (int i = 0; i < releaseBeans.size(); i++) {
                if (bean.getAssociatefiled().equals(releaseBeans.get(i).getPushfiled())) {
                    ValueBean setValue = null;
                    if (!TextUtils.isEmpty(valueBean.getData())) {
                        List<ValueBean> temp = JsonParser.fromJson(valueBean.getData(),
                                new TypeToken<List<ValueBean>>() {
                                });
                        if (temp.size() > 0) {
                            setValue = temp.get(0);
                        }
                        releaseBeans.get(i).setContent(temp);
                    } else {
                        List<ValueBean> temp = new ArrayList<>();
                        temp.add(valueBean);
                        releaseBeans.get(i).setContent(temp);
                        setValue = valueBean;
                    }
                    releaseBeans.get(i).setDefaultValue(setValue.getKey());
                    releaseBeans.get(i).setMdefaultValueId(setValue.getValue());
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Records the position in currentIndex and opens the editor that matches the row's indexType,
     * but only for rows with isEdit 1; other index types do nothing. Text and choice editors
     * return through onActivityResult with 0x2001, while date pickers write back through their own
     * listeners.
     */
    private void openItemEditor(int position) {
        // lastCalendar starts at the current moment and is the reference the calendar listener
        // compares picks against.
        final Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(new Date());

        currentIndex = position;
        ReleaseBean releaseEntity = releaseBeans.get(position);
        final String type = releaseEntity.getIndexType();
        String title = releaseEntity.getMdefaultValue();
        Intent intent;
        switch (type) {
            case "text":
            case "textarea":
                if (releaseEntity.getIsEdit() == 1) { //可编辑情况
                    intent = new Intent(this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", releaseEntity.getIndexName());
                    intent.putExtra("content", releaseEntity.getDefaultValue());
                    intent.putExtra("inputLength", releaseEntity.getColumenum());
                    intent.putExtra("releaseBean", releaseEntity);
                    startActivityForResult(intent, 0x2001);
                }
                break;
            case "radio":
            case "checkbox":
            case "select":
                if (releaseEntity.getIsEdit() == 1) { //可编辑情况
                    intent = new Intent();
                    // A template containing "用户" opens the person picker, passing the users chosen
                    // last time for this pushfiled.
                    if (title != null && title.contains("用户")) {
                        intent.setClass(this, MobileOfficeMRReleaseSelectPersonsActivity.class);
                        List<ReleaseUserBean> getUsers = userMap.get(releaseEntity.getPushfiled());
                        if (getUsers != null) {
                            intent.putExtra("sUserList", (Serializable) getUsers);
                        }
                    } else {
                        intent.setClass(this, MobileOfficeSelectActivity.class);
                        // The generic selector receives the row's options. It receives the
                        // previous selection only while the row still shows a value, so a cleared
                        // row reopens with nothing selected.
                        if (releaseEntity.getContent() != null && releaseEntity.getContent().size() > 0) {
                            intent.putExtra("selectedList", (Serializable) releaseEntity.getContent());
                        }
                        List<ValueBean> getDeparts = departValueMap.get(releaseEntity.getPushfiled());
                        if (!TextUtils.isEmpty(releaseEntity.getDefaultValue()) && getDeparts != null) {
                            intent.putExtra("sDepartList", (Serializable) getDeparts);
                        }
                    }
                    intent.putExtra("releaseBean", releaseEntity);
                    startActivityForResult(intent, 0x2001);
                }
                break;
            case "date":
            case "dateTime":
                if (releaseEntity.getIsEdit() == 1) { //可编辑情况
                    // A timerange of the form start,end,interval switches to the range picker. For
                    // example, "08:00,18:00,30" bounds times to that span with an interval of 30.
                    if (!TextUtils.isEmpty(releaseEntity.getTimerange())) {//dialog选择时间选择
                        String[] split = releaseEntity.getTimerange().split(",");
                        String start = split[0];
                        String end = split[1];
                        int interval = Integer.parseInt(split[2]);
                        final String pushfiled = releaseEntity.getPushfiled();
                        final String operation = releaseEntity.getOperation();
                        dateTimePicker = null;
                        dateTimePicker = new DateTimePickerView(this);
                        String falseDate = "";
                        String endDate = "";//结束时间
                        // The range picker edits both ends at once. From a start row the end comes
                        // from endDateIndex; from any other row the start comes from
                        // startDateIndex. Those indices must therefore already have been found by
                        // adjustEndTime.
                        if ("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1) {
                            falseDate = releaseEntity.getDefaultValue(); //开始日期
                            endDate = releaseBeans.get(endDateIndex).getDefaultValue();//结束日期位置
                        } else {
                            falseDate = releaseBeans.get(startDateIndex).getDefaultValue();//开始日期位置
                            endDate = releaseEntity.getDefaultValue();//结束时间
                        }
                        // Both stored values are parsed with minute precision. They are then split
                        // into the start's day, the start's time and the end's time, the three
                        // values setSelection takes.
                        Date kssj = DateUtil.parseDate(falseDate, "yyyy-MM-dd HH:mm");
                        falseDate = DateUtil.formatDate(kssj, "yyyy-MM-dd");
                        String strFalse = DateUtil.formatDate(kssj, "HH:mm");

                        Date jssj = DateUtil.parseDate(endDate, "yyyy-MM-dd HH:mm");
                        endDate = DateUtil.formatDate(jssj, "HH:mm");
                        // 设置展示日期
                        dateTimePicker.setSelection(falseDate, strFalse, endDate);
                        dateTimePicker.setTimeRange(start, end, "HH:mm");
                        dateTimePicker.setInterval(interval);
                        dateTimePicker.setTitle("选择时间");
                        dateTimePicker.fillDates(lastCalendar.getTime(), 10);
                        dateTimePicker.populate();
                        dateTimePicker.setOnConfirmListener(new DateTimePickerView.OnConfirmListener() {
                            @Override
                            public void onConfirm(Date date, Date dateTo) {
                                // The span is turned into days at 480 minutes per day, so a span
                                // of 240 minutes gives 0.5 and one of 1440 gives 3.
                                double diff = DateUtil.minutesBetween(dateTo.getTime(), date.getTime());
                                // 按每天8小时(480分钟)折算天数
                                double duration = diff / 480.0;
                                String kssj = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm");
                                String jssj = DateUtil.formatDate(dateTo, "yyyy-MM-dd HH:mm");
                                if ("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1) { //开始日期
                                    releaseBeans.get(currentIndex).setDefaultValue(kssj);
                                    releaseBeans.get(currentIndex).setMdefaultValue(kssj);
                                    // Spans under one day keep their decimal through
                                    // StringUtil.formatDecimal. Longer spans are cut to whole
                                    // days, so 1.9 becomes 1.
                                    if (duration < 1) {
                                        String result = StringUtil.formatDecimal(duration);
                                        releaseBeans.get(durationIndex).setDefaultValue(result);
                                        releaseBeans.get(durationIndex).setMdefaultValue(result);
                                    } else {
                                        int days = (int) duration;
                                        releaseBeans.get(durationIndex).setDefaultValue("" + days);
                                        releaseBeans.get(durationIndex).setMdefaultValue("" + days);
                                    }
                                    // Picking from the start row writes the start, duration and
                                    // end rows, so all three stay consistent.
                                    releaseBeans.get(endDateIndex).setDefaultValue(jssj);
                                    releaseBeans.get(endDateIndex).setMdefaultValue(jssj);
                                } else if ("qjjssj".equals(pushfiled) || operation.indexOf("qjjssj") != -1) { //结束日期
                                    // Picking from the end row writes the same three rows, with
                                    // currentIndex as the end.
                                    releaseBeans.get(startDateIndex).setDefaultValue(kssj);
                                    releaseBeans.get(startDateIndex).setMdefaultValue(kssj);
                                    if (duration < 1) {
                                        String result = StringUtil.formatDecimal(duration);
                                        releaseBeans.get(durationIndex).setDefaultValue(result);
                                        releaseBeans.get(durationIndex).setMdefaultValue(result);
                                    } else {
                                        int days = (int) duration;
                                        releaseBeans.get(durationIndex).setDefaultValue("" + days);
                                        releaseBeans.get(durationIndex).setMdefaultValue("" + days);
                                    }
                                    releaseBeans.get(currentIndex).setDefaultValue(jssj);
                                    releaseBeans.get(currentIndex).setMdefaultValue(jssj);
                                }
                                // Several rows may have changed, so the whole list is redrawn.
                                adapter.notifyDataSetChanged();
                            }
                        });
                        dateTimePicker.show();
                    } else {//日历dialog组件
                        SystemUtils.hideSoftInputForView(tvTitle);
                        calendarDialog = null;
                        calendarDialog = new CalendarViewDialog(this);
                        calendarDialog.setTitle(releaseEntity.getIndexName());
                        // 当前日期：年、月、日
                        int currentDates[] = CurrentDate.getCurrentDate();
                        // Today's year, month and day are joined with dots, the form these range
                        // setters are given.
                        String defaultDate = currentDates[0] + "." + currentDates[1] + "." + currentDates[2];
                        String datePatter = "";
                        // A date row shows no time list and preselects its value. A dateTime row
                        // shows times and splits its stored value at the space into day and time.
                        if ("date".equals(type)) {
                            calendarDialog.setTimeListVisible(false).setDefaultSelection(releaseEntity.getDefaultValue(), "");
                            datePatter = "yyyy-MM-dd";
                        } else if ("dateTime".equals(type)) {
                            calendarDialog.setTimeListVisible(true);
                            if (!TextUtils.isEmpty(releaseEntity.getDefaultValue())) {
                                String[] split = releaseEntity.getDefaultValue().split(" ");
                                if (split != null && split.length >= 1) {
                                    calendarDialog.setDefaultSelection(split[0], split.length > 1 ? split[1] : "");
                                }
                            }
                            datePatter = "yyyy-MM-dd HH:mm";
                        }
                        final String pushfiled = releaseEntity.getPushfiled();
                        final String operation = releaseEntity.getOperation();

                        // Work start and birth dates may not go past today, while kssj may not go
                        // before it.
                        if ("cjgzsj".equals(pushfiled) || "csny".equals(pushfiled)) {    //参加工作时间,出生年月
                            calendarDialog.setSelectableRange(null, defaultDate);
                        } else if ("kssj".equals(pushfiled)) {
                            calendarDialog.setSelectableRange(defaultDate, null);
                        }
                        String validatetype = releaseEntity.getValidatetype();
                        // validatetype 5, 7 and 9 allow days from 1950.01.01 up to today. Types 6,
                        // 8 and 10 allow today through 2069.12.31, with times between 08:00 and
                        // 18:00. Other types keep the limits set above.
                        switch (validatetype) {
                            case "5":
                            case "7":
                            case "9":
                                calendarDialog.setDateRange("1950.01.01", defaultDate).setSelectableRange(null, defaultDate);
                                break;
                            case "6":
                            case "8":
                            case "10":
                                calendarDialog.setDateRange(defaultDate, "2069.12.31").setTimeRange("08:00", "18:00", "HH:mm").setSelectableRange(defaultDate, null);
                                break;
                        }
                        // The format matches the row's pattern, so the current moment, formatted
                        // and parsed back, keeps only that precision. For a date row it becomes
                        // today at midnight, which lets today itself pass the checks below.
                        final SimpleDateFormat dateFormat = new SimpleDateFormat(datePatter);
                        calendarDialog.build();
                        calendarDialog.show();
                        final String finalDatePatter = datePatter;
                        calendarDialog.setOnDateSelectListener(new CalendarViewDialog.DateSelectListener() {
                            @Override
                            public void onDateSelected(Date date) {
                                Date lastDate = null;
                                try {
                                    lastDate = dateFormat.parse(DateUtil.formatDate(lastCalendar.getTime(), finalDatePatter));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if ("kssj".equals(pushfiled) && date.before(lastDate)) {
                                    MessageUtils.getInstance().showToastWithContext(MobileOfficeDetailEditActivity.this, "请选择当前时间之后的时间,请重新选择!");
                                    return;
                                }
                                if (("cjgzsj".equals(pushfiled) || "csny".equals(pushfiled)) && date.after(lastDate)) {
                                    MessageUtils.getInstance().showToastWithContext(MobileOfficeDetailEditActivity.this, "请选择当前时间之前的时间,请重新选择!");
                                    return;
                                }
                                // Leave start and end times must be no later than 18:00: 18:00
                                // passes, while 18:01 is rejected and the dialog stays open.
                                if ("qjjssj".equals(pushfiled) || "qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1 || operation.indexOf("qjjssj") != -1) {
                                    lastCalendar.setTime(date);
                                    int hour = lastCalendar.get(Calendar.HOUR_OF_DAY);
                                    int minute = lastCalendar.get(Calendar.MINUTE);
                                    if (hour > 18 || (hour == 18 && minute > 0)) {
                                        MessageUtils.getInstance().showToastWithContext(MobileOfficeDetailEditActivity.this, "请选择18点之前的时间!");
                                        return;
                                    }
                                }
                                calendarDialog.dismiss();
                                String dateStr = DateUtil.formatDate(date, finalDatePatter);
                                releaseBeans.get(currentIndex).setDefaultValue(dateStr);
                                // mdefaultValue is updated only for leave dates and jssj, the rows
                                // whose mdefaultValue buildFormValueString sends.
                                if (operation.indexOf("qjkssj") != -1 || operation.indexOf("qjjssj") != -1 || "jssj".equals(pushfiled)) {
                                    releaseBeans.get(currentIndex).setMdefaultValue(dateStr);
                                }
                                // After a start date is chosen, and provided an end row exists,
                                // the end is recomputed from the duration row's value.
                                if (endDateIndex > -1 && ("kssj".equals(releaseBeans.get(currentIndex).getPushfiled()) || "qjkssj".equals(releaseBeans.get(currentIndex).getPushfiled()) || operation.indexOf("qjkssj") != -1)) {
                                    String duration = releaseBeans.get(durationIndex).getDefaultValue(); //请假时长
                                    if (!TextUtils.isEmpty(duration)) {
                                        double durationValue = Double.parseDouble(duration);
                                        int calType = Calendar.DAY_OF_MONTH;
                                        int calValue;
                                        // A duration under one day becomes minutes at 24 hours per
                                        // day, so 0.5 adds 720 minutes. Whole days on a qjts row
                                        // are reduced by one because the start day counts, so 3
                                        // adds 2 days.
                                        if (durationValue < 1) { //不足一天按分钟计算
                                            calType = Calendar.MINUTE;
                                            calValue = (int) (durationValue * 24 * 60);
                                        } else {
                                            calValue = (int) durationValue;
                                            if ("qjts".equals(releaseBeans.get(durationIndex).getPushfiled()) || operation.indexOf("qjts") != -1) {//qjts
                                                calValue = calValue - 1;
                                            }
                                        }
                                        String end = "";  //根据请假时长自动获取结束时间
                                        end = DateUtil.addDate(dateStr, finalDatePatter, calType, calValue);
                                        // A dateTime end on a qjjssj row is moved to 18:00 of its
                                        // day.
                                        if ("dateTime".equals(type) && ("qjjssj".equals(releaseBeans.get(endDateIndex).getPushfiled()) || operation.indexOf("qjjssj") != -1)) {//qjjssj
                                            try {
                                                lastCalendar.setTime(dateFormat.parse(end));
                                                lastCalendar.set(Calendar.HOUR_OF_DAY, 18);
                                                lastCalendar.set(Calendar.MINUTE, 0);
                                                end = dateFormat.format(lastCalendar.getTime());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (durationValue < 1) {
                                            if (("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1)) {
                                                lastCalendar.setTime(DateUtil.parseDate(end, finalDatePatter));
                                                if (durationValue > 1) {
                                                    end = DateUtil.addDate(dateStr, finalDatePatter, Calendar.DATE, 1);
                                                    releaseBeans.get(startDateIndex).setDefaultValue(end);
                                                    releaseBeans.get(startDateIndex).setMdefaultValue(end);

                                                    releaseBeans.get(durationIndex).setDefaultValue("1");
                                                    releaseBeans.get(durationIndex).setMdefaultValue("1");
                                                } else if (durationValue == 1) {
                                                    releaseBeans.get(durationIndex).setDefaultValue((int) durationValue + "");
                                                    releaseBeans.get(durationIndex).setMdefaultValue((int) durationValue + "");
                                                } else {
                                                    //其他不足一天的时长，如0.5
                                                    String result = StringUtil.formatDecimal(durationValue);
                                                    releaseBeans.get(durationIndex).setDefaultValue(result);
                                                    releaseBeans.get(durationIndex).setMdefaultValue(result);
                                                }
                                            }
                                        }
                                        // The end row receives the computed end both as shown text
                                        // and as the value sent on submit.
                                        releaseBeans.get(endDateIndex).setDefaultValue(end + "");
                                        releaseBeans.get(endDateIndex).setMdefaultValue(end + "");
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
        }
    }
}
