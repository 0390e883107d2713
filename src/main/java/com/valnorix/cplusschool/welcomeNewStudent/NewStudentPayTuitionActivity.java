/*
 * Shows a new student's fee record and lets staff record or review tuition payment. onCreate binds
 * the views and shows the three fee amounts passed in the intent, then requests the student's
 * record using the student number from the intent. Once that request finishes, setListener wires
 * the buttons and text watchers. The mType extra, kept in entryType, selects the role: 1 makes the
 * loan amount editable, 8 the actual fee, and 9 shows agree and refund buttons that post an audit
 * result. presetFee, actualFee and loanAmount are shared by the watchers, refreshBalance and the
 * submit paths, and each of them computes the outstanding balance as presetFee minus actualFee
 * minus loanAmount.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.bumptech.glide.Glide;
import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新生缴费View
 */

public class NewStudentPayTuitionActivity extends ImmersiveBaseActivity {

    /**
     * Filled only by getData from the record's "yhbh" value and stays null until then. It is sent
     * as "xh" or "zkz" by every later request.
     */
    private String studentId;//用户编号

    private TextView titleText;// 标题头
    private ImageView returnButton;//返回按钮

    private TextView descriptionText;//说明文字
    private ImageView statusImage;//报到状态显示

    //个人信息栏
    private TextView nameText;//姓名
    private TextView sexText;//性别
    private TextView birthdayText;//出生日期
    private TextView unitText;//单位名称
    private TextView classText;//班级
    private TextView nationText;//民族
    private EditText homeAddressEdit;//家庭地址
    private EditText postalCodeEdit;
    private EditText politicalEdit;

    //缴费信息栏
    private TextView totalFeeText;//预计学费
    private RelativeLayout loanLayout;
    private RelativeLayout actualFeeLayout;
    private TextView loanHintText;
    private TextView actualFeeHintText;
    private EditText loanEdit;//助学贷款
    private EditText actualFeeEdit;//实缴学费
    private TextView totalText;//本次需补缴


    //按钮
    private LinearLayout buttonLayout;
    private TextView agreeText;
    private TextView refundText;

    private TextView submitText;

    /**
     * Pattern "0.00" always gives two decimals and no grouping, so 1234.5 becomes "1234.50".
     */
    private DecimalFormat decimalFormat;

    /**
     * Supplies the stored ROLE_ID, which submitStudentLoan and updateAuditState send as "shr"
     * (empty string if none is stored).
     */
    private SharePreferenceUtils prefs;

    /**
     * Read from the mType extra with default 0. Any value other than 1, 8 or 9 takes the default
     * branch of updateStatusView: every hint and button is hidden and both fee fields are
     * unfocusable.
     */
    private int entryType;

    /**
     * These three start from the intent extras. The two amount watchers then overwrite actualFee
     * and loanAmount on every edit, so the submit paths read what is currently typed, not the
     * values passed in.
     */
    private double presetFee; //预计学费
    private double actualFee;//实际缴费
    private double loanAmount;//已办助学贷款的金额

