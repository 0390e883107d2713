/*
 * Runs the approval screen for one mobile OA item: the user writes an opinion, can attach files,
 * and then agrees, disagrees or rejects. init reads the item ids from the Intent and starts
 * several requests: the allowed action buttons, the quick-reply chips, the note status (chained
 * after the button request) and, for one release type, a signature photo. Agree posts to AGREE and
 * then runs checkApproval. Disagree runs checkApproval directly, which picks a node screen, a
 * confirm dialog or submitFlow from the returned sfjs and sfspr values. Reject opens a node list
 * and sends the result to submitOpinion. The submit requests read the shared fields
 * uploadFileList, issendsms, actionType, pendingNodeId and selectedGroups, and a successful submit
 * finishes the screen with RESULT_OK.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.ab.http.RequestParams;
import com.hjq.dialog.MessageDialog;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.IsNoteBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.FlowLayout;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动OA同意页面
 */

public class MobileOfficeAgreedActivity extends ImmersiveBaseActivity {
    private ImageView ivReturn;
    /**
     * Shown only when the note status returns sfyb equal to 1; tapping it opens
     * MobileOfficeJianKongActivity for the same oi_id.
     */
    private TextView tvJiankong;
    /**
     * Holds the opinion text. Each of the three action buttons requires its trimmed value to be
     * non-empty, quick-reply chips overwrite it, and the submit requests send it as in_ho_de.
     */
    private EditText etAgreedContent;
    /**
     * Its starting state comes from the issendsms Intent extra, and its listener keeps the
     * issendsms field in step with it.
     */
    private SwitchButton switchButton;
    private TextView tvMsgState;
    private Button btnReject, btnAgree, btnDisagree, btnUploadFile, btnUploadList;
    /**
     * llUploadFile is shown only when the button list contains "3". llData and rlNodata are always
     * toggled as a pair, so exactly one of them is visible after a note-status reply.
     */
    private LinearLayout llUploadFile, llData;
    private RelativeLayout rlNodata;
    /**
     * Tapping it re-runs getData, so the no-data panel can be retried.
     */
    private ImageView ivDis;
    /**
     * Read from the oi_id extra in init and sent as in_oi_id by most requests.
     */
    private String oiId;
    /**
     * Sent as in_fi_id by submitFlow and passed on to the node list screen.
     */
    private String fiId;

    /**
     * Receives one TextView chip per quick reply returned by loadQuickReplies.
     */
    private FlowLayout flowKuaihui;

    private SharePreferenceUtils sharePrefs;
    //短信通知(0 否 1 是)
    private int issendsms = 1;

    /**
     * Files picked on the upload screen are appended here, while the preview screen's result
     * replaces the whole list. buildFileParam serializes it into the fj parameter.
     */
    private List<UploadFileBean> uploadFileList = new ArrayList<>();
    /**
     * Falls back to "" when the oi_strs extra is absent, so the strs parameter is never null.
     */
    private String oiStrs;
    /**
     * Set to 1 for agree, 2 for disagree and 4 for reject before the request or screen that reads
     * it. It is sent as in_ho_state and as the type extra.
     */
    private int actionType;
    /**
     * Used only by getSignPhotoUrl; the other methods fetch HttpClient2.getInstance(this) at the
     * point of use.
     */
    private HttpClient2 httpClient;
    private ImageView signPhoto;
    /**
     * Null until the button request parses fjbtn. While null, agree skips the attachment check;
     * when getFjbt() is 1, agree needs at least one file.
     */
    private ReleaseListBean.FujianBtn fujianBtn;
    /**
     * When non-empty, checkApproval shows this text as a yes/no dialog before submitting to a
     * numbered node.
     */
    private String tsmess;

