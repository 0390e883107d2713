// Stand-in for andbase's AbActivity (com.ab.activity.AbActivity; andbase is not served).
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ab.global.ActivityStackManager;
import com.ab.http.AbHttpUtil;

/** Base activity: keeps itself on the activity stack while it lives. */
public abstract class AbActivity extends FragmentActivity {
    /** The andbase HTTP client the screens post their requests through. */
    public AbHttpUtil abHttpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        abHttpUtil = AbHttpUtil.getInstance(this);
        ActivityStackManager.getInstance().addActivity(this);
    }

    /** Sets the screen's layout. */
    public void setAbContentView(int layoutResId) {
        // In this stub no title bar is added around the layout, unlike andbase, where the layout
        // goes below its AbTitleBar.
        setContentView(layoutResId);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
