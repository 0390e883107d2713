/*
 * Collects a title, description, type and contact phone, checks them in order, and posts a signed
 * request to create a mailbox letter. On success it sets RESULT_OK and finishes, which makes
 * HeadMasterMailListActivity reload from page 0. typeId holds the chosen type id and changes only
 * when an item is picked in the type dialog. The phone field is prefilled from the stored "SJH"
 * preference.
 */
package com.valnorix.cplusschool.headMasterMail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校长信箱发布
 */
public class HeadMasterMailReleaseActivity extends ImmersiveBaseActivity {

    private ImageView ivReturn;
    private TextView tvTitle;
    private EditText etTitle;
    private EditText etDescribe;
    private TextView tvType;
    private EditText etPhone;
    private Button btnConfirm;
    private List<CommonBean> typeList;
    private SharePreferenceUtils prefs;
    /**
     * This is the value sent as in_uca_id when the user never picks a type.
     */
    private String typeId = "1";

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        ivReturn = findViewById(R.id.iv_return);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("发布");
        etTitle = findViewById(R.id.et_release_title);
        etDescribe = findViewById(R.id.et_release_describe);
        tvType = findViewById(R.id.tv_release_type);
        etPhone = findViewById(R.id.et_release_phone);
        btnConfirm = findViewById(R.id.btn_release_confirm);
        // If no "SJH" value is stored, the field starts empty and submit stops at the contact
        // check until the user types one.
        etPhone.setText(prefs.getString("SJH",""));
        // showTypeDialog opens the picker only when this list has entries. Otherwise it shows the
        // "暂无数据" toast.
        typeList = new ArrayList<CommonBean>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_master_mail_release);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypeDialog("区域",typeList,tvType);
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void submit(){
        // The inputs are trimmed, so whitespace-only text counts as empty. The checks run in
        // order: title, description, phone present, phone format. The first one that fails shows a
        // toast and returns before the button is disabled or anything is sent.
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)){
            MessageUtils.getInstance().showToastWithContext(this,"请输入标题");
            return;
        }
        String content = etDescribe.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            MessageUtils.getInstance().showToastWithContext(this,"请描述一下您的问题");
            return;
        }
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            MessageUtils.getInstance().showToastWithContext(this,"请输入联系方式");
            return;
        }
        // StringUtil.isValidPhone alone decides which contact formats are accepted, even when the
        // text is non-empty.
        if (!StringUtil.isValidPhone(phone)){
            MessageUtils.getInstance().showToastWithContext(this,"请输入正确的联系方式");
            return;
        }
        // The button is disabled before sending so repeated taps cannot post twice. Only onFailure
        // enables it again, because success finishes the screen.
        btnConfirm.setEnabled(false);
        String url = AppConfig.repairServiceUrl + ApiPaths.headMasterMailReleasePath;
        SharePreferenceUtils prefs = new SharePreferenceUtils(this);
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_title",title);
        params.a("in_uca_id",typeId);
        params.a("scode",prefs.getString("schoolCode",""));
        params.a("in_content",content);
        params.a("in_lxfs",phone);
        // in_istx is always sent as 0 from this screen.
        params.a("in_istx",0);
        // The comma list names all six keys added above, in the same order, and must change
        // together with them.
        RequestSigner.sign(params,"in_title,in_uca_id,scode,in_content,in_lxfs,in_istx");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this,true) {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                btnConfirm.setEnabled(true);
            }

            @Override
            public void onSuccess(String content) {
                MessageUtils.getInstance().showToastWithContext(HeadMasterMailReleaseActivity.this,"发布成功");
                // Setting RESULT_OK before finish is what lets the list screen's onActivityResult
                // clear its rows and reload.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void showTypeDialog(String string, final List<CommonBean> list, final TextView target) {
        if (list != null && list.size() > 0){
            final SelectDialog dialog = new SelectDialog(this, string, list, target.getText().toString());
            SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking an item shows its description in target and closes the dialog. It
                    // also stores the item's id in typeId, which submit later sends as in_uca_id.
                    target.setText(list.get(i).getDes());
                    dialog.dismiss();
                    typeId = list.get(i).getId();
                }
            });
            dialog.show();
        } else {
            MessageUtils.getInstance().showToastWithContext(HeadMasterMailReleaseActivity.this,"暂无数据");
        }
    }
}
