/*
 * Loads one student's record, using the number in the newStuNum intent extra, and builds an
 * application form around it. The form's editable fields and buttons depend on the integer role
 * read from the mType extra. onCreate binds the views in init, then getData posts getStudentLstd;
 * the handler's onStart attaches the listeners, and handleData fills the views, stores the three
 * fees and the yhbh value, and ends in updateStatusView. Text watchers tie the fee and amount
 * fields together through tuitionFee, boardingFee, otherFee and totalFee, so an edit recomputes
 * the total, the split of the paid amount and the remainder. The submit and return buttons post
 * addStudentLstd or updateStudentLstdSh, and the result dialogs close the screen with RESULT_OK.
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

/**
 * Overrides the init, getData and setListener hooks of ImmersiveBaseActivity, calling super first
 * in each.
 */
public class NewStudentLoanActivity extends ImmersiveBaseActivity {

    private ImageView iv_return;
    private TextView tv_title;
    private TextView tv_des,tv_zje,tv_tihui,tv_submit,tv_sjxf,tv_sjzsf,tv_sjqtf,tv_huanjiao;
    private EditText et_xuefei,et_zsf,et_qtf,et_jtdz,et_youb,et_ybzxdk,et_sjzje,et_zzmm;
    private TextView tv_name,tv_sex,tv_birthday,tv_yb,tv_bj,tv_mz;
    private ImageView iv_sfbd;
    private LinearLayout ll_btn;
    /**
     * The fees start at 0 and are first set from the server record. recalcTotal then overwrites
     * them whenever a fee field changes, and recalcSplit and onLoanInputChanged read them.
     */
    private int tuitionFee = 0;//学费
    private int boardingFee = 0;//住宿费
    private int otherFee = 0;//其他费用
    /**
     * Kept as the sum of the three fees. It caps the paid amount and is the base of the remainder
     * shown in tv_huanjiao.
     */
    private int totalFee = 0;//总金额
    /**
     * Taken from the record's yhbh value and sent as xh by both submit paths; it is null until
     * handleData runs.
     */
    private String studentNo;
    private SharePreferenceUtils prefs; //本地存储
    /**
     * Read once in init from the mType extra, defaulting to 0. Role 4 gets the editable form, 5
     * and 7 get approve and return buttons, and 6 and any other value see a locked form with no
     * buttons.
     */
    private int opType; //提交人员的角色类型
    /**
     * 接收数据
     */
    @Override
    protected void getData() {
        super.getData();
        // The reply arrives asynchronously, so views are filled only after init has bound them.
        ServerRequestParams params = new ServerRequestParams("getStudentLstd");
        params.put("kh", getIntent().getStringExtra("newStuNum"));
        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true, params){
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Listeners, including the text watchers, are attached when the request
                        // starts. Once attached, each setText below on a watched field also fires
                        // its watcher, so totals and the split are recomputed while the form is
                        // being filled.
                        setListener();
                    }

