package com.valnorix.cplusschool.activity;

import android.view.View;

class PhoneBooksActivity$3 implements View.OnClickListener {
    PhoneBooksActivity activity;
    PhoneBooksActivity$3(PhoneBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
