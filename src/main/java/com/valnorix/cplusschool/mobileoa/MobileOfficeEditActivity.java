/*
 * Lets the user enter or edit one form field described by the ReleaseBean passed in the intent,
 * and hands the text back to the caller through setResult. onCreate sets the layout and then calls
 * init, which reads the views and the bean, sets the length limit, hint, title, typing filter and
 * starting text, before setListener wires the handlers that use them. While the user types, the
 * text watcher strips characters matching validateRegex. On finish, validatetype "0" and "11" get
 * email checks; "0" also saves the value to the server before returning, and every other type
 * returns the trimmed text at once.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringValidator;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.Utils.EmailValidator;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;

import edu.cn.sdcetCSchool.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeEditActivity extends ImmersiveBaseActivity {
    private EditText contentEdit;
    private TextView cancelView;
    private TextView titleView;
    private TextView finishView;
    private ReleaseBean releaseBean;
    /**
     * Maximum number of characters taken from the bean; above zero it becomes a LengthFilter and
     * is shown in the hint, while zero or less leaves input unlimited.
     */
    private int columnLimit;
    /**
     * Default set of characters stripped while typing; a validatetype that is not empty and not
     * one of the codes "0" to "4" or "11" replaces it as the regex.
     */
    private String validateRegex = "[&']"; // 输入时需要过滤掉的字符的正则

    //过滤器
    public static String stringFilter(String s, String regex) {
        // Removes every match of the regex, e.g. "a&b'c" with "[&']" gives "abc"; the pattern is
        // compiled again on each call, and a validatetype that is not valid regex syntax makes
        // Pattern.compile throw.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        return m.replaceAll("");
    }

    @Override
    protected void init() {
        super.init();
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        titleView = (TextView) findViewById(R.id.tv_title);
        finishView = (TextView) findViewById(R.id.tv_finish);
        contentEdit = (EditText) findViewById(R.id.et_content);

        // The caller must put a ReleaseBean under the "releaseBean" extra; the next line reads it
        // straight away.
        releaseBean =(ReleaseBean) getIntent().getSerializableExtra("releaseBean");
        columnLimit = releaseBean.getColumenum();

        if (columnLimit > 0) {
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(columnLimit)});
            contentEdit.setHint(releaseBean.getPlaceholder() + "(限制输入" + columnLimit + "个字符)");
        } else {
            contentEdit.setHint(releaseBean.getPlaceholder());
        }
        if (releaseBean != null) {
            titleView.setText("请输入" + Html.fromHtml(releaseBean.getIndexName()));
            String validatetype = releaseBean.getValidatetype();
            if (!TextUtils.isEmpty(validatetype) && !"0".equals(validatetype) && !"1".equals(validatetype)
                    && !"2".equals(validatetype) && !"3".equals(validatetype) && !"4".equals(validatetype)
                    && !"11".equals(validatetype)) {
                validateRegex = validatetype;
            }
            //邮箱
            if (!TextUtils.isEmpty(releaseBean.getMdefaultValue()) &&
                    (releaseBean.getMdefaultValue().contains("#@") || "0".equals(releaseBean.getValidatetype()))) {
                // Email field case, taken when the mdefault value contains "#@" or validatetype is
                // "0": a saved defaultValue wins, otherwise the mdefault value with every '#'
                // removed is shown, e.g. "#@school.cn" becomes "@school.cn".
                if (!TextUtils.isEmpty(releaseBean.getDefaultValue())) {
                    contentEdit.setText(releaseBean.getDefaultValue());
                } else {
                    String defaultText = releaseBean.getMdefaultValue().replace("#", "");
                    contentEdit.setText(defaultText);
                }
                // Posted so that setSelection(0) runs on a later pass of the UI thread, after the
                // text set above is in place; the cursor then sits before the mail suffix, ready
                // for the user to type the name part.
                contentEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        contentEdit.setSelection(0);
                    }
                });
            } else {
                // Other fields start from defaultValue with the cursor at the end of it.
                contentEdit.setText(releaseBean.getDefaultValue());
                contentEdit.setSelection(contentEdit.getText().length());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_edit);
        KeyboardLayoutFixer.assistActivity(this);
        // init must run before setListener, because the listeners use the views and releaseBean
        // that init assigns.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are trimmed before checks; empty text only shows the
                // placeholder as a toast and the activity stays open.
                final String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeEditActivity.this, releaseBean.getPlaceholder());
                } else {
                    // 输入完成后判断输入内容格式是否正确
                    if (!TextUtils.isEmpty(releaseBean.getValidatetype()) && ("0".equals(releaseBean.getValidatetype())
                            || "11".equals(releaseBean.getValidatetype()))) {
                        // Email rules apply to types "0" and "11": any Chinese character rejects
                        // the input before the format checks run.
                        boolean isChinese = StringValidator.getInstance().containsChinese(content);
                        if (isChinese) {
                            MessageUtils.getInstance().showToastWithContext(MobileOfficeEditActivity.this, "邮箱不支持输入中文!");
                            return;
                        }
                        if (!TextUtils.isEmpty(releaseBean.getMdefaultValue()) &&
                                releaseBean.getMdefaultValue().contains("#@")) {
                            String emailEnd = releaseBean.getMdefaultValue().replace("#", "");
                            if (content.length() <= emailEnd.length()) {
                                MessageUtils.getInstance().showToastWithContext(MobileOfficeEditActivity.this, releaseBean.getPlaceholder());
                                return;
                            }
                            if (!content.contains(emailEnd)) {
                                MessageUtils.getInstance().showToastWithContext(MobileOfficeEditActivity.this, "邮箱格式不正确!");
                                return;
                            }
                        } else {
                            if (!EmailValidator.isValidEmail(content)) {
                                MessageUtils.getInstance().showToastWithContext(MobileOfficeEditActivity.this, "邮箱格式不正确!");
                                return;
                            }
                        }

                        // Type "0" returns only after the server confirms the save; type "11"
                        // returns the checked text without a request.
                        if (!"11".equals(releaseBean.getValidatetype())) {
                            //发送请求，返回结果是否保存成功
                            submitContent(content);
                        } else {
                            SystemUtils.hideSoftInputForView(contentEdit);
                            Intent intent = new Intent();
                            intent.putExtra("content", content);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        // Types with no email check return the trimmed text unchanged, without a
                        // request.
                        SystemUtils.hideSoftInputForView(contentEdit);
                        Intent intent = new Intent();
                        intent.putExtra("content", content);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Works on the whole trimmed text, not just the changed span; setText here fires
                // this callback again, but the text is then already filtered, so it stops.
                // Replacing the text also drops leading and trailing spaces, e.g. " a&b" becomes
                // "ab" with the cursor at the end.
                String editString = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(editString)) {
                    String filterStr = stringFilter(editString, validateRegex);
                    if (!editString.equals(filterStr)) {//过滤后的内容不相同，即有非法字符
                        contentEdit.setText(filterStr);
                        contentEdit.setSelection(filterStr.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSoftInputForView(view);
                finish();
            }
        });
    }

    private void submitContent(final String content) {
        // Saves the value under key "in_yxzh" together with the school code from shared
        // preferences (empty if unset); the key list given to RequestSigner.sign names exactly
        // these two keys.
        String serverUrl = AppConfig.oaServiceUrl + ApiPaths.editPath;
        SharePreferenceUtils spUtils = new SharePreferenceUtils(this);
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_yxzh", content);
        params.a("scode", spUtils.getString("schoolCode", ""));
        RequestSigner.sign(params, "in_yxzh,scode");
        com.ab.http.e.a(this).a(serverUrl, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is a JSON object whose "content" field is itself a JSON string
                    // holding boolean "flag" and text "message"; empty content does nothing, and a
                    // parse error is only logged, so the activity stays open.
                    JSONObject resultObj = new JSONObject(result);
                    String resultStr = Function.getInstance().getString(resultObj, "content");
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject contentObj = new JSONObject(resultStr);
                        boolean doStatus = Function.getInstance().getBoolean(contentObj, "flag");
                        //保存成功
                        if (doStatus) {
                            SystemUtils.hideSoftInputForView(contentEdit);
                            Intent intent = new Intent();
                            intent.putExtra("content", content);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else { //保存失败
                            String msg = Function.getInstance().getString(contentObj, "message");
                            MessageUtils.getInstance().showToastWithContext(MobileOfficeEditActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
