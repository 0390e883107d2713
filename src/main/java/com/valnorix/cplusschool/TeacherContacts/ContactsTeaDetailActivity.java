/*
 * Shows one stored contact, looked up by the "teaNo" extra against the XH column, in four text
 * views filled from XM, JTDZ, SJH and JTDH. A tap on either phone view opens the dialer with that
 * number filled in. onCreate sets the layout before init, because init looks up views that exist
 * only after setContentView.
 */
package com.valnorix.cplusschool.TeacherContacts;

import app.analytics.DbHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.ContactsBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * One teacher of the stored directory ("teaNo" = number): name, department, mobile and office
 * phone; tapping a number dials it.
 */
public class ContactsTeaDetailActivity extends ImmersiveBaseActivity {
    private TextView nameText, departText, mobileText, officeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_tea_detail);
        init();
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("联系人详情");
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameText = (TextView) findViewById(R.id.tv_tea_detail_name);
        departText = (TextView) findViewById(R.id.tv_tea_detail_depart);
        mobileText = (TextView) findViewById(R.id.tv_tea_detail_mobile);
        officeText = (TextView) findViewById(R.id.tv_tea_detail_office);
        // getStringExtra gives null when "teaNo" is absent. A null or empty result leaves only the
        // title and back arrow working and shows a toast.
        List<ContactsBean> found = DbHelper.queryByField(ContactsBean.class, "XH", getIntent().getStringExtra("teaNo"));
        if (found == null || found.isEmpty()) {
            showToast("没有找到该联系人");
            return;
        }
        // Only the first match is used when several rows share the number. The bean is final so
        // that the two click listeners below can capture it.
        final ContactsBean bean = found.get(0);
        nameText.setText(bean.getXM());
        departText.setText(bean.getJTDZ());
        mobileText.setText(bean.getSJH());
        officeText.setText(bean.getJTDH());
        mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial(bean.getSJH());
            }
        });
        officeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial(bean.getJTDH());
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call. A null or empty
     * number only shows a toast.
     */
    private void dial(String number) {
        if (TextUtils.isEmpty(number)) {
            showToast("暂无号码");
            return;
        }
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
