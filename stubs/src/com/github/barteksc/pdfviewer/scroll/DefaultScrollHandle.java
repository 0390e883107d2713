// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle): the scroll handle view beside the pages.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.TextView;

public class DefaultScrollHandle extends TextView {
    public DefaultScrollHandle(Context context) {
        super(context);
    }

    /** Shows the 1-based page number, as the real handle does. */
    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
