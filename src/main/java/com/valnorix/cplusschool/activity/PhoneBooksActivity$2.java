package com.valnorix.cplusschool.activity;

import android.view.View;

class PhoneBooksActivity$2 implements View.OnClickListener {
    PhoneBooksActivity activity;
    PhoneBooksActivity$2(PhoneBooksActivity activity) {
       this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.getData();
    }
}