    // 根据当前节点配置显示操作按钮
    private void loadButtonVisibility() {
        String LIST_URL = AppConfig.oaServiceUrl + ApiPaths.NODE_BUTTONS;
        RequestParams params = new RequestParams();
        // A missing node_id extra gives 0, which is sent as the string "0".
        long nodeId = getIntent().getLongExtra("node_id", 0L);
        params.put("in_oi_id", oiId);
        params.put("in_node_id", nodeId + "");
        params.put("in_yhbh", sharePrefs.getString("ROLE_ID", ""));
        params.put("scode", sharePrefs.getString("schoolCode", ""));
        // The second argument lists, comma-separated, the parameter names handed to the signer, in
        // the order given.
        com.valnorix.cplusschool.mobileoa.net.RequestSigner.signParams(params, "in_oi_id,in_yhbh,scode");
        HttpClient2.getInstance(this).post(LIST_URL, false, params, new ResponseCallback(this, false) {
            @Override
            public void onFinish() {
                // getData is started from onFinish, so the note-status request begins only after
                // this one has finished.
                super.onFinish();
                getData();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String infos = Function.getInstance().getString(jsonObject, "content");
                    String fjbtnStr = Function.getInstance().getString(jsonObject, "fjbtn");
                    // fjbtn is parsed into fujianBtn, which the agree button checks for the
                    // attachment rule.
                    fujianBtn = JsonParser.fromJson(fjbtnStr, ReleaseListBean.FujianBtn.class);
                    // An empty content string leaves every control at its layout default.
                    if (!TextUtils.isEmpty(infos)) {
                        JSONArray jsonArray = new JSONArray(infos);
                        List<String> realList = new ArrayList<>();
                        // Each entry is read as a string, so the contains checks below compare
                        // against string codes.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            realList.add(jsonArray.getString(i));
                        }
                        // Each code controls one element: "3" the upload area, "1" agree, "2"
                        // disagree and "4" reject. For example, ["1","4"] shows agree and reject
                        // and hides disagree and the upload area.
                        if (realList.contains("3")) {
                            llUploadFile.setVisibility(View.VISIBLE);
                        } else {
                            llUploadFile.setVisibility(View.GONE);
                        }
                        if (realList.contains("1")) {
                            btnAgree.setVisibility(View.VISIBLE);
                        } else {
                            btnAgree.setVisibility(View.GONE);
                        }
                        if (realList.contains("2")) {
                            btnDisagree.setVisibility(View.VISIBLE);
                        } else {
                            btnDisagree.setVisibility(View.GONE);
                        }
                        if (realList.contains("4")) {
                            btnReject.setVisibility(View.VISIBLE);
                        } else {
                            btnReject.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the school's quick replies and adds one clickable chip per md_message. init is its
     * only caller, so the chips are added once per screen.
     */
    private void loadQuickReplies() {
        String LIST_URL = AppConfig.oaServiceUrl + ApiPaths.QUICK_MESSAGES;
        RequestParams params = new RequestParams();
        params.put("scode", sharePrefs.getString("schoolCode", ""));
        com.valnorix.cplusschool.mobileoa.net.RequestSigner.signParams(params, "scode");
        HttpClient2 httpClient = HttpClient2.getInstance(this);
        httpClient.post(LIST_URL, false, params, new ResponseCallback(this, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String state = Function.getInstance().getString(jsonObject, "content");
                    // An empty or non-array content makes JSONArray throw; the catch swallows it
                    // and no chips are added.
                    JSONArray jsonArray = new JSONArray(state);
                    // Padding is converted from dp to pixels once, outside the loop: 16dp
                    // horizontal and 6dp vertical for every chip.
                    int width = ScreenUtils.dpToPx(MobileOfficeAgreedActivity.this, 16.0F);
                    int height = ScreenUtils.dpToPx(MobileOfficeAgreedActivity.this, 6.0F);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String text = Function.getInstance().getString(jsonObj, "md_message");
                        TextView textView = new TextView(MobileOfficeAgreedActivity.this);
                        textView.setBackgroundResource(R.drawable.biankuang_gray_color);
                        textView.setPadding(width, height, width, height);
                        textView.setTextColor(getResources().getColor(R.color.gray666));
                        textView.setTextSize(14);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(text);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                etAgreedContent.setText(text);
                                etAgreedContent.setSelection(text.length());
                            }
                        });
                        flowKuaihui.addView(textView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks IS_NOTE whether this user has the item and switches between the data panel and the
     * no-data panel. It runs after the button request and on each tap of ivDis.
     */
    @Override
    protected void getData() {
        super.getData();
        String LIST_URL = AppConfig.oaServiceUrl + ApiPaths.IS_NOTE;
        RequestParams params = new RequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_yhbh", sharePrefs.getString("ROLE_ID", ""));
        params.put("scode", sharePrefs.getString("schoolCode", ""));
        com.valnorix.cplusschool.mobileoa.net.RequestSigner.signParams(params, "in_oi_id,in_yhbh,scode");
        HttpClient2.getInstance(this).post(LIST_URL, false, params, new ResponseCallback(this, true) {
            @Override
            public void onFailure(String content) {
                super.onFailure(content);
                llData.setVisibility(View.GONE);
                rlNodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String content) {
                IsNoteBean bean = JsonParser.fromJson(content, IsNoteBean.class);
                // A reply without content counts as no data, so the action panel stays hidden.
                IsNoteBean.ContentBean contentBean = bean.getContent();
                if (contentBean != null) {
                    llData.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                    if (contentBean.getSfyb() == 1) {
                        tvJiankong.setVisibility(View.VISIBLE);
                    } else {
                        tvJiankong.setVisibility(View.GONE);
                    }
                } else {
                    llData.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads the user's signature image into signPhoto. init calls it only when the releaseType
     * string resource equals "4".
     */
    public void getSignPhotoUrl() {
        String LIST_URL = AppConfig.oaServiceUrl + ApiPaths.SIGN_PHOTO;
        RequestParams params = new RequestParams();
        params.put("login_yhbh", sharePrefs.getString("ROLE_ID", ""));
        params.put("scode", sharePrefs.getString("schoolCode", ""));
        // This request is signed with addSignature, not signParams, using the names scode and
        // login_yhbh.
        com.valnorix.cplusschool.mobileoa.net.RequestSigner.addSignature(params, "scode,login_yhbh");
        httpClient.post(LIST_URL, false, params, new ResponseCallback(this, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String status = Function.getInstance().getString(jsonObject, "status");
                    // The image is loaded only when status is "OK" and content holds a non-empty
                    // URL; otherwise signPhoto is left unchanged.
                    if ("OK".equals(status)) {
                        String photoUrl = Function.getInstance().getString(jsonObject, "content");
                        if (!TextUtils.isEmpty(photoUrl)) {
                            GlideManager.getInstance().loadImageWithDefaults(MobileOfficeAgreedActivity.this, photoUrl, signPhoto);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run after setContentView because it looks up views; onCreate keeps that order.
     */
    @Override
    protected void init() {
        super.init();
        oiId = this.getIntent().getStringExtra("oi_id");
        fiId = this.getIntent().getStringExtra("fi_id");
        tsmess = this.getIntent().getStringExtra("tsmess");
        oiStrs = this.getIntent().getStringExtra("oi_strs") == null ? "" : this.getIntent().getStringExtra("oi_strs");
        // Created before any request, since every request reads ROLE_ID and schoolCode from it.
        sharePrefs = new SharePreferenceUtils(this);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvJiankong = (TextView) findViewById(R.id.tv_jiankong);
        etAgreedContent = (EditText) findViewById(R.id.et_agreed_content);
        switchButton = (SwitchButton) findViewById(R.id.switch_button);
        tvMsgState = (TextView) findViewById(R.id.tv_msg_state);
        btnReject = (Button) findViewById(R.id.btn_reject);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        btnDisagree = (Button) findViewById(R.id.btn_disagree);
        btnUploadFile = (Button) findViewById(R.id.btn_upload_file);
        btnUploadList = (Button) findViewById(R.id.btn_upload_list);
        llUploadFile = (LinearLayout) findViewById(R.id.ll_upload_file);
        llData = (LinearLayout) findViewById(R.id.ll_data);
        rlNodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        ivDis = (ImageView) findViewById(R.id.iv_dis);
        flowKuaihui = (FlowLayout) findViewById(R.id.fl_kuaihui);
        httpClient = HttpClient2.getInstance(this);
        signPhoto = (ImageView) findViewById(R.id.signphoto);
        // Replaces the field's initial 1 with the Intent extra. A missing extra yields 0, which
        // turns the switch off and sets the state text to the closed message.
        issendsms = getIntent().getIntExtra("issendsms", 0);
        if (issendsms == 1) {
            switchButton.setChecked(true);
            tvMsgState.setText("短信通知已开启");
        } else {
            switchButton.setChecked(false);
            tvMsgState.setText("短信通知已关闭");
        }
        // Both requests start at once; the note-status request waits for the first one through its
        // onFinish.
        loadButtonVisibility();
        loadQuickReplies();
        if ("4".equals(getString(R.string.releaseType))) {
            getSignPhotoUrl();
        }
    }

    /**
     * Only RESULT_OK returns are handled; each case matches the request code passed to
     * startActivityForResult elsewhere in this class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result from the upload screen. New files are appended to any kept earlier, and
                // the preview screen opens at once with the full list.
                case 4384:
                    List<UploadFileBean> uploadFiles = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                    if (uploadFiles != null) {
                        uploadFileList.addAll(uploadFiles);
                    }
                    Intent previewIntent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                    previewIntent.putExtra("uploadFileList", (Serializable) uploadFileList);
                    startActivityForResult(previewIntent, 4385);
                    break;
                // Result from the preview screen. Its list replaces ours when present, and the
                // button label shows the count, for example "查看附件(2)". The button is enabled only
                // when the count is above 0.
                case 4385:
                    List<UploadFileBean> previewFileList = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
                    if (previewFileList != null) {
                        uploadFileList.clear();
                        uploadFileList.addAll(previewFileList);
                    }
                    btnUploadList.setText("查看附件(" + uploadFileList.size() + ')');
                    if (uploadFileList.size() > 0) {
                        btnUploadList.setEnabled(true);
                    } else {
                        btnUploadList.setEnabled(false);
                    }
                    break;
                // The node list opened by checkApproval returned OK, so this screen only passes
                // RESULT_OK back and closes without sending anything.
                case 8194:
                    setResult(RESULT_OK);
                    finish();
                    break;
                // The reject path's node list returned the chosen node_id and ni_xh; these go to
                // submitOpinion together with the current trimmed opinion.
                case 8193:
                    submitOpinion(data.getStringExtra("node_id"), data.getStringExtra("ni_xh"), etAgreedContent.getText().toString().trim());
                    break;
                // The document list opened from the dialog's cancel button returned. Groups are
                // stored when data is present, then the flow is submitted to the node saved in
                // pendingNodeId.
                case 4386:
                    if (data != null) {
                        selectedGroups = data.getStringExtra("selectedGroups");
                    }
                    submitFlow(pendingNodeId);
                    break;
            }

        }
    }

    /**
     * The order matters: the layout must exist for init's findViewById calls, and setListener uses
     * the views that init assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_agreed);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Opens the file picker; its result arrives as request code 4384.
        btnUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent uploadIntent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(uploadIntent, 4384);
            }
        });
        // Opens the preview with the current list, so files can be removed; the result arrives as
        // 4385.
        btnUploadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent uploadIntent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                uploadIntent.putExtra("uploadFileList", (Serializable) uploadFileList);
                startActivityForResult(uploadIntent, 4385);
            }
        });
        // Each toggle updates both the label and issendsms, which the later submit requests send
        // as in_issendsms.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tvMsgState.setText("短信通知已开启");
                    issendsms = 1;
                } else {
                    tvMsgState.setText("短信通知已关闭");
                    issendsms = 0;
                }
            }
        });
        tvJiankong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeJianKongActivity.class);
                intent.putExtra("oi_id", oiId);
                startActivity(intent);
            }
        });
        // Reject needs an opinion. It then opens the node list with type 4 and the attachments;
        // the chosen node comes back as 8193 and goes to submitOpinion.
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                if (TextUtils.isEmpty(etAgreedContent.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeAgreedActivity.this, "请填写审批意见");
                } else {
                    actionType = 4;
                    Intent nodeIntent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeSelectedNoteListActivity.class);
                    nodeIntent.putExtra("oi_id", oiId);
                    nodeIntent.putExtra("fi_id", fiId);
                    nodeIntent.putExtra("fj", buildFileParam());
                    nodeIntent.putExtra("oi_strs", oiStrs);
                    nodeIntent.putExtra("type", actionType);
                    nodeIntent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                    startActivityForResult(nodeIntent, 8193);
                }
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                if (TextUtils.isEmpty(etAgreedContent.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeAgreedActivity.this, "请填写审批意见");
                } else {
                    // When the server's fjbtn sets getFjbt() to 1 and no file is attached, agree
                    // stops at a toast.
                    if (fujianBtn != null && fujianBtn.getFjbt() == 1 && uploadFileList.size() == 0) {
                        MessageUtils.getInstance().showToastMessage("请上传附件!");
                    } else {
                        actionType = 1;
                        // Agree runs two requests in sequence: AGREE first, then checkApproval on
                        // success.
                        submitAgree();
                    }
                }

            }
        });
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                if (TextUtils.isEmpty(etAgreedContent.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeAgreedActivity.this, "请填写审批意见");
                } else {
                    // Disagree skips the AGREE request and goes straight to checkApproval with
                    // actionType 2.
                    actionType = 2;
                    //检查审批
                    checkApproval();

                }
            }
        });
        //获取数据
        ivDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                // The keyboard is hidden first; the screen then finishes without setting a result.
                finish();
            }
        });
    }

    /**
     * Builds the fj value as one "name,url,zhuanurl" group per file, joined by "=-=". The loop
     * adds a "=-=" after every group, and the three deletions below remove the final one. For
     * example, two files give "a,u1,z1=-=b,u2,z2=-=", which becomes "a,u1,z1=-=b,u2,z2". An empty
     * list gives "", because each deletion first checks the length.
     */
    private String buildFileParam() {
        StringBuffer stringBuffer = new StringBuffer();
        for (UploadFileBean bean : uploadFileList) {
            stringBuffer.append(bean.getFileName());
            stringBuffer.append(",");
            stringBuffer.append(bean.getUrl());
            stringBuffer.append(",");
            stringBuffer.append(bean.getZhuanurl());
            stringBuffer.append("=-=");
        }
        for (int i = 0; i < 3; i++) {
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
        }
        return stringBuffer.toString();

    }

    /**
     * Re-queries IS_NOTE and branches on sfjs. When sfjs is 0, sfspr equal to 1 opens the node
     * list and any other sfspr submits to node 0. When sfjs is -1, it submits to node 0. Any other
     * sfjs is used as the target node id, behind a confirm dialog when tsmess is set.
     */
    private void checkApproval() {
        String LIST_URL = AppConfig.oaServiceUrl + ApiPaths.IS_NOTE;
        RequestParams params = new RequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_yhbh", sharePrefs.getString("ROLE_ID", ""));
        params.put("scode", sharePrefs.getString("schoolCode", ""));
        com.valnorix.cplusschool.mobileoa.net.RequestSigner.signParams(params, "in_oi_id,in_yhbh,scode");
        HttpClient2.getInstance(this).post(LIST_URL, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                IsNoteBean bean = JsonParser.fromJson(content, IsNoteBean.class);
                IsNoteBean.ContentBean contentBean = bean.getContent();
                // With no content, the no-data panel is shown and nothing is submitted.
                if (contentBean == null) {
                    llData.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                    return;
                }
                if (contentBean.getSfjs() == 0) {
                    if (contentBean.getSfspr() == 1) {
                        Intent nodeIntent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeSelectedNoteListActivity.class);
                        nodeIntent.putExtra("oi_id", oiId);
                        nodeIntent.putExtra("fi_id", fiId);
                        nodeIntent.putExtra("type", actionType);
                        nodeIntent.putExtra("oi_strs", oiStrs);
                        nodeIntent.putExtra("fj", buildFileParam());
                        nodeIntent.putExtra("in_issendsms", issendsms);
                        nodeIntent.putExtra("tsmess", tsmess);
                        nodeIntent.putExtra("title", getIntent().getStringExtra("title"));
                        nodeIntent.putExtra("content", etAgreedContent.getText().toString().trim());
                        nodeIntent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                        // The node list receives the opinion, the SMS flag and the attachments
                        // itself; on OK, request code 8194 only closes this screen.
                        startActivityForResult(nodeIntent, 8194);
                    } else {
                        submitFlow(0);
                    }
                } else if (contentBean.getSfjs() == -1) {
                    submitFlow(0);
                } else {
                    if (!TextUtils.isEmpty(tsmess)) {
                        // Saved in a field so that both the confirm button and the 4386 result
                        // path submit to the same node.
                        pendingNodeId = contentBean.getSfjs();
                        new MessageDialog.Builder(activity)
                                .setTitle(R.string.trip)
                                .setMessage(tsmess)
                                .setConfirm("是").setCancel("否")
                                .setListener(new MessageDialog.OnListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        submitFlow(pendingNodeId);
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        // Cancel opens the document list instead; its groups come
                                        // back as 4386, and the flow is submitted from
                                        // onActivityResult.
                                        Intent intent = new Intent(activity, MobileOfficeDocementSelectListActivity.class);
                                        intent.putExtra("title", getIntent().getStringExtra("title"));
                                        startActivityForResult(intent, 4386);
                                    }
                                })
                                .show();
                    } else {
                        submitFlow(contentBean.getSfjs());
                    }


                }

            }
        });

    }

    /**
     * 同意
     */
    private void submitAgree() {
        String LIST_URL = AppConfig.oaServiceUrl + ApiPaths.AGREE;
        RequestParams params = new RequestParams();
        params.put("strs", oiStrs);
        params.put("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        params.put("in_title", this.getIntent().getStringExtra("title"));//标题
        params.put("fj", buildFileParam());//附件
        params.put("bm", sharePrefs.getString("SSEJDWM", ""));
        // A local copy re-read from the Intent and sent as "" when null or empty; the oiId field
        // is not used here.
        String oiId = this.getIntent().getStringExtra("oi_id");
        params.put("in_oi_id", TextUtils.isEmpty(oiId) ? "" : oiId);
        params.put("in_currnode", this.getIntent().getStringExtra("ni_id"));
        // Only strs and scode are named for signing, although this request sends more parameters.
        com.valnorix.cplusschool.mobileoa.net.RequestSigner.signParams(params, "strs,scode");
        HttpClient2.getInstance(this).post(LIST_URL, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                checkApproval();
            }
        });
    }

    /**
     * Set only in checkApproval's dialog branch, and read by onConfirm and by the 4386 result.
     */
    private int pendingNodeId;
    /**
     * Stays "" until the document list returns; it is sent as the group parameter.
     */
    private String selectedGroups = "";

    /**
     * 提交流程
     */
    private void submitFlow(int nodeId) {
        String LIST_URL = AppConfig.oaServiceUrl + ApiPaths.SUBMIT_FLOW;
        RequestParams params = new RequestParams();
        params.put("in_my_yhbh", sharePrefs.getString("ROLE_ID", ""));
        params.put("in_oi_id", this.oiId);
        params.put("scode", sharePrefs.getString("schoolCode", ""));
        params.put("in_fi_id", fiId + "");
        params.put("in_oi_state", 1);
        params.put("in_close_node", "");
        params.put("strs", oiStrs);
        params.put("in_node_id", nodeId);
        params.put("in_yhbh", "");
        params.put("in_sds_code", "");
        params.put("in_ho_state", actionType);
        params.put("in_ho_de", etAgreedContent.getText().toString().trim());
        params.put("in_issendsms", issendsms);
        params.put("in_type", 2);
        params.put("in_isaddmiddle", 0);
        params.put("in_content", "");
        params.put("other", "");
        String fileParam = buildFileParam();
        // Sends fj as "" when no files are attached.
        params.put("fj", TextUtils.isEmpty(fileParam) ? "" : fileParam);
        String ni_id = this.getIntent().getStringExtra("ni_id");
        params.put("in_currnode", TextUtils.isEmpty(ni_id) ? "" : ni_id);
        params.put("group", selectedGroups);
        LogUtils.logDebug("groups", selectedGroups);
        com.valnorix.cplusschool.mobileoa.net.RequestSigner.signParams(params, "in_my_yhbh,scode,in_oi_id,in_fi_id,in_close_node,in_oi_state,strs,in_node_id," +
                "in_yhbh,in_sds_code,in_ho_state,in_ho_de,in_issendsms,in_type,in_isaddmiddle,in_content,fj,in_currnode,other");
        HttpClient2.getInstance(this).post(LIST_URL, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String state = Function.getInstance().getString(jsonObject, "content");
                    // A content of "1" shows a failure toast and keeps the screen open for another
                    // try. A content of "2" reports that the item was already handled and closes
                    // with RESULT_OK, as does any other value.
                    if ("1".equals(state)) {
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeAgreedActivity.this, "提交失败!");
                    } else if ("2".equals(state)) {
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeAgreedActivity.this, "提交失败,该流程已被审批!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply is reported as a network error and the screen stays
                    // open.
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeAgreedActivity.this, "网络异常");
                }
            }
        });
    }

    /**
     * Sends the reject opinion to the node and sequence number chosen on the node list screen, and
     * closes with RESULT_OK on success.
     */
    private void submitOpinion(String nodeId, String niId, String content) {
        String LIST_URL = AppConfig.oaServiceUrl + ApiPaths.REJECT_NODE;
        RequestParams params = new RequestParams();
        params.put("in_my_yhbh", sharePrefs.getString("ROLE_ID", ""));
        params.put("in_oi_id", oiId);
        params.put("scode", sharePrefs.getString("schoolCode", ""));
        params.put("in_node_id", nodeId);
        params.put("in_ni_xh", niId);
        params.put("in_ho_de", content);
        params.put("in_issendsms", issendsms);
        params.put("in_type", 2);
        com.valnorix.cplusschool.mobileoa.net.RequestSigner.signParams(params, "in_my_yhbh,scode,in_oi_id,in_node_id,in_ho_de,in_ni_xh,in_issendsms,in_type");
        HttpClient2.getInstance(this).post(LIST_URL, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