                    @Override
                    public void handleData(String data) {
                        try {
                            JSONObject object = new JSONObject(data);
                            // The data value is itself a JSON string, so it is parsed a second
                            // time to get the record.
                            String studentText = Function.getInstance().getString(object, "data"); // 学生信息
                            JSONObject studentInfo = new JSONObject(studentText);
                            studentNo = Function.getInstance().getString(studentInfo, "yhbh"); // 学号

                            tv_name.setText(Function.getInstance().getString(studentInfo, "xm"));
                            tv_sex.setText(Function.getInstance().getString(studentInfo, "sex"));
                            tv_birthday.setText(Function.getInstance().getString(studentInfo, "csrq"));
                            tv_yb.setText(Function.getInstance().getString(studentInfo, "dwbzmc"));
                            tv_bj.setText(Function.getInstance().getString(studentInfo, "bjm"));
                            tv_mz.setText(Function.getInstance().getString(studentInfo, "mz"));
                            et_jtdz.setText(Function.getInstance().getString(studentInfo, "jtdz"));
                            et_youb.setText(Function.getInstance().getString(studentInfo, "yzbm"));
                            et_zzmm.setText(Function.getInstance().getString(studentInfo, "zzmmmc"));
                            tuitionFee = Function.getInstance().getInteger(studentInfo,"jbxf");
                            boardingFee = Function.getInstance().getInteger(studentInfo,"zsf");
                            otherFee = Function.getInstance().getInteger(studentInfo,"qtfy");
                            //总金额
                            totalFee = tuitionFee + boardingFee + otherFee;
                            // Role 4 sees only positive fees, which leaves zero fees blank to be
                            // typed in; other roles see every value, including 0. recalcTotal
                            // reads an empty field as 0, so the total is the same either way.
                            if(opType == 4) {
                                if(tuitionFee > 0) {
                                    et_xuefei.setText(tuitionFee + "");
                                }if(boardingFee > 0) {
                                    et_zsf.setText(boardingFee + "");
                                }if(otherFee > 0) {
                                    et_qtf.setText(otherFee + "");
                                }if(totalFee > 0) {
                                    tv_zje.setText(totalFee + "");
                                }
                            }else {
                                et_xuefei.setText(tuitionFee + "");
                                et_zsf.setText(boardingFee + "");
                                et_qtf.setText(otherFee + "");
                                tv_zje.setText(totalFee + "");
                            }

                            // Only "t" selects the first badge; any other value, null included,
                            // shows the second.
                            String sfbd = Function.getInstance().getString(studentInfo, "sfbd"); // 是否报到
                            if("t".equals(sfbd)) {
                                Glide.with(NewStudentLoanActivity.this)
                                        .load(R.mipmap.wel_new_stu_yibaodao).into(iv_sfbd);
                            }else {//未报到
                                Glide.with(NewStudentLoanActivity.this)
                                        .load(R.mipmap.wel_new_stu_weibaodao).into(iv_sfbd);
                            }
                            // Only an explicit "f" blocks the form. After either dialog the amount
                            // fields and updateStatusView are skipped, and confirming the dialog
                            // finishes the activity.
                            if("f".equals(sfbd)) {
                                showMessageDialog("该生未报到,不可用绿色通道");
                            }else if ("f".equals(Function.getInstance().getString(studentInfo, "sfjf"))){
                                showMessageDialog("不可用绿色通道");
                            }else {
                                int status = Function.getInstance().getInteger(studentInfo, "xgstatus");
                                //申请
                                if(opType == 4) {
                                    // With status -1 the amount fields are cleared for fresh
                                    // entry. Clearing et_ybzxdk fires onLoanInputChanged(0), which
                                    // locks et_sjzje at "0" only when totalFee is 0 and otherwise
                                    // unlocks it.
                                    if(status == -1) {
                                        et_ybzxdk.setText("");
                                        et_sjzje.setText("");
                                        tv_sjxf.setText("");
                                        tv_sjzsf.setText("");
                                        tv_sjqtf.setText("");
                                        tv_huanjiao.setText("");
                                    }else {
                                        // Writing et_ybzxdk and then et_sjzje runs their watchers,
                                        // which recompute the split views. The lines that follow
                                        // then replace those values with the stored yjn amounts
                                        // and hjej.
                                        et_ybzxdk.setText(Function.getInstance().getInteger(studentInfo, "ybzxje") + "");
                                        et_sjzje.setText(Function.getInstance().getInteger(studentInfo, "sjjnje") + "");
                                        tv_sjxf.setText(Function.getInstance().getInteger(studentInfo, "yjnxf") + "");
                                        tv_sjzsf.setText(Function.getInstance().getInteger(studentInfo, "yjnzsf") + "");
                                        tv_sjqtf.setText(Function.getInstance().getInteger(studentInfo, "yjnqtfy") + "");
                                        tv_huanjiao.setText(Function.getInstance().getInteger(studentInfo, "hjej") + "");
                                    }
                                }else {
                                    et_ybzxdk.setText(Function.getInstance().getInteger(studentInfo, "ybzxje") + "");
                                    et_sjzje.setText(Function.getInstance().getInteger(studentInfo, "sjjnje") + "");
                                    tv_sjxf.setText(Function.getInstance().getInteger(studentInfo, "yjnxf") + "");
                                    tv_sjzsf.setText(Function.getInstance().getInteger(studentInfo, "yjnzsf") + "");
                                    tv_sjqtf.setText(Function.getInstance().getInteger(studentInfo, "yjnqtfy") + "");
                                    tv_huanjiao.setText(Function.getInstance().getInteger(studentInfo, "hjej") + "");
                                }
                                // Reached only when neither blocking dialog was shown.
                                updateStatusView(status);
                            }
                        } catch (JSONException e) {
                            // A malformed reply keeps whatever views were already filled and shows
                            // no message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        // Read before getData, so the handler and updateStatusView see the role.
        opType = getIntent().getIntExtra("mType",0);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("绿色通道");
        tv_des = (TextView) findViewById(R.id.tv_des);
        iv_sfbd = (ImageView) findViewById(R.id.iv_sfbd);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_yb = (TextView) findViewById(R.id.tv_yb);
        tv_bj = (TextView) findViewById(R.id.tv_bj);
        tv_mz = (TextView) findViewById(R.id.tv_mz);
        et_jtdz = (EditText) findViewById(R.id.et_jtdz);
        et_youb = (EditText) findViewById(R.id.et_youb);
        et_zzmm = (EditText) findViewById(R.id.et_zzmm);
        tv_zje = (TextView) findViewById(R.id.tv_zje);
        et_xuefei = (EditText) findViewById(R.id.et_xuefei);
        et_zsf = (EditText) findViewById(R.id.et_zsf);
        et_qtf = (EditText) findViewById(R.id.et_qtf);
        et_ybzxdk = (EditText) findViewById(R.id.et_ybzxdk);
        et_sjzje = (EditText) findViewById(R.id.et_sjzje);
        tv_sjxf = (TextView) findViewById(R.id.tv_sjxf);
        tv_sjzsf = (TextView) findViewById(R.id.tv_sjzsf);
        tv_sjqtf = (TextView) findViewById(R.id.tv_sjqtf);
        tv_huanjiao = (TextView) findViewById(R.id.tv_huanjiao);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_tihui = (TextView) findViewById(R.id.tv_tuihui);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_huan_jiaofei);
        KeyboardLayoutFixer.assistActivity(this);
        init();
        // init must run first, because getData's handler writes to the views and reads the opType
        // that init sets.
        getData();

    }


