/*
 * Collects recipients through SelectPersonListActivity and sends the forwarded message as a
 * sendWebMessage request. The picker's result under request code 16 becomes readUserIds plus a
 * name list; sendShare refuses to run without recipients and otherwise builds the request from the
 * launching Intent's extras and the SMS switch. The SMS row is shown only when isShowSendMsg is
 * true, and only then can the switch turn SMS on. A reply that parses as a JSON object finishes
 * the screen with RESULT_OK.
 */
package com.valnorix.cplusschool.stationnews;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.e;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.commonselectperson.SelectPersonListActivity;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceBean;
import com.valnorix.cplusschool.commonselectperson.bean.SelectedBean;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.stationnews.bean.AttchmentBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发发送: picks the recipients of a forwarded station message and sends it ("title", "content",
 * "resendContent", "fileList" and "isShowSendMsg" come from StationNewsDetailShareActivity).
 */
public class StationNewsShareSendActivity extends ImmersiveBaseActivity {
    TextView tvTitle;
    TextView tvAddressee;
    SwitchButton switchButton;
    TextView tvMsgState;
    LinearLayout llSendMsg;

    private boolean showSendMsg;
    private SelectedBean selectedBean;
    /**
     * Null until the picker returns; it holds type:id pairs joined by commas and is rebuilt on
     * every pick.
     */
    private StringBuffer readUserIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_news_share_send);
        // Runs before init because init writes to tvTitle and llSendMsg.
        ButterKnife.bind(this);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("请选择收件人");
        showSendMsg = getIntent().getBooleanExtra("isShowSendMsg", false);
        llSendMsg.setVisibility(showSendMsg ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        super.setListener();
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                tvMsgState.setText(isChecked ? "短信通知已开启" : "短信通知已关闭");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the request code used when the picker is opened; any other result is ignored.
        if (resultCode == RESULT_OK && data != null && requestCode == 16) {
            selectedBean = (SelectedBean) data.getSerializableExtra("selected_data_bean");
            if (selectedBean != null && selectedBean.getSelectedMap() != null) {
                readUserIds = new StringBuffer();
                StringBuffer names = new StringBuffer();
                for (Map.Entry<String, ChoiceBean> entry : selectedBean.getSelectedMap().entrySet()) {
                    ChoiceBean choiceBean = entry.getValue();
                    names.append(choiceBean.getText()).append(",");
                    // A choice of type t with id 7 becomes t:7, so two choices give t:7,u:9 once
                    // the trailing comma is cut, and names joins their texts the same way.
                    readUserIds.append(choiceBean.getGtype()).append(":").append(choiceBean.getId()).append(",");
                }
                // The cut runs only when something was appended; an empty selection leaves both
                // buffers empty and clears the addressee text.
                if (readUserIds.length() > 0) {
                    readUserIds.deleteCharAt(readUserIds.length() - 1);
                    names.deleteCharAt(names.length() - 1);
                }
                tvAddressee.setText(names.toString());
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_addressee: {
                Intent intent = new Intent();
                intent.putExtra("asdId", 1);
                // The current selection goes back to the picker under the same key it is returned
                // with.
                intent.putExtra("selected_data_bean", selectedBean);
                startActivityForResult(intent, SelectPersonListActivity.class, 16);
                break;
            }
            case R.id.tv_release_confirm:
                sendShare();
                break;
        }
    }

    /**
     * The forward note goes above the original content; the attachments keep their stored paths.
     */
    private void sendShare() {
        // TextUtils.isEmpty is true for null as well as for empty text, so this catches both the
        // case where no pick has happened and a pick with no one chosen.
        if (TextUtils.isEmpty(readUserIds)) {
            showToast("请选择收件人");
            return;
        }
        String resend = getIntent().getStringExtra("resendContent");
        String content = getIntent().getStringExtra("content");
        ServerRequestParams params = new ServerRequestParams("sendWebMessage");
        params.put("readUser", readUserIds.toString());
        params.put("title", getIntent().getStringExtra("title"));
        // With a forward note N and body B the content sent is N<br/>B; with no note it is B
        // alone.
        params.put("content", TextUtils.isEmpty(resend) ? content : resend + "<br/>" + content);
        // SMS is requested only when the row was shown and the switch is on; a hidden switch sends
        // 0 whatever its state.
        params.put("isSendMsg", showSendMsg && switchButton.isChecked() ? 1 : 0);
        List<AttchmentBean> files = (List<AttchmentBean>) getIntent().getSerializableExtra("fileList");
        if (files != null && files.size() > 0) {
            StringBuffer sbf = new StringBuffer();
            for (AttchmentBean file : files) {
                // Each attachment becomes type,path,fjname,suffix and the entries are joined by
                // semicolons; cutting the last character relies on at least one file, which the
                // check above ensures.
                sbf.append(file.getType()).append(",").append(file.getPath()).append(",")
                        .append(file.getFjname()).append(",").append(file.getSuffix()).append(";");
            }
            sbf.deleteCharAt(sbf.length() - 1);
            params.put("fj", sbf.toString());
        }
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                try {
                    // The reply only has to parse as a JSON object to count as success; otherwise
                    // the error is logged and the screen stays open.
                    new JSONObject(result);
                    showToast("转发成功");
                    finishResult(RESULT_OK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
