// Stand-in for Umeng analytics (renamed class com.umeng.analytics.b_2: event and page calls): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class b_2 {
    /** onEvent(Context, String). */
    public static void a(Context context, String eventId) {
    }

    /** onPageStart(String). */
    public static void a(String page) {
    }

    /** onPageEnd(String). */
    public static void b(String page) {
    }
}
