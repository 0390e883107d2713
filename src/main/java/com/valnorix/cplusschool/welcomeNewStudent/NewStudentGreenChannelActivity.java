/*
 * Screen for a new student's green-channel record, fetched by the card number passed in the
 * intent: staff either enter fee, loan and payment figures or approve or return an existing
 * application, depending on the "mType" extra. onCreate binds the views in init, then getData
 * posts getStudentLstd and its handler fills the views and the cached fee fields, stops with a
 * closing dialog when the student is unregistered or the payment flag is "f", and lets
 * updateStatusView decide which buttons show and whether fields stay editable. Listeners are
 * attached from the handler's onFinish, not from onCreate. recalculateTotal, updateFeeAllocation
 * and onLoanAmountChanged share the fee fields, and writing to the actual-pay input re-enters its
 * own watcher.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStudentGreenChannelActivity extends ImmersiveBaseActivity
{
    /**
     * Read from the "mType" extra with default 0. Any value other than 4 to 7 takes the last
     * branch of updateStatusView, which hides the buttons and locks the inputs.
     */
    private int entryType; // 4 - 录入页面， 5、7 - 审核查看页面， 6 - 仅查看页面
    /**
     * Filled from "yhbh" in the fetched record and sent as "xh" by both submit requests. It stays
     * null until getData has parsed a response.
     */
    private String studentId;
    private ImageView returnButton;
    private TextView titleView;
    private TextView descView;
    private ImageView registrationImage;
    private TextView nameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView unitView; // 隶属单位
    private TextView classView;
    private TextView ethnicityView;
    private EditText homeAddressInput; // 家庭地址
    private EditText postalCodeInput; // 邮编
    private EditText politicalStatusInput; // 政治面貌
    private TextView totalFeeView; // 总金额
    private EditText tuitionInput;
    private EditText accommodationInput;
    private EditText otherFeeInput;
    private EditText loanInput;
    private EditText actualPayInput;
    private TextView actualTuitionView; //学生实际缴纳学费
    private TextView actualAccommodationView;
    private TextView actualOtherFeeView;
    private TextView repaymentView;
    private TextView submitButton;
    private TextView rejectButton;
    private LinearLayout buttonLayout;

    /**
     * Cached integer amounts. They are first loaded from the server and then overwritten by
     * recalculateTotal whenever a fee input changes. totalFee is always their sum and is both the
     * cap on the actual payment and the threshold for a full loan.
     */
    private int tuitionFee; // 学费
    private int accommodationFee; // 住宿费
    private int otherFee; //其他费用
    private int totalFee; // 应缴费用总和
    private SharePreferenceUtils prefs;

    @Override
    protected void init()
    {
        super.init();
        // Holds the stored "ROLE_ID", which both requests send as the reviewer "shr".
        prefs = new SharePreferenceUtils(this);
        entryType = getIntent().getIntExtra("mType", 0);
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("绿色通道");
        descView = findViewById(R.id.tv_des);
        registrationImage = findViewById(R.id.iv_sfbd); // 是否报到
        nameView = findViewById(R.id.tv_name);
        sexView = findViewById(R.id.tv_sex);
        birthdayView = findViewById(R.id.tv_birthday);
        unitView = findViewById(R.id.tv_yb);
        classView = findViewById(R.id.tv_bj);
        ethnicityView = findViewById(R.id.tv_mz);
        homeAddressInput = findViewById(R.id.et_jtdz);
        postalCodeInput = findViewById(R.id.et_youb);
        politicalStatusInput = findViewById(R.id.et_zzmm);
        totalFeeView = findViewById(R.id.tv_zje);
        tuitionInput = findViewById(R.id.et_xuefei);
        accommodationInput = findViewById(R.id.et_zsf);
        otherFeeInput = findViewById(R.id.et_qtf);
        loanInput = findViewById(R.id.et_ybzxdk);
        actualPayInput = findViewById(R.id.et_sjzje);
        actualTuitionView = findViewById(R.id.tv_sjxf);
        actualAccommodationView = findViewById(R.id.tv_sjzsf);
        actualOtherFeeView = findViewById(R.id.tv_sjqtf);
        repaymentView = findViewById(R.id.tv_huanjiao);
        submitButton = findViewById(R.id.tv_submit);
        rejectButton = findViewById(R.id.tv_tuihui);
        buttonLayout = findViewById(R.id.ll_btn);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_huan_jiaofei);
        KeyboardLayoutFixer.assistActivity(this);
        // init has to run before getData, because the response handler writes straight into the
        // views that init binds.
        init();
        getData();
    }

    @Override
    protected void getData()
    {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getStudentLstd");
        // The server looks the record up by "kh", which comes from the "newStuNum" intent extra.
        params.put("kh", getIntent().getStringExtra("newStuNum"));
        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params)
        {

            @Override
            public void handleData(String data)
            {
                try
                {
                    // The response carries a "data" string that is itself JSON, so it is parsed
                    // twice. If either parse fails, filling stops at that point, updateStatusView
                    // is never reached and only a stack trace is printed.
                    JSONObject json = new JSONObject(data);
                    data = Function.getInstance().getString(json, "data");
                    JSONObject info = new JSONObject(data);
                    studentId = Function.getInstance().getString(info, "yhbh");
                    nameView.setText(Function.getInstance().getString(info, "xm"));
                    sexView.setText(Function.getInstance().getString(info, "sex"));
                    birthdayView.setText(Function.getInstance().getString(info, "csrq"));
                    unitView.setText(Function.getInstance().getString(info, "dwbzmc"));
                    classView.setText(Function.getInstance().getString(info, "bjm"));
                    ethnicityView.setText(Function.getInstance().getString(info, "mz"));
                    homeAddressInput.setText(Function.getInstance().getString(info, "jtdz"));
                    postalCodeInput.setText(Function.getInstance().getString(info, "yzbm"));
                    politicalStatusInput.setText(Function.getInstance().getString(info, "zzmmmc"));
                    tuitionFee = Function.getInstance().getInteger(info, "jbxf");
                    accommodationFee = Function.getInstance().getInteger(info, "zsf");
                    otherFee = Function.getInstance().getInteger(info, "qtfy");
                    // Example: jbxf 5000, zsf 1200 and qtfy 300 give a total of 6500, which is
                    // shown in totalFeeView.
                    totalFee = tuitionFee + accommodationFee + otherFee;
                    tuitionInput.setText(tuitionFee + "");
                    accommodationInput.setText(accommodationFee + "");
                    otherFeeInput.setText(otherFee + "");
                    totalFeeView.setText(totalFee + "");

                    String isRegistration = Function.getInstance().getString(info, "sfbd");
                    // Only "t" shows the registered image, and every other value shows the
                    // not-registered one. Only an exact "f" blocks the flow below, so an empty or
                    // other flag continues.
                    if ("t".equals(isRegistration))
                    {
                        Glide.with(NewStudentGreenChannelActivity.this).load(R.mipmap.wel_new_stu_yibaodao).into(registrationImage);
                    } else
                    {
                        Glide.with(NewStudentGreenChannelActivity.this).load(R.mipmap.wel_new_stu_weibaodao).into(registrationImage);
                    }
                    if ("f".equals(isRegistration))
                    {
                        // Returning here skips the payment check and updateStatusView. Confirming
                        // the dialog finishes the activity.
                        showResultDialog("该生未报到,不可用绿色通道");
                        return;
                    }

                    // Same rule as the registration flag: only a literal "f" stops the screen.
                    String isPayment = Function.getInstance().getString(info, "sfjf");
                    if ("f".equals(isPayment))
                    {
                        showResultDialog("不可用绿色通道");
                        return;
                    }

                    // Application state as read by updateStatusView: -1 means no application, 0
                    // pending, 1 approved and 2 returned.
                    int xgStatus = Function.getInstance().getInteger(info,
                            "xgstatus");
                    // 更新界面
                    if (entryType == 4 && xgStatus == -1)
                    {
                        // For a fresh entry only the loan amount is prefilled. Actual pay is left
                        // blank and the derived amounts show 0 until the user types a payment.
                        // Every other combination shows the stored split.
                        loanInput.setText(Function.getInstance().getInteger(info, "ybzxje") + "");
                        actualPayInput.setText("");
                        actualTuitionView.setText("0");
                        actualAccommodationView.setText("0");
                        actualOtherFeeView.setText("0");
                        repaymentView.setText("0");
                    } else
                    {
                        loanInput.setText(Function.getInstance().getInteger(info, "ybzxje") + "");
                        actualPayInput.setText(Function.getInstance().getInteger(info, "sjjnje") + "");
                        actualTuitionView.setText(Function.getInstance().getInteger(info, "yjnxf") + "");
                        actualAccommodationView.setText(Function.getInstance().getInteger(info, "yjnzsf") + "");
                        actualOtherFeeView.setText(Function.getInstance().getInteger(info, "yjnqtfy") + "");
                        repaymentView.setText(Function.getInstance().getInteger(info, "hjej") + "");
                    }
                    // Runs last, so any field locking applies to values that have already been
                    // filled in.
                    updateStatusView(xgStatus);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Listeners are registered here, once the request has finished. No TextWatcher
                // exists before this call, so the setText calls in handleData only reach watchers
                // if onFinish has already run.
                setListener();
            }
        });
    }

    @Override
    protected void setListener()
    {
        super.setListener();
        // Return means audit state 2. The same button is hidden for entry type 4.
        rejectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 审核退回
                submitAudit(2);
            }
        });

        // Type 4 submits a new entry, and types 5 and 7 approve with state 1. Any other type does
        // nothing here, and updateStatusView hides the layout for those types anyway.
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only types 4, 5 and 7 act on submit. Types 6 and others hide the button layout.
                if (entryType == 4)
                {// 录入提交
                    submitNewStudent();
                } else if (entryType == 5 || entryType == 7)
                {// 审核通过
                    submitAudit(1);
                }
            }
        });

        // Each edit of the three fee inputs recalculates the total and the split. recalculateTotal
        // may rewrite actual pay, which fires that field's watcher too.
        tuitionInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                recalculateTotal();
            }
        });

        accommodationInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                recalculateTotal();
            }
        });


        otherFeeInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                recalculateTotal();
            }
        });

        loanInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String loanMoneyStr = s.toString();
                int loanMoney ;
                if(!TextUtils.isEmpty(loanMoneyStr)){
                    loanMoney = Integer.parseInt(loanMoneyStr);
                }else{
                    loanMoney = 0;
                }
                // An empty loan field counts as 0. Example: clearing it with a total of 6500 gives
                // 0 < 6500, so actual pay becomes editable again and is cleared.
                onLoanAmountChanged(loanMoney);
            }
        });

        actualPayInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String actualPayStr = editable.toString();
                int actualPay;
                if(!TextUtils.isEmpty(actualPayStr)){
                    actualPay = Integer.parseInt(actualPayStr);
                }else{
                    actualPay = 0;
                }
                // Clamps the payment to the total. Example: with a total of 6500, typing 7000
                // writes back "6500". That setText fires this watcher again, and on that pass 6500
                // is not greater than the total, so updateFeeAllocation runs.
                if(actualPay > totalFee){
                    actualPayInput.setText(totalFee + "");
                    // setText moves the cursor, so it is put back at the end for further typing.
                    actualPayInput.setSelection(actualPayInput.getText().length());
                }else{
                    updateFeeAllocation();
                }

            }
        });

        returnButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes without setting a result, unlike the result dialog, which sets RESULT_OK.
                finish();
            }
        });
    }

    /**
     * Sends audit state 1 for approval or 2 for return. entryType is sent as the reviewer role, so
     * only 5 or 7 reach this call through the visible buttons.
     */
    private void submitAudit(int status)
    {
        ServerRequestParams params = new ServerRequestParams(
                "updateStudentLstdSh");
        params.put("xh", studentId);
        params.put("shzt", status);
        params.put("shr_role", entryType);
        params.put("shr", prefs.getString("ROLE_ID", ""));

        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(NewStudentGreenChannelActivity.this, true, params)
                {
                    @Override
                    public void handleData(String data)
                    {
                        // A success dialog appears only for the two states used here, and
                        // confirming it closes the screen.
                        if (status == 1)
                        {
                            // 审核通过
                            showResultDialog("绿色通道,审核通过");
                        } else if (status == 2)
                        {
                            // 审核不通过
                            showResultDialog("绿色通道,审核已被退回");
                        }
                    }
                });
    }

    /**
     * Checks tuition, accommodation, other fee, loan and actual pay in that order. The first empty
     * one shows a toast and nothing is sent.
     */
    private void submitNewStudent()
    {
        String txt = tuitionInput.getText().toString();
        if (TextUtils.isEmpty(txt))
        {
            MessageUtils.getInstance().showToastWithContext(
                    NewStudentGreenChannelActivity.this, "请输入学费");
            return;
        }

        txt = accommodationInput.getText().toString();
        if (TextUtils.isEmpty(txt))
        {
            MessageUtils.getInstance().showToastWithContext(
                    NewStudentGreenChannelActivity.this, "请输入住宿费");
            return;
        }

        txt = otherFeeInput.getText().toString();
        if (TextUtils.isEmpty(txt))
        {
            MessageUtils.getInstance().showToastWithContext(
                    NewStudentGreenChannelActivity.this, "请输入其他费用");
            return;
        }


        String ybzxje = loanInput.getText().toString();
        if (TextUtils.isEmpty(ybzxje))
        {
            MessageUtils.getInstance().showToastWithContext(
                    NewStudentGreenChannelActivity.this, "请输入已办助学贷款的金额");
            return;
        }

        final String sjjnje = actualPayInput.getText().toString();
        if (TextUtils.isEmpty(sjjnje))
        {
            MessageUtils.getInstance().showToastWithContext(
                    NewStudentGreenChannelActivity.this, "请输入实际缴费金额");
            return;
        }

        // The derived amounts are sent as their displayed text, so they must already be filled by
        // updateFeeAllocation or onLoanAmountChanged before submit. The required non-empty actual
        // pay ensures one of the two has run.
        ServerRequestParams params = new ServerRequestParams("addStudentLstd");
        params.put("xh", studentId);
        params.put("ybzxje", ybzxje);
        params.put("sjjnje", sjjnje);
        params.put("yjnxf", actualTuitionView.getText().toString());
        params.put("yjnzsf", actualAccommodationView.getText().toString());
        params.put("yjnqtfy", actualOtherFeeView.getText().toString());
        params.put("hjje", repaymentView.getText().toString());
        params.put("shr",prefs.getString("ROLE_ID", ""));

        // The fee amounts, home address and postal code are taken from the inputs as typed.
        // Political status is shown but is not part of this request.
        params.put("yjxf", tuitionInput.getText().toString());
        params.put("yjssf", accommodationInput.getText().toString());
        params.put("yjqtf", otherFeeInput.getText().toString());
        params.put("jtdz", homeAddressInput.getText().toString());
        params.put("yzbm", postalCodeInput.getText().toString());

        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(NewStudentGreenChannelActivity.this, true, params)
                {


                    @Override
                    public void handleData(String data)
                    {
                        try
                        {
                            final JSONObject json = new JSONObject(data);
                            // Whatever "msg" the server returns is shown, and confirming it ends
                            // the activity with RESULT_OK.
                            final String msg = Function.getInstance().getString(json, "msg");
                            showResultDialog(msg);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 将所有输入框设为不可编辑
     */
    private void disableInputs()
    {
        // Making the inputs non-focusable stops typing without changing what they display. All
        // eight EditTexts are covered, including address and political status.
        homeAddressInput.setFocusable(false);
        postalCodeInput.setFocusable(false);
        politicalStatusInput.setFocusable(false);
        tuitionInput.setFocusable(false);
        accommodationInput.setFocusable(false);
        otherFeeInput.setFocusable(false);
        loanInput.setFocusable(false);
        actualPayInput.setFocusable(false);
    }

    /**
     * 根据用户输入的实际缴纳费用刷新费用分配
     */
    private void updateFeeAllocation(){
        // Splits the payment in a fixed order: tuition first, then accommodation, then other fees.
        // An empty payment counts as 0.
        String actualPayStr = actualPayInput.getText().toString();
        int actualPayMoney;
        if (!TextUtils.isEmpty(actualPayStr))
        {
            actualPayMoney = Integer.parseInt(actualPayStr);
        }else{
            actualPayMoney = 0;
        }

        // Example with 5000/1200/300: a payment of 3000 shows 3000, 0 and 0, and 3500 still owed.
        if (actualPayMoney < tuitionFee)
        {
            // 所交学费不够学费，则全用于学费
            actualTuitionView.setText(actualPayMoney + "");
            actualAccommodationView.setText("0");
            actualOtherFeeView.setText("0");
        } else if (actualPayMoney < tuitionFee + accommodationFee && actualPayMoney >= tuitionFee)
        {
            // 学费缴足，住宿费不足缴足，住宿费费用由所缴总金额减去学费
            actualTuitionView.setText("" + tuitionFee);
            // Example: a payment of 5600 shows tuition 5000, accommodation 600 and other 0.
            actualAccommodationView.setText("" + (actualPayMoney - tuitionFee));
            actualOtherFeeView.setText("0");
        } else
        {
            // 缴足住宿费
            actualTuitionView.setText("" + tuitionFee);
            // Reached only when the payment covers tuition plus accommodation, for example 6000 or
            // more with the figures above.
            final int actualAccommodationPay = actualPayMoney - tuitionFee;
            if (actualAccommodationPay < accommodationFee)
            {
                // 不够住宿费，则全部用于缴纳住宿费
                actualAccommodationView.setText("" + actualAccommodationPay);
            } else
            {
                // 住宿费可以缴足
                actualAccommodationView.setText("" + accommodationFee);
                // Whatever remains after tuition and accommodation goes to other fees. Example:
                // 6500 leaves 300. Because the payment is clamped to the total, this never exceeds
                // otherFee.
                int actualOtherPay = actualPayMoney - tuitionFee - accommodationFee;
                actualOtherFeeView.setText("" + actualOtherPay);
            }
        }

        // The amount still owed is the total minus the payment. Example: 6500 - 5600 = 900, which
        // is submitted as "hjje".
        int refund = totalFee - actualPayMoney;
        repaymentView.setText("" + refund);
    }

    /**
     * 刷新金钱相关的输入框
     */
    private void recalculateTotal()
    {
        // An empty fee input counts as 0, so clearing tuition with 1200 and 300 left gives a total
        // of 1500.
        tuitionFee = TextUtils.isEmpty(tuitionInput.getText().toString()) ? 0
                : Integer.parseInt(tuitionInput.getText().toString());
        accommodationFee = TextUtils.isEmpty(accommodationInput.getText().toString()) ? 0
                : Integer.parseInt(accommodationInput.getText().toString());
        otherFee = !TextUtils.isEmpty(otherFeeInput.getText().toString()) ? Integer
                .parseInt(otherFeeInput.getText().toString()) : 0;

        totalFee = tuitionFee + accommodationFee + otherFee;
        totalFeeView.setText(totalFee + "");
        String actualPayStr = actualPayInput.getText().toString();
        if(!TextUtils.isEmpty(actualPayStr)){
            int actualPay = Integer.parseInt(actualPayStr);
            // A payment larger than the new total is cut down to it. That setText fires the
            // actual-pay watcher, which runs the split once, and the call below runs it again with
            // the same values.
            if(actualPay > totalFee){
                actualPayInput.setText(totalFee + "");
            }

        }
        // Runs even when actual pay is empty. It is then treated as 0, so the split shows zeros
        // and the full total as still owed.
        updateFeeAllocation();
    }


    /**
     * Shows the description and sets which buttons appear and whether editing is allowed, from the
     * entry type and the application state. Only type 4 with state -1 or 2 keeps the inputs
     * editable.
     */
    private void updateStatusView(int status)
    {
        if (entryType == 4)
        { // 录入
            if (status == -1)
            {// 无状态
                descView.setVisibility(View.GONE);
            } else if (status == 0)
            {// 正在审核中
                descView.setVisibility(View.VISIBLE);
                descView.setText("正在审核中");
            } else if (status == 1)
            {// 审核通过
                descView.setVisibility(View.VISIBLE);
                descView.setText("审核通过");
            } else if (status == 2)
            {// 审核退回
                descView.setVisibility(View.VISIBLE);
                descView.setText("审核失败,可以重新编辑后再次提交");
            }
            // Only an entry with no application or a returned one may be submitted again, and then
            // the submit button is shown alone. Pending or approved entries lock the inputs.
            if (status == -1 || status == 2)
            {
                buttonLayout.setVisibility(View.VISIBLE);
                submitButton.setText("提交");
                rejectButton.setVisibility(View.GONE); // 录入时只有提交按钮
            } else
            {
                // 非未录入或审核未通过，不可重复提交审核
                buttonLayout.setVisibility(View.GONE);
                disableInputs();
            }
        } else if (entryType == 5 || entryType == 7)
        { // 审核端查看绿色通道，可通过或退回

            // A pending entry hides the description, and no text is set for state 0 in this
            // branch.
            if (status == 0)
            {// 待审核
                descView.setVisibility(View.GONE);
            } else
            {
                descView.setVisibility(View.VISIBLE);
            }

            if (status == -1)
            {
                descView.setText("该同学尚未申请绿色通道。请检查信息是否匹配。");
            } else if (status == 1)
            {
                descView.setText("已经通过审核");
            } else if (status == 2)
            {
                descView.setText("已经审核并退回");
            }
            // Approve and return are offered only while the entry is pending, and the same two
            // buttons are relabelled for that.
            if (status == 0)
            {// 只有待审核情况，才可以通过或退回
                buttonLayout.setVisibility(View.VISIBLE);
                submitButton.setText("通过");
                rejectButton.setText("退回");
            } else
            {// 只能查看，不可编辑不可审核
                buttonLayout.setVisibility(View.GONE);
            }
            // Reviewers can never edit the figures, whatever the state.
            disableInputs(); // 不管信息处于何种状态，绿色通道信息具体内容均不可以编辑
        } else if (entryType == 6)
        { // 仅查看
            // Type 6 always shows the state text and never shows buttons.
            descView.setVisibility(View.VISIBLE);
            if (status == -1)
            {
                descView.setText("该同学尚未申请绿色通道。请检查信息是否匹配。");
            } else if (status == 0)
            {
                descView.setText("正在审核中");
            } else if (status == 1)
            {
                descView.setText("已经通过审核");
            } else if (status == 2)
            {
                descView.setText("已经审核并退回");
            }

            buttonLayout.setVisibility(View.GONE);
            disableInputs();
        } else
        {
            // Covers any other type, including the default 0 when the extra is missing.
            buttonLayout.setVisibility(View.GONE);
            disableInputs();
        }
    }

    /**
     * 当贷款的改变后，修改页面的状态
     */
    private void onLoanAmountChanged(int loanMoney)
    {
        // Example: a loan of 7000 against a total of 6500 means nothing is paid in cash, so actual
        // pay is forced to 0 and the whole 6500 is shown as still owed. Setting "0" fires the
        // actual-pay watcher, which produces the same values.
        if (loanMoney >= totalFee)
        {// 全额贷款
            // 该处已办贷款金额大于总缴纳金额，所有学费都通过贷款获得，因此不需要用户输入所缴费用
            actualPayInput.setFocusable(false);
            actualPayInput.setFocusableInTouchMode(false);
            actualPayInput.clearFocus();
            actualPayInput.setText("0");
            actualTuitionView.setText("0");
            actualAccommodationView.setText("0");
            actualOtherFeeView.setText("0");
            repaymentView.setText(totalFee + "");// 全部费用未缴，均需缓缴
        } else
        {
            // The order matters here. setText("") on actual pay fires its watcher, which fills the
            // split with 0 and the full total, and the blank writes that follow clear those values
            // until a new payment is typed.
            actualPayInput.setFocusable(true);
            actualPayInput.setFocusableInTouchMode(true);
            actualPayInput.setText("");
            actualTuitionView.setText("");
            actualAccommodationView.setText("");
            actualOtherFeeView.setText("");
            repaymentView.setText("");// 清空，等待重新输入实际缴费金额
        }

    }

    /**
     * Every dialog this screen opens, including the unregistered and payment-flag messages, ends
     * the activity with RESULT_OK once confirmed. Declining leaves the dialog handling to
     * CommDialog.
     */
    private void showResultDialog(final String result)
    {
        CommDialog dialog = new CommDialog(NewStudentGreenChannelActivity.this);
        dialog.showSignDialog("系统提示", "确定", result, new CommDialog.ConfirmListener()
        {
            @Override
            public void onResult(boolean confirmed)
            {
                if (confirmed)
                {
                    dialog.dismissDialog();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
