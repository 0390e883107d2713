package com.valnorix.cplusschool.mobileoa.util;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.cplusschool.mobileoa.MobileOfficeBatchActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleaseActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeUploadSignPhotoActivity;
import com.valnorix.cplusschool.mobileoa.MyReportAbsenceMobileOfficeActivity;

/**
 * Opens the OA functions: each function is a workflow form (fi_id). Room bookings (会议室, 报告厅,
 * 礼堂申请) start at the booking screen, the workload reports' approval (工作量上报审批) at the batch
 * screen, my leave reports (请销假) at their list, the sign photo (上传签名) at its camera screen, the
 * other forms at the form screen (as the detail screen restarts them).
 */
public class MobileOfficeRouter {
    private final Activity activity;

    private MobileOfficeRouter(Activity activity) {
        this.activity = activity;
    }

    public static MobileOfficeRouter getInstance(Activity activity) {
        return new MobileOfficeRouter(activity);
    }

    /** The form screen of a frequently used function (its id is the form's fi_id). */
    public Intent getFunctionIntent(int functionId) {
        if (functionId <= 0) {
            return null;
        }
        Intent intent = new Intent(activity, MobileOfficeMRReleasePersonInfoActivity.class);
        intent.putExtra("fi_id", String.valueOf(functionId));
        return intent;
    }

    /** Starts the screen of the form fiId, titled with the function's name. */
    public void openFunction(String fiId, String title) {
        Class<?> screen = title != null && title.contains("工作量上报审批") ? MobileOfficeBatchActivity.class
                : title != null && title.contains("请销假") ? MyReportAbsenceMobileOfficeActivity.class
                : title != null && title.contains("上传签名") ? MobileOfficeUploadSignPhotoActivity.class
                : title != null && (title.contains("会议室") || title.contains("报告厅") || title.contains("礼堂申请"))
                ? MobileOfficeNewMRReleaseActivity.class : MobileOfficeMRReleasePersonInfoActivity.class;
        Intent intent = new Intent(activity, screen);
        intent.putExtra("fi_id", fiId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
