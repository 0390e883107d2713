// Stand-in for the private andbase fork's activity stack under its plain name (com.ab.global.ActivityStackManager; not served).
package com.ab.global;

import android.app.Activity;

/** The same stack as {@link a_2}, under the names finishActivity / finishAllActivity / isActivityInStack. */
public class ActivityStackManager extends a_2 {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        a(activity);
    }

    public void finishActivity(Class<?> cls) {
        b(cls);
    }

    public void finishAllActivity() {
        b();
    }

    public boolean isActivityInStack(Class<?> cls) {
        return c(cls);
    }
}
