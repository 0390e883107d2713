// Stand-in for andbase's pull-to-refresh header (com.ab.view.pullview.AbListViewHeader; andbase is not served).
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The row shown above the content while it refreshes: a spinner and a line of text. */
public class AbListViewHeader extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public AbListViewHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setText("正在刷新...");
        addView(progressBar, new LayoutParams(pad * 3, pad * 3));
        addView(textView);
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    public TextView getTextView() {
        return textView;
    }
}
