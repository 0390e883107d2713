package com.valnorix.cplusschool.sleeping;

import android.view.View;

/**
 * Closes the activity held in the field; that field must be set before a click, or the click
 * throws.
 */
class SleepingNoticeListActivity$3 implements View.OnClickListener {
    SleepingNoticeListActivity activity;

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
