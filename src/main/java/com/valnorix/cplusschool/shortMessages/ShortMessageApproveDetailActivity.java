/*
 * Shows one short message passed in under the "shortMsgBean" extra and lets the user approve or
 * reject it. init reads the bean, binds the views, picks which controls are visible from the audit
 * status, and requests the reissue list; the first entry of that list supplies the review note and
 * the two strings the recipient-list click forwards. Agree submits checkType 1 with an optional
 * note, while disagree submits 2 and needs a note. Once the submit's handleData runs, the screen
 * returns RESULT_OK and closes, which the list screen treats as a cue to reload from page 1.
 */
package com.valnorix.cplusschool.shortMessages;

import app.common.util.DateUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortMessageApproveDetailActivity extends ImmersiveBaseActivity {

    private TextView sendTimeView, contentView, disagreeReasonView;
    private Button agreeButton, disagreeButton, reeditButton;
    private LinearLayout approveButtonLayout, findLayout;
    private ImageView returnIcon;
    private EditText approveContentEdit;

    private ShortMessageBean shortMessageBean;
    /**
     * Set only by loadReissueList's response, from the first array element; until that response
     * arrives both are null, and the find-layout click forwards them as null extras.
     */
    private String userCodeStr, phoneStr;

    @Override
    protected void init() {
        super.init();
        // When the extra is absent this is null, the block below is skipped and the views keep
        // their layout defaults.
        shortMessageBean = (ShortMessageBean) getIntent().getSerializableExtra("shortMsgBean");

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("短信详情");

        returnIcon = (ImageView) findViewById(R.id.iv_return);
        sendTimeView = (TextView) findViewById(R.id.tv_msg_send_time);
        contentView = (TextView) findViewById(R.id.tv_msg_content);

        approveButtonLayout = (LinearLayout) findViewById(R.id.ll_approve_btn);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        disagreeButton = (Button) findViewById(R.id.btn_disagree);

        reeditButton = (Button) findViewById(R.id.btn_reedit);
        approveContentEdit = (EditText) findViewById(R.id.et_approve_content);

        findLayout = (LinearLayout) findViewById(R.id.ll_find);
        disagreeReasonView = (TextView) findViewById(R.id.tv_disagree_reson);

        if (shortMessageBean != null) {
            contentView.setText(shortMessageBean.getContent());
            sendTimeView.setText(DateUtil.format(shortMessageBean.getSendtime(), "yyyy-MM-dd HH:mm"));
            // Status 0 shows the approve buttons and the reedit button and hides the reason text;
            // any other status does the reverse. The find layout is visible in both branches.
            if (shortMessageBean.getAuditstatus() == 0) {
                approveButtonLayout.setVisibility(View.VISIBLE);
                reeditButton.setVisibility(View.VISIBLE);
                findLayout.setVisibility(View.VISIBLE);
                disagreeReasonView.setVisibility(View.GONE);
            } else {
                disagreeReasonView.setVisibility(View.VISIBLE);
                approveButtonLayout.setVisibility(View.GONE);

                findLayout.setVisibility(View.VISIBLE);
                reeditButton.setVisibility(View.GONE);
            }

            // Runs for every status, because this response is also the only place the reason text
            // and the forwarded strings are filled.
            loadReissueList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_approve_detail);
        // init must run before setListener, because the listeners are attached to views that init
        // looks up and would otherwise still be null.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String approveContent = approveContentEdit.getText().toString().trim();
                // Approval accepts an empty note: a blank field trims to "" and is sent as is.
                submitAudit(1, approveContent);
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String approveContent = approveContentEdit.getText().toString().trim();
                // Rejection needs a note; whitespace-only input trims to empty, shows the toast
                // and sends no request.
                if (TextUtils.isEmpty(approveContent)) {
                    MessageUtils.getInstance().showToastWithContext(ShortMessageApproveDetailActivity.this, "请填写审核意见");
                    return;
                }
                submitAudit(2, approveContent);
            }
        });

        findLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShortMessageApproveDetailActivity.this, ShortMessageUnReplayListActivity.class);
                // Forwards the message id, its content and the two strings from loadReissueList,
                // along with the fixed title and isType 4.
                intent.putExtra("shortMsgId", shortMessageBean.getId());
                intent.putExtra("title", "发送人列表");
                intent.putExtra("isType", 4);
                intent.putExtra("sendContent", shortMessageBean.getContent());
                intent.putExtra("yhbh_str", userCodeStr);
                intent.putExtra("sj_str", phoneStr);
                startActivity(intent);
            }
        });

        reeditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = shortMessageBean.getContent();
                // Replaces whatever is typed in the note field with the message's own content.
                approveContentEdit.setText(content);
            }
        });

        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
    }

    /**
     * Asks for the reissue list of this message and reads "data" as a JSON array string, using
     * only its first element. An empty array leaves both strings null and the reason text unset,
     * and a JSONException is only printed.
     */
    private void loadReissueList() {
        ServerRequestParams params = new ServerRequestParams("getSmsMessageReissueList");
        params.a("msgId", shortMessageBean.getId());

        e.a(this).a(AppConfig.secondaryApiUrl,
                params, new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String responseString) {
                        try {
                            JSONObject jobj = new JSONObject(responseString);
                            String dataStr = Function.getInstance().getString(jobj, "data");
                            JSONArray jsonArray = new JSONArray(dataStr);
                            if (jsonArray.length() > 0) {
                                JSONObject jo = jsonArray.getJSONObject(0);
                                userCodeStr = Function.getInstance().getString(jo, "yhbh_str");
                                phoneStr = Function.getInstance().getString(jo, "sj_str");

                                String shContent = Function.getInstance().getString(jo, "sh_content");
                                // The label prefix is written even when sh_content is empty.
                                disagreeReasonView.setText("审批意见： " + shContent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Sends the message id, checkType (1 agree, 2 disagree, as the two click handlers pass) and
     * the note. handleData does not inspect the response; it closes the keyboard, sets the result
     * and finishes.
     */
    private void submitAudit(int checkType, String approveContent) {
        ServerRequestParams params = new ServerRequestParams("getSmsMessageAuditingAndSend");
        params.a("msgId", shortMessageBean.getId());
        params.a("checkType", checkType);
        params.a("checkNote", approveContent);
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String responseString) {
                        SystemUtils.hideSoftInputForView(approveContentEdit);
                        // ShortMessageApproveListActivity reloads page 1 only when it gets
                        // RESULT_OK together with its detailRequestCode.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }
}
