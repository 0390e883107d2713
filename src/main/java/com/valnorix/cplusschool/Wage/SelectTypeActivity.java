/*
 * Screen offering two wage views. Its title comes from the launching intent, and the back arrow
 * finishes it. The month button opens NewWageListActivity and passes its own label as the next
 * title. The year button first writes into preferences the account the year screen reads, then
 * opens that screen.
 */
package com.valnorix.cplusschool.Wage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

/**
 * Wage query (function 17): choose the month view (NewWageListActivity) or the year view
 * (WagesDetailOtherSchoolActivity, which asks for the wage account stored as "wAccount": the
 * signed-in user's own number).
 */
public class SelectTypeActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView monthView;
    private TextView yearView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wage_select_type);
        // init must run first, since setListener uses the views it finds.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        monthView = findViewById(R.id.tv_wage_month);
        yearView = findViewById(R.id.tv_wage_year);
        // A missing extra gives null, which a TextView shows as empty.
        titleView.setText(getIntent().getStringExtra("functionName"));
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectTypeActivity.this, NewWageListActivity.class);
                // The button's own text becomes the next screen's title, so renaming the button in
                // the layout also renames that screen.
                intent.putExtra("functionName", monthView.getText().toString());
                startActivity(intent);
            }
        });
        yearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferenceUtils prefs = new SharePreferenceUtils(SelectTypeActivity.this);
                // This is written on every tap, so any account another screen left in wAccount is
                // replaced by the user's stored ROLE_ID.
                prefs.put("wAccount", prefs.getString("ROLE_ID", ""));
                startActivity(new Intent(SelectTypeActivity.this, WagesDetailOtherSchoolActivity.class));
            }
        });
    }
}
