/*
 * Collects a star rating and a free-text comment for one repair request and posts them to the
 * repair evaluation endpoint. The rating bar listener mirrors the current rating into a label, a
 * text watcher strips ampersands from the comment as it is typed, and the confirm button sends the
 * request. On success the screen hides the keyboard, shows a confirmation toast and returns
 * RESULT_OK with the position extra it was started with, so the caller can update that entry.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

public class ConvenientRepairEvaluateActivity extends ImmersiveBaseActivity {

    private ImageView iv_return;
    private TextView tv_title;
    private RatingBar rb_evaluate_star;
    private TextView tv_fen;
    private EditText et_suggestion;
    private Button btn_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_evaluate);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("报修评价");
        rb_evaluate_star = (RatingBar) findViewById(R.id.rb_repair_evaluate_star);
        et_suggestion = (EditText) findViewById(R.id.et_repair_suggestion);
        tv_fen = (TextView) findViewById(R.id.tv_repair_evaluate_fen);
        btn_confirm = (Button) findViewById(R.id.btn_release_confirm);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluate();
            }
        });
        rb_evaluate_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Shows the raw float, so 3.5 stars displays as 3.5.
                tv_fen.setText(rating + "");
            }
        });
        et_suggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String text = s.toString();
                    // Calling setText from inside afterTextChanged fires this watcher again, and
                    // the second pass finds no ampersand and stops. The selection is then moved to
                    // the end so typing continues after the existing text.
                    if (text.contains("&")) {
                        text = text.replace("&", "");
                        et_suggestion.setText(text);
                        et_suggestion.setSelection(text.length());
                    }
                }
            }
        });
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
    }

    /**
     * 提交评价
     */
    private void submitEvaluate() {
        String content = et_suggestion.getText().toString().trim();
        float stars = rb_evaluate_star.getRating();
        SharePreferenceUtils spu = new SharePreferenceUtils(this);
        String URL = AppConfig.repairServiceUrl + ApiPaths.SAVE_REPAIR_EVALUATE;
        com.ab.http.f params = new com.ab.http.f();
        // The repair id comes from the extra "ri_id", a different key from the "repairId" that the
        // detail screen reads.
        params.a("ri_id",getIntent().getStringExtra("ri_id"));
        params.a("scode", spu.getString("schoolCode",""));
        params.a("re_content",content);
        // Math.round turns the float rating into an int, rounding halves up, so 3.5 stars is sent
        // as 4 and 2.0 as 2.
        params.a("re_score", Math.round(stars));
        // The key list names the four keys just added, in the order they were added.
        RequestSigner.sign(params, "ri_id,scode,re_content,re_score");
        com.ab.http.e.a(this).a(URL, false, params,new ResponseCallback(this,true) {
            @Override
            public void onSuccess(String result) {
                SystemUtils.hideSoftInputForView(et_suggestion);
                MessageUtils.getInstance().showToastWithContext(ConvenientRepairEvaluateActivity.this,"评价成功");
                Intent intent = new Intent();
                // The caller's position extra is passed back unchanged, or -1 if none was
                // supplied.
                intent.putExtra("position",getIntent().getIntExtra("position",-1));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
