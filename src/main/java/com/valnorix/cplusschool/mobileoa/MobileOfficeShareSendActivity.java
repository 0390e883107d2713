/*
 * Lets the user pick copy recipients for a flow instance and sends the copy request. init reads
 * oi_id and decides whether the SMS row is shown. Tapping the addressee opens the person picker
 * under request 16 with the previous selection, and its result rebuilds userIds and the displayed
 * names. Confirm calls sendShare, which stops when no ids were chosen and otherwise sends the
 * users, the switch state and the intent's title.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.e;
import com.ab.http.f;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享发送
 */
public class MobileOfficeShareSendActivity extends ImmersiveBaseActivity {
    private SharePreferenceUtils sharePreferenceUtils;

    @BindView(R.id.rl_send_msg)
    RelativeLayout rlSendMsg;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.tv_addressee)
    TextView tvAddressee;
    @BindView(R.id.tv_msg_state)
    TextView tvMsgState;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * The last picker result. It is handed back to the picker as the selectMapBean extra when the
     * addressee is tapped again.
     */
    private SelectUserBean selectedUsers;
    private boolean showSendMsg;
    /**
     * Null until the first picker result. It holds comma-joined "g_type:zgh" entries sent as
     * users.
     */
    private StringBuffer userIds;
    private String officeId;
    /**
     * Always "0", passed to the person picker as node_id.
     */
    private String nodeId = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_share_send);
        // Binding must happen before init, because init uses rlSendMsg and tvTitle.
        ButterKnife.bind(this);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        sharePreferenceUtils = new SharePreferenceUtils(this);
        officeId = getIntent().getStringExtra("oi_id");
        // 是否发送短信界面,true即是，false不是
        showSendMsg = getIntent().getBooleanExtra("isShowSendMsg",false);
        if(showSendMsg){//是
            rlSendMsg.setVisibility(View.VISIBLE);
        }else{//不是
            rlSendMsg.setVisibility(View.GONE);
        }
        tvTitle.setText("请选择抄送人");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or without RESULT_OK, are ignored, so the earlier selection stays.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case 16:
                    selectedUsers = (SelectUserBean) data.getSerializableExtra("selectMapBean");
                    if(selectedUsers != null){
                        LinkedHashMap<String, UserBean> userBeanMap = selectedUsers.getSelectMap();// 已选择的人员信息
                        if (userBeanMap != null) {
                            userIds = new StringBuffer();
                            StringBuffer userNames = new StringBuffer();
                            for (String key : userBeanMap.keySet()) {
                                UserBean userBean = userBeanMap.get(key);
                                // Each entry is g_type, a colon and zgh. For example, users (1,
                                // A1) and (2, B2) give "1:A1,2:B2" after the trailing comma is
                                // trimmed.
                                userIds.append(userBean.getG_type()).append(":").append(userBean.getZgh()).append(",");
                                userNames.append(userBean.getXm()).append(",");
                            }
                            // An empty map leaves both buffers empty and clears the addressee
                            // text. sendShare then refuses to send.
                            if (userIds.length()>0){
                                userIds.deleteCharAt(userIds.length() - 1);
                            }
                            if (userNames.length()>0){
                                userNames.deleteCharAt(userNames.length() - 1);
                            }
                            tvAddressee.setText(userNames.toString());
                        }
                    }

                    break;
            }
        }
    }

    @OnClick({R.id.iv_return, R.id.tv_addressee, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return://返回
                finish();
                break;
            case R.id.tv_addressee://选择抄送人
                Intent intent = new Intent();
                intent.putExtra("oi_id", officeId);
                intent.putExtra("node_id", nodeId+"");
                intent.putExtra("selectMapBean", selectedUsers);
                intent.putExtra("title", "请选择抄送人");
                // Request code 16 matches the case handled in onActivityResult.
                startActivityForResult(intent,MobileOfficeSelectPersonListActivity.class,16);
                break;
            case R.id.tv_confirm://确认
                sendShare();
                break;
        }
    }

    /**
     * 发送抄送
     */
    private void sendShare(){
        // Stops before any request when no recipient has been chosen, including when the picker
        // returned an empty selection.
        if(userIds == null || userIds.length()==0){
            showToast("请选择被抄送人");
            return;
        }
        String url = AppConfig.oaServiceUrl + ApiPaths.SEND_COPY;
        f params = new f();
        params.a("in_oi_id", officeId);// 流程实例ID
        params.a("users", userIds.toString());// 被抄送人员信息
        params.a("scode", sharePreferenceUtils.getString("schoolCode", ""));// 单位编码
        // Reads the switch at send time as 1 or 0, and sends it even when the SMS row is hidden.
        params.a("in_issendsms", switchButton.isChecked()?1:0);// 是否发送短信（0:不发送1：发送）
        params.a("csxm", sharePreferenceUtils.getString("ROLE_USERNAME", ""));// 抄送人姓名
        params.a("in_title", getIntent().getStringExtra("title"));// 流程标题
        e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                // The response is only parsed as JSON and none of its fields are read. A parse
                // failure is just logged.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    showToast("");

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only the status label reacts to the switch. The checked state itself is read later by
        // sendShare.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    tvMsgState.setText("短信通知已开启");
                }else{
                    tvMsgState.setText("短信通知已关闭");
                }
            }
        });
    }
}
