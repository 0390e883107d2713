/*
 * Shows one principal's mailbox letter, passed in by HeadMasterMailListActivity as the
 * serializable "mailBean" extra. It fills in the title, type and HTML content, and shows a reply
 * block only when the letter is marked as replied.
 */
package com.valnorix.cplusschool.headMasterMail;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.headMasterMail.bean.HeadMasterMailBean;

import edu.cn.sdcetCSchool.R;

/**
 * 校长信箱详情
 */
public class HeadMasterMailDetailActivity extends ImmersiveBaseActivity {

    private ImageView ivReturn;
    private TextView tvTitle;
    private TextView tvMailTitle;
    private TextView tvMailType;
    private TextView tvMailContent;
    private TextView tvMailReplayTime;
    private TextView tvMailReplayContent;
    private RelativeLayout rlMailNewReplay;
    private HeadMasterMailBean mailBean;

    @Override
    protected void init() {
        super.init();
        ivReturn = findViewById(R.id.iv_return);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("详情");
        tvMailTitle = findViewById(R.id.tv_mail_title);
        tvMailType = findViewById(R.id.tv_mail_type);
        tvMailContent = findViewById(R.id.tv_mail_content);
        tvMailReplayTime = findViewById(R.id.tv_mail_replay_time);
        tvMailReplayContent = findViewById(R.id.tv_mail_replay_content);
        rlMailNewReplay = findViewById(R.id.rl_mail_new_replay);

        // The bean is the extra that HeadMasterMailListActivity's row click puts under "mailBean".
        // If it is absent, only the header text "详情" is set and every other view keeps its layout
        // default.
        mailBean = (HeadMasterMailBean) getIntent().getSerializableExtra("mailBean");
        if (mailBean != null){
            tvMailTitle.setText(mailBean.getCi_title());
            // The content is rendered as HTML, so markup stored in the letter shows as formatted
            // text, not as raw tags.
            tvMailContent.setText(Html.fromHtml(mailBean.getCi_content()));
            tvMailType.setText(mailBean.getUca_name());
            // An sfjd of 1 marks a replied letter. Any other value hides the whole reply block,
            // and its time and content views are left unset.
            if (mailBean.getSfjd() == 1){
                rlMailNewReplay.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mailBean.getCa_time())){
                    tvMailReplayTime.setText(mailBean.getCa_time());
                } else {
                    tvMailReplayTime.setText("");
                }
                // The literal string "null" is treated like an empty answer, so that word is never
                // shown as the reply text.
                if (TextUtils.isEmpty(mailBean.getCa_answer()) || "null".equals(mailBean.getCa_answer())){
                    tvMailReplayContent.setText("");
                } else {
                    tvMailReplayContent.setText(Html.fromHtml(mailBean.getCa_answer()));
                }
            } else {
                rlMailNewReplay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_master_mail_detail);
        // init must run after setContentView because its findViewById calls need the inflated
        // layout. setListener must come after init because it uses ivReturn.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
