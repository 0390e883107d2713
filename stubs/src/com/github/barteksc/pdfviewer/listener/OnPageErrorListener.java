// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.listener.OnPageErrorListener).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
