package com.valnorix.cplusschool.mobileoa.util;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleaseActivity;

/**
 * Opens the OA functions: each function is a workflow form (fi_id) that starts at the release screen.
 */
public class MobileOfficeRouter {
    private final Activity activity;

    private MobileOfficeRouter(Activity activity) {
        this.activity = activity;
    }

    public static MobileOfficeRouter getInstance(Activity activity) {
        return new MobileOfficeRouter(activity);
    }

    /** The release screen of a frequently used function (its id is the form's fi_id). */
    public Intent getFunctionIntent(int functionId) {
        if (functionId <= 0) {
            return null;
        }
        Intent intent = new Intent(activity, MobileOfficeNewMRReleaseActivity.class);
        intent.putExtra("fi_id", String.valueOf(functionId));
        return intent;
    }

    /** Starts the release screen of the form fiId, titled with the function's name. */
    public void openFunction(String fiId, String title) {
        Intent intent = new Intent(activity, MobileOfficeNewMRReleaseActivity.class);
        intent.putExtra("fi_id", fiId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