    @Override
    protected void getData() {
        super.getData();

        // The record is looked up by "kh", taken from the newStudentNum extra.
        ServerRequestParams params = new ServerRequestParams("getStudentLstd");
        params.put("kh", getIntent().getStringExtra("newStudentNum"));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {

            @Override
            public void handleData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String mdata = Function.getInstance().getString(jsonObject, "data");
                    // The "data" member holds a JSON string that is parsed a second time. A
                    // JSONException at any step is caught below, which leaves the later views
                    // unfilled and may leave studentId unset.
                    JSONObject dataObject = new JSONObject(mdata);

                    studentId = Function.getInstance().getString(dataObject, "yhbh");
                    nameText.setText(Function.getInstance().getString(dataObject, "xm"));
                    sexText.setText(Function.getInstance().getString(dataObject, "sex"));
                    birthdayText.setText(Function.getInstance().getString(dataObject, "csrq"));
                    unitText.setText(Function.getInstance().getString(dataObject, "dwbzmc"));
                    classText.setText(Function.getInstance().getString(dataObject, "bjm"));
                    nationText.setText(Function.getInstance().getString(dataObject, "mz"));
                    homeAddressEdit.setText(Function.getInstance().getString(dataObject, "jtdz"));
                    postalCodeEdit.setText(Function.getInstance().getString(dataObject, "yzbm"));
                    politicalEdit.setText(Function.getInstance().getString(dataObject, "zzmmmc"));
                    //sfbd:是否报到，"t"为已报到
                    String isfbd = Function.getInstance().getString(dataObject, "sfbd");
                    // Comparing from the literal means a null sfbd value takes the not-reported
                    // image branch instead of throwing.
                    if ("t".equals(isfbd)) {
                        Glide.with(NewStudentPayTuitionActivity.this)
                                .load(R.mipmap.wel_new_stu_yibaodao)
                                .into(statusImage);
                    } else {
                        Glide.with(NewStudentPayTuitionActivity.this)
                                .load(R.mipmap.wel_new_stu_weibaodao)
                                .into(statusImage);
                    }
                    //xgstatus:审核状态 0审核中，1审核通过，2审核失败
                    int auditState = Function.getInstance().getInteger(dataObject, "xgstatus");
                    // Needs the views bound in init. It chooses the visible controls from
                    // entryType and this state, then sets which fields can take focus.
                    updateStatusView(auditState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Listeners are attached only here, so the buttons and watchers do nothing while
                // the record loads. The setText calls in showFeeValues during init also run before
                // any watcher exists.
                setListener();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // Created before showFeeValues runs at the end of init, because that method formats with
        // it.
        decimalFormat = new DecimalFormat("0.00");
        prefs = new SharePreferenceUtils(this);

        // The role number that every branch below depends on. See the entryType field.
        entryType = getIntent().getIntExtra("mType", 0);

        returnButton = (ImageView) findViewById(R.id.iv_return);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("缴费情况");

        descriptionText = (TextView) findViewById(R.id.tv_des);
        statusImage = (ImageView) findViewById(R.id.iv_sfbd);

        nameText = (TextView) findViewById(R.id.tv_name);
        sexText = (TextView) findViewById(R.id.tv_sex);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        unitText = (TextView) findViewById(R.id.tv_yb);
        classText = (TextView) findViewById(R.id.tv_bj);
        nationText = (TextView) findViewById(R.id.tv_mz);
        homeAddressEdit = (EditText) findViewById(R.id.et_jtdz);
        postalCodeEdit = (EditText) findViewById(R.id.et_youb);
        politicalEdit = (EditText) findViewById(R.id.et_zzmm);

        totalFeeText = (TextView) findViewById(R.id.tv_zje);
        loanLayout = (RelativeLayout) findViewById(R.id.rl_dk);
        actualFeeLayout = (RelativeLayout) findViewById(R.id.rl_sjjf);
        loanHintText = (TextView) findViewById(R.id.tv_daikuan_tishi);
        actualFeeHintText = (TextView) findViewById(R.id.tv_shijijiaofei_tishi);
        loanEdit = (EditText) findViewById(R.id.et_ybzxdk);
        actualFeeEdit = (EditText) findViewById(R.id.et_sjzje);
        totalText = (TextView) findViewById(R.id.tv_qianfei);

        agreeText = (TextView) findViewById(R.id.tv_agree);
        refundText = (TextView) findViewById(R.id.tv_tuihui);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);

        submitText = (TextView) findViewById(R.id.tv_submit);

        // Each amount defaults to 0.0 when its extra is absent.
        presetFee = getIntent().getDoubleExtra("yjxf", 0.0);
        actualFee = getIntent().getDoubleExtra("sjjf", 0.0);
        loanAmount = getIntent().getDoubleExtra("dk", 0.0);
        // Must come after the fee fields and views are set, since it writes all three amounts and
        // the balance.
        showFeeValues();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_pay_tuition);
        KeyboardLayoutFixer.assistActivity(this);
        // init must run before getData, because handleData writes into the views init binds.
        init();
        getData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        refundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refund only acts for role 9, where it posts audit state 2 directly, without a
                // confirmation dialog.
                if (entryType == 9) {
                    updateAuditState(2);
                }
            }
        });

        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree only acts for role 9, and it first shows a confirmation dialog before
                // posting state 1.
                if (entryType == 9) {
                    showGreenChannelDialog();
                }
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role 1: if both amounts are exactly 0, a dialog offering submitStudentLoan is
                // shown; otherwise the payment is posted directly.
                if (entryType == 1) {
                    if (actualFee == 0.0 && loanAmount == 0.0) {
                        showResetDialog();
                    } else {
                        submitPayment();
                    }
                } else if (entryType == 8) {//财务缴费
                    // Example: presetFee 5000, actualFee 4000, loanAmount 0 gives 1000, which is
                    // above zero, so the confirm dialog appears before submitting. A balance of
                    // zero or less submits at once.
                    double value = SystemUtils.preciseSubtract(SystemUtils.preciseSubtract(presetFee, actualFee), loanAmount);
                    if (value > 0) {
                        String msg = NewStudentPayTuitionActivity.this.getString(R.string.jiaifei_caiwu_trip);
                        showConfirmDialog(msg);
                    } else {
                        submitPayment();
                    }
                }
            }
        });

        loanEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String loanAmountStr = s.toString();
                // An empty field counts as 0, so clearing the box resets the balance instead of
                // keeping the old amount. Text that Double.parseDouble cannot read, such as a
                // lone "." or "-", also counts as 0.
                double value;
                try {
                    value = !TextUtils.isEmpty(loanAmountStr) ? Double.parseDouble(loanAmountStr) : 0;
                } catch (NumberFormatException ex) {
                    value = 0;
                }
                // Stored before refreshBalance so the displayed balance uses the new value.
                loanAmount = value;
                refreshBalance();
            }

        });

        actualFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String actualFeeAmountStr = s.toString();
                // Empty or unparseable text counts as 0 here too, as in the loan watcher.
                double value;
                try {
                    value = !TextUtils.isEmpty(actualFeeAmountStr) ? Double.parseDouble(actualFeeAmountStr) : 0;
                } catch (NumberFormatException ex) {
                    value = 0;
                }
                actualFee = value;
                // Keeps the caret at the end after each change. setSelection does not change the
                // text, so this watcher is not called again.
                actualFeeEdit.setSelection(actualFeeEdit.getText().length());
                refreshBalance();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitStudentLoan() {
        String loanAmountStr = loanEdit.getText().toString();
        // Both fields must be non-empty, or a toast is shown and nothing is sent. Their raw text
        // is sent, not the parsed doubles, so "0" and "0.00" go out as typed.
        if (TextUtils.isEmpty(loanAmountStr)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入已办助学贷款的金额");
            return;
        }
        String actualFeeStr = actualFeeEdit.getText().toString();
        if (TextUtils.isEmpty(actualFeeStr)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入实际缴费金额");
            return;
        }

        ServerRequestParams params = new ServerRequestParams("addStudentLstd");
        params.put("xh", studentId);
        params.put("ybzxje", loanAmountStr);
        params.put("sjjnje", actualFeeStr);
        // Sends the balance text exactly as displayed, for example "500.00", or "0" when nothing
        // remains.
        params.put("hjje", totalText.getText().toString());
        params.put("shr", prefs.getString("ROLE_ID", ""));
        params.put("jtdz", homeAddressEdit.getText().toString());
        params.put("yzbm", postalCodeEdit.getText().toString());

        // These six amounts are always sent as the constant 0, whatever the fee values are.
        params.put("yjnxf", 0);
        params.put("yjnzsf", 0);
        params.put("yjnqtfy", 0);
        params.put("yjxf", 0);
        params.put("yjssf", 0);
        params.put("yjqtf", 0);

        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = Function.getInstance().getString(jsonObject, "msg");
                    // The server's msg is shown in a dialog; dismissing it through its b callback
                    // finishes the activity.
                    showResultDialog(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the b callback does anything here: it calls updateAuditState(1). The a callback is
     * empty.
     */
    private void showGreenChannelDialog() {
        new MessageDialog.Builder(this)
                .l(R.string.trip)
                .k(R.string.comfirm_green_channel)
                .j(R.string.commit)
                .i(R.string.cancel)
                .a(new com.hjq.dialog.e() {
                    @Override
                    public void b(Dialog dialog) {
                        updateAuditState(1);
                    }

                    @Override
                    public void a(Dialog dialog) {

                    }
                })
                .i();
    }

    private void submitPayment() {
        // The amounts are sent as Java double strings, so 1500 goes out as "1500.0", not through
        // decimalFormat.
        ServerRequestParams params = new ServerRequestParams("changeStuoweState");
        params.put("zkz", studentId);
        params.put("sjxf", "" + actualFee);
        params.put("ybzxje", "" + loanAmount);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {

            @Override
            public void handleData(String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // The balance is recomputed from the same fields that were just sent. Example
                    // for role 1: presetFee 5000, actualFee 0, loanAmount 3000 gives 2000, so the
                    // loan-success message is shown instead of opening the card screen.
                    double value = SystemUtils.preciseSubtract(SystemUtils.preciseSubtract(presetFee, actualFee), loanAmount);
                    if (value > 0) {
                        if (entryType == 1) {
                            String msg = NewStudentPayTuitionActivity.this.getString(R.string.submit_daikuan_success_trip);
                            showResultDialog(msg);
                        } else if (entryType == 8) {//财务缴费
                            showResultDialog("保存成功，请提醒学生继续缴纳学费或者去学院处缴纳贷款。");
                        }
                    } else {
                        if(entryType == 1){
                            String msg = Function.getInstance().getString(jsonObject, "msg");
                            MessageUtils.getInstance().showToastMessage(msg);

                            // Role 1 with nothing owed shows the server msg as a toast, then opens
                            // the card screen with the student number and role and finishes.
                            // Unlike showResultDialog, no RESULT_OK is set on this path.
                            Intent intent = new Intent(NewStudentPayTuitionActivity.this.activity,MyDigitalStudentCardActivity.class);
                            intent.putExtra("newStudentNum",studentId);
                            intent.putExtra("mType", entryType);
                            startActivity(intent);
                            finish();
                        }else if(entryType == 8){
                            String msg = NewStudentPayTuitionActivity.this.getString(R.string.submit_success_caiwu_trip);
                            showResultDialog(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The address, postal code and political fields are locked for every role. Role 1 unlocks and
     * highlights only the loan row, role 8 only the actual-fee row, and any other role unlocks
     * neither.
     */
    private void updateInputFocus() {
        politicalEdit.setFocusable(false);
        postalCodeEdit.setFocusable(false);
        homeAddressEdit.setFocusable(false);

        if (entryType == 1) {
            loanEdit.setFocusable(true);
            loanEdit.requestFocus();
            actualFeeEdit.setFocusable(false);
            loanLayout.setBackgroundColor(getResources().getColor(R.color.face_collection_zheng));
        } else if (entryType == 8) {
            loanEdit.setFocusable(false);
            actualFeeEdit.setFocusable(true);
            actualFeeEdit.requestFocus();
            actualFeeLayout.setBackgroundColor(getResources().getColor(R.color.face_collection_zheng));
        } else {
            loanEdit.setFocusable(false);
            actualFeeEdit.setFocusable(false);
        }
    }

    private void refreshBalance() {
        // Example: 5000 − 3000 − 1500 = 500, shown as "500.00". With a loan of 2500 the result is
        // −500, which is shown as "0", so overpayment never appears as a negative balance.
        double value = SystemUtils.preciseSubtract(SystemUtils.preciseSubtract(presetFee, actualFee), loanAmount);
        if (value > 0) {
            totalText.setText("" + decimalFormat.format(value));
        } else {
            totalText.setText("0");
        }
    }

    private void showFeeValues() {
        totalFeeText.setText("" + decimalFormat.format(presetFee));
        // A zero amount is shown as "0", anything else with two decimals. The caret is then placed
        // at the end of the text.
        loanEdit.setText(loanAmount == 0 ? "0" : "" + decimalFormat.format(loanAmount));
        loanEdit.setSelection(loanEdit.length());
        actualFeeEdit.setText(actualFee != 0 ? "" + decimalFormat.format(actualFee) : "0");
        actualFeeEdit.setSelection(actualFeeEdit.length());

        refreshBalance();
    }

    /**
     * Used by role 1 when both amounts are zero. Only the b callback acts: it calls
     * submitStudentLoan, which rejects empty fields before sending.
     */
    private void showResetDialog() {
        new MessageDialog.Builder(this)
                .l(R.string.trip)
                .k(R.string.green_channel_trip)
                .j(R.string.btn_green_channel)
                .i(R.string.reset_input)
                .a(false)
                .a(new com.hjq.dialog.e() {
                    @Override
                    public void b(Dialog dialog) {
                        submitStudentLoan();
                    }

                    @Override
                    public void a(Dialog dialog) {

                    }
                })
                .i();
    }


    /**
     * Runs after the record loads, and sets which hints and buttons show for the role and audit
     * state.
     */
    private void updateStatusView(int auditState) {
        switch (entryType) {
            case 1:
                descriptionText.setVisibility(View.GONE);
                actualFeeHintText.setVisibility(View.GONE);
                loanHintText.setVisibility(View.VISIBLE);
                loanHintText.setText(getString(R.string.new_student_wel_daikuan));
                // States 0, 1 and 2 show a status line. −1, and any other state, leaves the
                // description hidden.
                if (auditState == -1) {
                    descriptionText.setVisibility(View.GONE);
                } else if (auditState == 0) {
                    descriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setText("正在审核中");
                } else if (auditState == 1) {
                    descriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setText("审核通过");
                } else if (auditState == 2) {
                    descriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setText("审核失败,可以重新编辑后再次提交");
                }

                // Role 1 can submit only for −1 or 2. In every role 1 case the agree/refund row
                // stays hidden.
                if (auditState==-1 || auditState == 2) {
                    submitText.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    submitText.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                }
                break;
            case 9:
                // Role 9 shows the agree/refund row only while the audit state is 0; otherwise it
                // shows no actions at all.
                if (auditState == 0) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    submitText.setVisibility(View.GONE);
                } else {
                    buttonLayout.setVisibility(View.GONE);
                    submitText.setVisibility(View.GONE);
                }
                loanHintText.setVisibility(View.GONE);
                actualFeeHintText.setVisibility(View.GONE);
                break;
            case 8:
                // Role 8 always gets the submit button, whatever the audit state is.
                submitText.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);

                descriptionText.setVisibility(View.GONE);
                loanHintText.setVisibility(View.GONE);
                actualFeeHintText.setVisibility(View.VISIBLE);
                actualFeeHintText.setText(getString(R.string.new_student_wel_caiwu));
                break;
            default:
                descriptionText.setVisibility(View.GONE);
                loanHintText.setVisibility(View.GONE);
                actualFeeHintText.setVisibility(View.GONE);
                submitText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                break;
        }

        // Called last so that focus follows the role just applied.
        updateInputFocus();
    }


    /**
     * Sends the chosen state as "shzt" and the role number as "shr_role". The reply is parsed, but
     * only the state passed in picks the message, and a state other than 1 or 2 shows nothing.
     */
    private void updateAuditState(final int auditState) {
        ServerRequestParams params = new ServerRequestParams("updateStudentLstdSh");
        params.put("xh", studentId);
        params.put("shzt", auditState);
        params.put("shr_role", entryType);
        params.put("shr", prefs.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject dataObject = new JSONObject(data);

                    if (auditState == 1) {
                        showResultDialog("办理成功,请前往学院处重新扫码报到!");
                    } else if (auditState == 2) {
                        showResultDialog("已拒绝,请告知学生到财务处重新缴费后到学院处报到。");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dismissing through its b callback always finishes the activity, and sets RESULT_OK first
     * only for role 1.
     */
    private void showResultDialog(String msg) {
        new MessageDialog.Builder(this)
                .l(R.string.trip)
                .c(msg)
                .j(R.string.ok)
                .a((CharSequence) null)
                .a(false)
                .a(new com.hjq.dialog.e() {
                    @Override
                    public void b(Dialog dialog) {
                        if (entryType == 1) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }

                    @Override
                    public void a(Dialog dialog) {

                    }
                })
                .i();
    }

    /**
     * Used by role 8 when a balance remains after submitting. Its b callback posts the payment
     * anyway.
     */
    private void showConfirmDialog(String msg) {
        new MessageDialog.Builder(this)
                .l(R.string.trip)
                .c(msg)
                .j(R.string.contacts_detail_bc)
                .i(R.string.reset_input)
                .a(new com.hjq.dialog.e() {
                    @Override
                    public void b(Dialog dialog) {
                        submitPayment();
                    }

                    @Override
                    public void a(Dialog dialog) {

                    }
                })
                .i();
    }
}
