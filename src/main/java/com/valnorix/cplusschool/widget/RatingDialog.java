/*
 * Builds a centered rating dialog from a fixed layout with four RatingBars, a comment field and a
 * confirm button, using the caller's width and the content's height. Its views are published
 * through static fields, so callers can read the ratings and attach a click handler after
 * construction.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import edu.cn.sdcetCSchool.R;

public class RatingDialog extends Dialog {
    /**
     * These fields are shared across instances: each new RatingDialog overwrites them, so they
     * refer to the most recently built dialog.
     */
    public static EditText contentEdit;
    public static Button confirmButton;
    public static RatingBar serviceRating;
    public static RatingBar attitudeRating;
    public static RatingBar skillRating;
    public static RatingBar evaluationRating;

    public RatingDialog(Context context, int width, int height) {
        super(context, R.style.edit_AlertDialog_style);
        setContentView(R.layout.raingstart);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window attributes are read, changed and written back. The width comes from the
        // caller, while the height always wraps the content.
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        confirmButton = (Button) findViewById(R.id.button1);
        evaluationRating = (RatingBar) findViewById(R.id.pjsu_start);
        attitudeRating = (RatingBar) findViewById(R.id.fwtd_start);
        serviceRating = (RatingBar) findViewById(R.id.fwjg_start);
        skillRating = (RatingBar) findViewById(R.id.ywnl_start);
        contentEdit = (EditText) findViewById(R.id.et_star_content);


    }


}
