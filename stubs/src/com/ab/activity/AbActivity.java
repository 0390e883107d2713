// Stand-in for andbase's AbActivity (com.ab.activity.AbActivity; andbase is not served).
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ab.global.ActivityStackManager;

/** Base activity: keeps itself on the activity stack while it lives. */
public abstract class AbActivity extends FragmentActivity {
    /** The HTTP client the screens post with. */
    protected com.ab.http.AbHttpUtil abHttpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        abHttpUtil = com.ab.http.AbHttpUtil.getInstance(this);
        ActivityStackManager.getInstance().addActivity(this);
    }

    /** Sets the screen's layout. */
    public void setAbContentView(int layoutResId) {
        setContentView(layoutResId);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
