// Stand-in for andbase's AbActivityManager under its obfuscated name com.ab.global.a_2 (private andbase fork; not served).
package com.ab.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities (AbActivity adds each one on create and removes it on destroy).
 * c() = the instance; a(Activity) = add; a(Class) = finish all but that class; b() = finish all;
 * b(Class) = finish that class; b(Activity) = finish all but that activity; c(Class) = is one open;
 * c(Activity) = finish that activity.
 */
public class a_2 {
    private final List<Activity> activities = new ArrayList<>();

    public static a_2 c() {
        return ActivityStackManager.getInstance();
    }

    public synchronized void a(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void a(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(keep)) {
                finish(activity);
            }
        }
    }

    public synchronized void b() {
        for (Activity activity : new ArrayList<>(activities)) {
            finish(activity);
        }
    }

    public synchronized void b(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    public synchronized void b(Activity keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                finish(activity);
            }
        }
    }

    public synchronized boolean c(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void c(Activity activity) {
        if (activity != null) {
            finish(activity);
        }
    }

    /** Takes a destroyed activity off the stack. */
    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    private void finish(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
