// Stand-in for andbase's pull-to-load footer (com.ab.view.pullview.AbListViewFooter; andbase is not served).
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The row shown below the content while more is loaded: a spinner and a line of text. */
public class AbListViewFooter extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public AbListViewFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setText("正在加载...");
        addView(progressBar, new LayoutParams(pad * 3, pad * 3));
        addView(textView);
    }

    public void setFooterProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    public TextView getTextView() {
        return textView;
    }
}
