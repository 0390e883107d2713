/*
 * init wires the views, reads the application id from the sa_id extra and starts loadDetail. The
 * pass and reject buttons go through openReason to ReviewReasonActivity. Its result comes back in
 * onActivityResult and is turned into a submitReview call. submitReview sends the reviewer's
 * ROLE_ID with the mapped state and the reason. It then marks this screen's result OK and calls
 * loadDetail again, so the new review record and state are shown. applyId is set once in init and
 * is used by both requests.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import a.a.e.i;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.PoorSudentDetailBean;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

/**
 * 申请详情: one needy-student application (applicant, grant applied for, attachments and the review
 * records). Opened from the review list (with "stuno") a reviewer approves or rejects it; the reason
 * is chosen on ReviewReasonActivity.
 */
public class ClassGroupsReviewDetailActivity extends ImmersiveBaseActivity {
    /**
     * Request code that ties onActivityResult back to the reason screen.
     */
    private static final int REQUEST_REASON = 17;
    private SharePreferenceUtils prefs;
    private TextView nameView, infoView, grantView, stateView, attachView, reviewView;
    private View reviewButtons;
    private String applyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poor_review_detail);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // Must be created before loadDetail runs at the end of init, because loadDetail reads
        // schoolCode from it.
        prefs = new SharePreferenceUtils(this);
        ((TextView) findViewById(R.id.tv_title)).setText("申请详情");
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameView = (TextView) findViewById(R.id.tv_apply_name);
        infoView = (TextView) findViewById(R.id.tv_apply_info);
        grantView = (TextView) findViewById(R.id.tv_apply_grant);
        stateView = (TextView) findViewById(R.id.tv_apply_state);
        attachView = (TextView) findViewById(R.id.tv_apply_attach);
        reviewView = (TextView) findViewById(R.id.tv_apply_reviews);
        reviewButtons = findViewById(R.id.ll_review_buttons);
        applyId = getIntent().getStringExtra("sa_id");
        // Only the review list passes the student number: reviewers act, applicants only look.
        reviewButtons.setVisibility(TextUtils.isEmpty(getIntent().getStringExtra("stuno")) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_review_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReason(2);
            }
        });
        findViewById(R.id.tv_review_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReason(1);
            }
        });
        loadDetail();
    }

    /** state is ReviewReasonActivity's in_state: 1 驳回, 2 通过. */
    private void openReason(int state) {
        Intent intent = new Intent(this, ReviewReasonActivity.class);
        intent.putExtra("in_state", state);
        startActivityForResult(intent, REQUEST_REASON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reason screen, or a result without data, sends nothing. A missing in_state
        // reads as 0 and so maps to sh_state 2.
        if (requestCode == REQUEST_REASON && resultCode == RESULT_OK && data != null) {
            // in_state 2 (通过) is sh_state 1, in_state 1 (驳回) is sh_state 2
            submitReview(data.getIntExtra("in_state", 0) == 2 ? 1 : 2, data.getStringExtra("reason"));
        }
    }

    private void loadDetail() {
        ServerRequestParams params = new ServerRequestParams("getNeedyStudentApplyDetail");
        params.put("sa_id", applyId);
        params.put("schoolCode", prefs.getString("schoolCode", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                PoorSudentDetailBean bean = i.a(response, PoorSudentDetailBean.class);
                // A null result, or one with no data member, shows 数据异常 and leaves the fields
                // unchanged.
                if (bean == null || bean.getData() == null) {
                    showToast("数据异常");
                    return;
                }
                PoorSudentDetailBean.DataBean d = bean.getData();
                // getXm and getYhbh share the first line; getBjm and getZymc, then getSj and
                // getTxdz, go on a second line after a newline.
                nameView.setText(d.getXm() + " " + d.getYhbh());
                infoView.setText(d.getBjm() + " " + d.getZymc() + "\n" + d.getSj() + " " + d.getTxdz());
                // No grant object gives an empty line rather than an error.
                grantView.setText(d.getZxj() == null ? "" : d.getZxj().getDs_name());
                // sa_state 1 shows 已通过, 2 shows 未通过, and any other value, e.g. 0, shows 审核中.
                stateView.setText(d.getSa_state() == 1 ? "已通过" : d.getSa_state() == 2 ? "未通过" : "审核中");
                StringBuilder attach = new StringBuilder();
                if (d.getFjs() != null) {
                    for (PoorSudentDetailBean.DataBean.FjsBean f : d.getFjs()) {
                        // A newline goes only between names, so two attachments A and B show as A,
                        // newline, B, with no blank line.
                        attach.append(attach.length() == 0 ? "" : "\n").append(f.getA_name());
                    }
                }
                attachView.setText(attach.toString());
                StringBuilder reviews = new StringBuilder();
                if (d.getShs() != null) {
                    for (PoorSudentDetailBean.DataBean.ShsBean s : d.getShs()) {
                        // Each review record is one line: 通过 for sh_state 1 and 不通过 for anything
                        // else, then its text.
                        reviews.append(reviews.length() == 0 ? "" : "\n")
                                .append(s.getSh_state() == 1 ? "通过" : "不通过").append(": ").append(s.getSh_content());
                    }
                }
                reviewView.setText(reviews.toString());
            }
        });
    }

    private void submitReview(int state, String reason) {
        ServerRequestParams params = new ServerRequestParams("reviewNeedyStudentApply");
        params.put("sa_id", applyId);
        params.put("yhbh", prefs.getString("ROLE_ID", ""));
        params.put("sh_state", state);
        // A null reason goes out as an empty sh_content.
        params.put("sh_content", reason == null ? "" : reason);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                MessageUtils.getInstance().showToastWithContext(ClassGroupsReviewDetailActivity.this, "审核成功");
                // Marks this screen's result OK for whoever opened it for a result.
                setResult(RESULT_OK);
                loadDetail();
            }
        });
    }
}
