// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.PDFView): renders nothing, but reads the PDF's page count and info so it reports load/page callbacks as the real view does.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private PdfDocument.Meta documentMeta;
    private final List<PdfDocument.Bookmark> tableOfContents = new ArrayList<>();
    private int pageCount;
    private int currentPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return documentMeta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public class Configurator {
        private final byte[] bytes;
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean annotationRendering;
        private int spacing;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;
        private DefaultScrollHandle scrollHandle;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /** defaultPage(int). */
        public Configurator a(int page) { defaultPage = page; return this; }
        /** enableSwipe(boolean). */
        public Configurator a(boolean enable) { enableSwipe = enable; return this; }
        /** spacing(int). */
        public Configurator b(int dp) { spacing = dp; return this; }
        /** enableAnnotationRendering(boolean). */
        public Configurator b(boolean enable) { annotationRendering = enable; return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }
        public Configurator onPageChange(OnPageChangeListener l) { onPageChange = l; return this; }
        public Configurator onPageError(OnPageErrorListener l) { onPageError = l; return this; }
        public Configurator scrollHandle(DefaultScrollHandle handle) { scrollHandle = handle; return this; }
        public Configurator pageFitPolicy(FitPolicy policy) { pageFitPolicy = policy; return this; }

        /** Reads the document; a file that is no PDF, or has no page, reports a page error instead of loading. */
        public void load() {
            // Unlike the real view, which decodes in the background and calls back later, this
            // stub parses and fires every callback before load returns.
            String text = bytes == null ? "" : new String(bytes, StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) {
                fail(new IOException("File is not a PDF"));
                return;
            }
            int pages = 0;
            // Pages are counted by matching page objects in the raw text, not by opening the
            // document through Pdfium as the real view does.
            Matcher m = PAGE_OBJECT.matcher(text);
            while (m.find()) {
                pages++;
            }
            if (pages == 0) {
                fail(new IOException("PDF has no pages"));
                return;
            }
            pageCount = pages;
            documentMeta = PdfDocument.Meta.parse(text);
            // The outline always stays empty here, while the real view fills it from the
            // document's bookmarks.
            tableOfContents.clear();
            currentPage = Math.max(0, Math.min(defaultPage, pages - 1));
            if (scrollHandle != null) {
                scrollHandle.setPageNum(currentPage + 1);
            }
            if (onLoad != null) {
                onLoad.loadComplete(pages);
            }
            if (onPageChange != null) {
                onPageChange.onPageChanged(currentPage, pages);
            }
        }

        private void fail(Throwable t) {
            pageCount = 0;
            if (onPageError != null) {
                // Load failures go to the page-error listener here; the real view reports them
                // through its separate load-error listener.
                onPageError.onPageError(defaultPage, t);
            }
        }
    }
}
