/*
 * Shows a student's digital information card and lets staff complete that student's check-in or
 * hand out dormitory supplies. init reads the target card number and mode from the launching
 * Intent, then loadCardInfo fills the list and decides which action buttons and status badge to
 * show. Each action request calls loadCardInfo again in its success handler, so the buttons follow
 * the new server state. Both the back key and the return button finish with RESULT_OK, so the
 * caller sees the same result on either path.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import a.a.e.i;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.welcomeNewStudent.adapter.MyDigitalCardListAdapter;
import com.valnorix.cplusschool.welcomeNewStudent.bean.DigitalCardBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MyDigitalStudentCardActivity extends ImmersiveBaseActivity {

    private TextView titleText, confirmInfoButton, confirmGrantButton;
    private ImageView returnButton, statusImage;
    private RecyclerView infoList;
    private MyDigitalCardListAdapter cardAdapter;
    private List<DigitalCardBean.DataBean> cardItems;
    private CommDialog dialog;
    private SharePreferenceUtils preferences;
    /**
     * Card number of the student being viewed, from the "newStudentNum" extra; when it is empty,
     * the screen shows the signed-in user's own card instead.
     */
    private String newStudentNum;
    /**
     * Mode from the "mType" extra, defaulting to 0; only 1 allows the check-in button and only 10
     * allows the supply button, so 0 shows neither.
     */
    private int reportType;

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        returnButton = findViewById(R.id.iv_return);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("学生信息");
        infoList = findViewById(R.id.rlv_info);
        statusImage = findViewById(R.id.iv_sfbd);
        infoList.setLayoutManager(new LinearLayoutManager(this));
        infoList.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.line_color)));
        ImageView headIcon = findViewById(R.id.iv_head_icon);
        confirmInfoButton = findViewById(R.id.tv_confirm_info);
        confirmGrantButton = findViewById(R.id.tv_confirm_grant);
        cardItems = new ArrayList<>();
        // The adapter is built on cardItems itself, so loadCardInfo refills that same list and
        // calls notifyDataSetChanged instead of creating a new adapter.
        cardAdapter = new MyDigitalCardListAdapter(cardItems);
        cardAdapter.setEnableLoadMore(false);
        infoList.setAdapter(cardAdapter);
        newStudentNum = this.getIntent().getStringExtra("newStudentNum");
        reportType = this.getIntent().getIntExtra("mType",0);
        // Runs after newStudentNum and reportType are read, because loadCardInfo uses both to pick
        // the request and to set button visibility.
        loadCardInfo();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, whose findViewById calls would otherwise return
        // null; setListener comes after init because it attaches listeners to the views that init
        // found.
        setContentView(R.layout.wel_my_digital_student_card);
        init();
        getData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
        confirmGrantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("确定发放宿舍用品?");
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 完成报到
     */
    private void submitReport() {
        String baseUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("finishReport");
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("reportUserid", newStudentNum);
        e httpClient2 = e.a(this);
        httpClient2.a(baseUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String data) {
                MessageUtils.getInstance().showToastWithContext(MyDigitalStudentCardActivity.this, "完成报到");
                // Reloading after success refreshes the 是否报到 (checked in) value, which hides the
                // check-in button once the server reports the student as checked in.
                loadCardInfo();
            }

        });
    }

    /**
     * 发放日常用品
     */
    private void drawDailyGoods() {
        String baseUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("drawLifeDaliyUser");
        params.put("reportUserid", newStudentNum);
        // isDrawDaily is sent as 1 to mark the supplies as handed out for reportUserid; the reload
        // below then hides the supply button.
        params.put("isDrawDaily", 1);
        e httpClient2 = e.a(this);
        httpClient2.a(baseUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String data) {
                MessageUtils.getInstance().showToastWithContext(MyDigitalStudentCardActivity.this, "发放成功");
                loadCardInfo();
            }
        });
    }

    /**
     * 获取数字信息卡信息
     */
    private void loadCardInfo() {
        String baseUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params;
        // With a card number, the lookup uses getNewStudentInfoByKh for that student; otherwise it
        // uses getStudentBaseInfoByUserid with the stored ROLE_ID, both under the same "kh" key.
        if (!TextUtils.isEmpty(newStudentNum)) {
            params = new ServerRequestParams("getNewStudentInfoByKh");
            params.put("kh", newStudentNum);
        } else {
            params = new ServerRequestParams("getStudentBaseInfoByUserid");
            params.put("kh", preferences.getString("ROLE_ID", ""));
        }
        e httpClient2 = e.a(this);
        httpClient2.a(baseUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                String sfbd = null;
                String drawProduct = null;

                // Clearing first means a response with no data leaves an empty list, so the loop
                // below finds neither status and both buttons end up hidden.
                cardItems.clear();
                DigitalCardBean digitalCardBean = i.a(data, DigitalCardBean.class);
                if(digitalCardBean != null && digitalCardBean.getData()!= null && !"[]".equals(digitalCardBean.getData())){
                    cardItems.addAll(digitalCardBean.getData());
                }
                // Scans the name/value rows for the check-in flag (是否报到) and the dormitory-supply
                // flag (是否领取宿舍用品); if a name appears more than once, the last row wins.
                for (DigitalCardBean.DataBean item : cardItems){
                    if("是否报到".equals(item.getName())){
                        sfbd = item.getValue();
                    }

                    if("是否领取宿舍用品".equals(item.getName())){
                        drawProduct = item.getValue();
                    }
                }
                // "否" (no) shows the not-checked-in badge and, only in mode 1 while viewing
                // another student, the check-in button; for example reportType 1 with
                // newStudentNum "2023001" and "否" makes the button visible.
                if (sfbd != null && "否".equals(sfbd)){
                    if (reportType == 1 && !TextUtils.isEmpty(newStudentNum)){
                        confirmInfoButton.setVisibility(View.VISIBLE);
                    }else{
                        confirmInfoButton.setVisibility(View.GONE);
                    }
                    Glide.with(MyDigitalStudentCardActivity.this).load(R.mipmap.wel_new_stu_weibaodao).into(statusImage);
                }else{
                    confirmInfoButton.setVisibility(View.GONE);

                    // Only "是" (yes) swaps in the checked-in badge; a missing or other value
                    // leaves statusImage as it was.
                    if ("是".equals(sfbd)){
                        Glide.with(MyDigitalStudentCardActivity.this).load(R.mipmap.wel_new_stu_yibaodao).into(statusImage);
                    }
                }
                // The supply button appears only when supplies are still "否" and reportType is 10;
                // every other case hides it.
                if (drawProduct != null && "否".equals(drawProduct)){
                    if (reportType == 10){
                        confirmGrantButton.setVisibility(View.VISIBLE);
                    }else{
                        confirmGrantButton.setVisibility(View.GONE);
                    }
                }else{
                    confirmGrantButton.setVisibility(View.GONE);
                }
                cardAdapter.notifyDataSetChanged();
            }

        });

    }

    /**
     * Builds a new CommDialog on each call; drawDailyGoods runs only when the user confirms, and
     * the dialog is dismissed only on that path.
     */
    private void showConfirmDialog(String message) {
        if (dialog != null) {
            dialog = null;
        }
        dialog = new CommDialog(MyDigitalStudentCardActivity.this);
        dialog.showInfoDialogNoCancel("取消", "确定", "系统提示", message, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    dialog.dismissDialog();
                    drawDailyGoods();
                }
            }
        });

    }
}