    /**
     * 监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        // The return button sends review result 2. updateStatusView hides it for role 4.
        tv_tihui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReview(2);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For roles other than 4, 5 and 7 the submit button does nothing.
                if(opType == 4) {//申请
                    submitApplication();
                }else if (opType == 5 || opType == 7) {//审核
                    submitReview(1);
                }
            }
        });
        // Each of the three fee watchers recomputes from all three fields, not only the one
        // edited.
        et_xuefei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotal();
            }
        });
        et_zsf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotal();
            }
        });
        et_qtf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotal();
            }
        });

        //已办助学贷款金额
        et_ybzxdk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0, so deleting the loan amount takes the same path as
                // entering 0.
                String sjzje = s.toString();
                int count = 0;
                if(!TextUtils.isEmpty(sjzje)) {
                    count = Integer.parseInt(sjzje);
                }
                onLoanInputChanged(count);
            }
        });
        //实际交纳费用总额
        et_sjzje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sjzje = s.toString();
                int count = 0;
                if(!TextUtils.isEmpty(sjzje)) {
                    count = Integer.parseInt(sjzje);
                }

                // Clamps the paid amount to totalFee; for example, typing 7000 against a total of
                // 6500 rewrites the field to 6500. That rewrite fires this watcher again, which
                // then takes the else branch and recomputes the split.
                if(count > totalFee) {//实际交纳费用总额大于应交费用
                    et_sjzje.setText(totalFee + "");
                    // Moves the cursor back to the end after the programmatic rewrite.
                    et_sjzje.setSelection(et_sjzje.getText().length());
                }else {
                    recalcSplit();
                }
            }
        });

        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 审核操作
     *
     * @param operator 1 通过，2 退回
     */
    private void submitReview(final int operator) {
        // Sends the record's number, the result code, the role from opType and the stored ROLE_ID
        // (empty if absent). The reply body is not inspected, so any call to handleData shows the
        // matching result text.
        ServerRequestParams params = new ServerRequestParams("updateStudentLstdSh");
        params.put("xh", studentNo);
        params.put("shzt", operator);
        params.put("shr_role", opType); // 角色
        params.put("shr", prefs.getString("ROLE_ID", ""));
        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true, params) {

                    @Override
                    public void handleData(String data) {
                        if (operator == 1) {
                            showMessageDialog("绿色通道,审核通过");
                        } else if (operator == 2) {
                            showMessageDialog("绿色通道,审核已被退回");
                        }
                    }
                });
    }

    /**
     * 提交绿色通道申请
     */
    private void submitApplication() {
        // Checks the five inputs in order and stops at the first empty one with a toast. The
        // values are sent as typed, and the split and remainder are taken from the text
        // recalcSplit computed or the server loaded.
        String xuefei = et_xuefei.getText().toString();
        if(TextUtils.isEmpty(xuefei)) {
            MessageUtils.getInstance().showToastWithContext(this,"请输入学费");
            return ;
        }
        String zsf = et_zsf.getText().toString();
        if(TextUtils.isEmpty(zsf)) {
            MessageUtils.getInstance().showToastWithContext(this,"请输入住宿费");
            return ;
        }
        String qtf = et_qtf.getText().toString();
        if(TextUtils.isEmpty(qtf)) {
            MessageUtils.getInstance().showToastWithContext(this,"请输入其他费用");
            return ;
        }
        String ybzxdk = et_ybzxdk.getText().toString();
        if(TextUtils.isEmpty(ybzxdk)) {
            MessageUtils.getInstance().showToastWithContext(this,"请输入已办助学贷款的金额");
            return ;
        }
        String sjzje = et_sjzje.getText().toString();
        if(TextUtils.isEmpty(sjzje)) {
            MessageUtils.getInstance().showToastWithContext(this,"请输入实际缴费金额");
            return ;
        }

        ServerRequestParams params = new ServerRequestParams("addStudentLstd");
        params.put("xh", studentNo);
        params.put("ybzxje", ybzxdk);
        params.put("sjjnje", sjzje);
        params.put("yjnxf", tv_sjxf.getText().toString());
        params.put("yjnzsf", tv_sjzsf.getText().toString());
        params.put("yjnqtfy", tv_sjqtf.getText().toString());
        params.put("hjje", tv_huanjiao.getText().toString());
        params.put("shr", prefs.getString("ROLE_ID", ""));

        params.put("yjxf", et_xuefei.getText().toString());
        params.put("yjssf", et_zsf.getText().toString());
        params.put("yjqtf", et_qtf.getText().toString());
        params.put("jtdz", et_jtdz.getText().toString());
        params.put("yzbm",et_youb.getText().toString());

        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String data) {
                        try {
                            // Shows the server's msg text; confirming it closes the screen
                            // whatever the outcome.
                            JSONObject result = new JSONObject(data);
                            String msg = Function.getInstance().getString(result, "msg");
                            showMessageDialog(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //禁止编辑输入框
    private void lockInputs() {
        // Only focus is removed, so programmatic setText still works and the watchers keep firing.
        et_jtdz.setFocusable(false);
        et_youb.setFocusable(false);
        et_zzmm.setFocusable(false);
        et_xuefei.setFocusable(false);
        et_zsf.setFocusable(false);
        et_qtf.setFocusable(false);
        et_ybzxdk.setFocusable(false);
        et_sjzje.setFocusable(false);
    }

    /**
     * 计算实际交纳费用分配（分学费、住宿费、其他三项）
     */
    private void recalcSplit() {
        // Fills tuition first, then boarding, then other fees. With fees 5000, 1000 and 500 (total
        // 6500), paid 3000 gives 3000/0/0, paid 5600 gives 5000/600/0, and paid 6200 gives
        // 5000/1000/200.
        String paidStr = et_sjzje.getText().toString();
        int paid = !TextUtils.isEmpty(paidStr) ? Integer.parseInt(paidStr) : 0;

        if (paid < tuitionFee) {
            tv_sjxf.setText(paid + "");
            tv_sjzsf.setText("0");
            tv_sjqtf.setText("0");
        } else if (paid < tuitionFee + boardingFee && paid >= tuitionFee) {
            tv_sjxf.setText(tuitionFee + "");
            tv_sjzsf.setText((paid - tuitionFee) + "");
            tv_sjqtf.setText("0");
        } else {
            tv_sjxf.setText(tuitionFee + "");
            if ((paid - tuitionFee) < boardingFee) {
                tv_sjzsf.setText((paid - tuitionFee) + "");
            } else {
                tv_sjzsf.setText(boardingFee + "");
                tv_sjqtf.setText((paid - tuitionFee - boardingFee) + "");
            }
        }
        // The remainder is totalFee minus paid, e.g. 6500 - 5600 = 900. With an empty paid field
        // it equals the whole total.
        int huan = totalFee - paid;
        tv_huanjiao.setText(huan + "");
    }

    /**
     * 根据三项应交费用重新计算总金额
     */
    private void recalcTotal() {
        // Rebuilds the three fees from the inputs, with empty counting as 0, replacing the values
        // loaded from the server.
        tuitionFee = TextUtils.isEmpty(et_xuefei.getText().toString()) ? 0 : Integer.parseInt(et_xuefei.getText().toString());
        boardingFee = TextUtils.isEmpty(et_zsf.getText().toString()) ? 0 : Integer.parseInt(et_zsf.getText().toString());
        otherFee = !TextUtils.isEmpty(et_qtf.getText().toString()) ? Integer.parseInt(et_qtf.getText().toString()) : 0;
        totalFee = tuitionFee + boardingFee + otherFee;
        tv_zje.setText(totalFee + "");

        String paidStr = et_sjzje.getText().toString();
        // If a fee drops below the current paid amount, the paid amount is cut to the new total.
        // For example, a total falling from 6500 to 6000 with paid 6200 sets paid to 6000, which
        // also fires the et_sjzje watcher.
        if (!TextUtils.isEmpty(paidStr) && Integer.parseInt(paidStr) > totalFee) {
            et_sjzje.setText(totalFee + "");
        }
        // Runs even when nothing was clamped, so the split and remainder follow the new fees.
        recalcSplit();
    }

    /**
     * 根据状态更新提示文本和操作按钮的显示/隐藏状态
     */
    private void updateStatusView(int status) {
        // The role picks the status text, the button row and whether inputs lock. A status outside
        // -1 to 2 leaves tv_des text as it was.
        switch (opType) { // 角色
            case 4:
                switch (status) {
                    case -1:
                        tv_des.setVisibility(View.GONE);
                        break;
                    case 0:
                        tv_des.setVisibility(View.VISIBLE);
                        tv_des.setText("正在审核中");
                        break;
                    case 1:
                        tv_des.setVisibility(View.VISIBLE);
                        tv_des.setText("审核通过");
                        break;
                    case 2:
                        tv_des.setVisibility(View.VISIBLE);
                        tv_des.setText("审核失败,可以重新编辑后再次提交");
                        break;
                }

                // Role 4 can edit and submit only with no application (-1) or after a return (2);
                // the return button stays hidden.
                if(status == -1 || status == 2) {
                    ll_btn.setVisibility(View.VISIBLE);
                    tv_submit.setText("提交");
                    tv_tihui.setVisibility(View.GONE);
                }else {
                    // Any other status, including values outside -1 to 2, hides the buttons and
                    // locks the form.
                    ll_btn.setVisibility(View.GONE);
                    lockInputs();
                }

                break;
            case 5:
            case 7:
                // Reviewers get buttons only for status 0, and the description is hidden then
                // because the inner switch has no text for 0.
                if (status == 0) {
                    tv_des.setVisibility(View.GONE);
                } else {
                    tv_des.setVisibility(View.VISIBLE);
                }
                switch (status) {
                    case -1:
                        tv_des.setText("该同学尚未申请绿色通道。请检查信息是否匹配。");
                        break;
                    case 1:
                        tv_des.setText("已经通过审核");
                        break;
                    case 2:
                        tv_des.setText("已经审核并退回");
                        break;
                }
                if (status == 0) {
                    ll_btn.setVisibility(View.VISIBLE);
                    tv_submit.setText("通过");
                    tv_tihui.setText("退回");
                }else {
                    ll_btn.setVisibility(View.GONE);
                }
                // Reviewer roles never edit, whatever the status.
                lockInputs();
                break;
            // Role 6 always sees a status text but never buttons or editable fields.
            case 6:
                tv_des.setVisibility(View.VISIBLE);
                switch (status) {
                    case -1:
                        tv_des.setText("该同学尚未申请绿色通道。请检查信息是否匹配。");
                        break;
                    case 0:
                        tv_des.setText("正在审核中");
                        break;
                    case 1:
                        tv_des.setText("已经通过审核");
                        break;
                    case 2:
                        tv_des.setText("已经审核并退回");
                        break;
                }
                ll_btn.setVisibility(View.GONE);
                lockInputs();
                break;
            // Any other role, including 0 when mType is missing, gets no buttons, a locked form
            // and no status text change.
            default:
                ll_btn.setVisibility(View.GONE);
                lockInputs();
                break;
        }
    }

    /**
     * 已办助学贷款金额变化回调：金额>=总金额时锁定实际缴费输入，否则清空并允许输入
     *
     * @param loanAmount 当前输入的金额
     */
    private void onLoanInputChanged(int loanAmount) {
        // When the loan covers the whole total, nothing is left to pay. For example, a loan of
        // 7000 against a total of 6500 locks et_sjzje at "0" and shows 6500 in tv_huanjiao.
        if (loanAmount >= totalFee) {//贷款金额大于等于应交费用
            // 禁用焦点并将缴纳金额及三项实缴置零
            et_sjzje.setFocusable(false);
            et_sjzje.setFocusableInTouchMode(false);
            et_sjzje.clearFocus();
            // Setting "0" fires the et_sjzje watcher, and the explicit values below then overwrite
            // its recalcSplit output, so this order must be kept.
            et_sjzje.setText("0");
            tv_sjxf.setText("0");
            tv_sjzsf.setText("0");
            tv_sjqtf.setText("0");
            tv_huanjiao.setText(totalFee + "");

        } else {
            et_sjzje.setFocusable(true);
            et_sjzje.setFocusableInTouchMode(true);
            // Clearing the paid field also runs recalcSplit, which writes zeros and the total; the
            // lines after it blank those views again.
            et_sjzje.setText("");
            tv_sjxf.setText("");
            tv_sjzsf.setText("");
            tv_sjqtf.setText("");
            tv_huanjiao.setText("");
        }
    }
    /**
     * 提示信息
     *
     * @param msg 提示内容
     */
    private void showMessageDialog(String msg) {
        // Used for both result and blocking messages. Confirming dismisses the dialog, returns
        // RESULT_OK and finishes, whatever the message.
        final CommDialog dialog = new CommDialog(this);
        dialog.showSignDialogSimple("系统提示", "确定", msg,
                new CommDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean confirm) {
                        // A false result does nothing, so the screen stays open.
                        if (confirm) {
                            dialog.dismissDialog();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }
}
