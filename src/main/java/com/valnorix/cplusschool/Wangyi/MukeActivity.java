/*
 * Same web screen, with a fixed address used when the intent names none.
 */
package com.valnorix.cplusschool.Wangyi;

/**
 * 慕课: NetEase's MOOC site (中国大学MOOC), browsed like the other NetEase tiles; the router passes no
 * address, so the site's own is used when the intent has none.
 */
public class MukeActivity extends KaoLaActivity {
    static final String MUKE_URL = "https://www.icourse163.org/";

    @Override
    protected void getData() {
        if (getIntent().getStringExtra("url") == null) {
            // Writing into the activity's own intent lets super.getData read the address back; a
            // non-empty data extra still takes priority over any address.
            getIntent().putExtra("url", MUKE_URL);
        }
        super.getData();
    }
}
