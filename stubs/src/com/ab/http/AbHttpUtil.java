// Stand-in for andbase's AbHttpUtil under its plain name (com.ab.http.AbHttpUtil; andbase is not served).
package com.ab.http;

import android.content.Context;

/** The same client as {@link e}, reached through getInstance. */
public class AbHttpUtil extends e {
    private static AbHttpUtil instance;

    protected AbHttpUtil(Context context) {
        super(context);
    }

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil(context);
        }
        return instance;
    }
}
