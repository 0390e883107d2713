package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.view.View;

class PhoneBooksActivity$4 implements View.OnClickListener {
    PhoneBooksActivity activity;
    PhoneBooksActivity$4(PhoneBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SearchePhoneActivity.class);
        this.activity.startActivity(intent);
    }
}
