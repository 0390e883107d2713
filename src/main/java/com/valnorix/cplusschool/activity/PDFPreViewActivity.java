/*
 * Downloads a PDF from a URL passed in the launching intent and either renders it in a PDF view or
 * saves it to external storage. onCreate sets the layout, then init reads the title and URL and
 * calls downloadFile with an empty name, which sends the downloaded bytes to displayPdf. The
 * download button calls downloadFile again with the title, which saves the bytes instead. The
 * activity registers itself as page-change, load and page-error listener, so currentPage follows
 * the visible page and a finished load logs the document's metadata and bookmark tree.
 */
package com.valnorix.cplusschool.activity;

import app.common.util.DateUtil;
import app.base.util.LoadingDialog;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.HttpCallback;
import com.ab.http.HttpClient2;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.FileUtils;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PDFPreViewActivity extends ImmersiveBaseActivity implements
        OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    private PDFView pdfView;
    /**
     * Updated by onPageChanged and handed to the configurator in displayPdf; it starts at the
     * first page.
     */
    private int currentPage = 0;
    private String title = "";
    private TextView titleView = null;
    private ImageView returnButton = null;
    private TextView nextButton = null;

    private String fileUrl = "";
    /**
     * Base directory for saved downloads and the root that isInsideDirectory checks names against.
     */
    private File mExternalStorageDirectory = Environment.getExternalStorageDirectory();


    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setText(getString(R.string.download));
        nextButton.setTextColor(getResources().getColor(R.color.blue2));
        nextButton.setVisibility(View.VISIBLE);
        pdfView = (PDFView) findViewById(R.id.pdf_preview);
        // If the intent has no "title", this is null; the download button then passes null, which
        // TextUtils.isEmpty treats as empty, so the bytes are shown rather than saved.
        title = getIntent().getStringExtra("title");
        titleView.setText(title);
        // The request uses this URL trimmed, while the untrimmed value supplies the extension for
        // long file names.
        fileUrl = getIntent().getStringExtra("fileUrl");
        // An empty name makes the success callback render instead of save, so the preview loads as
        // soon as the screen opens.
        downloadFile("");

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
    }

    @Override
    public void onPageError(int page, Throwable t) {
        MessageUtils.getInstance().showToastWithContext(PDFPreViewActivity.this, t.getMessage());
    }

    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        LogUtils.logError(activityName, "title = " + meta.getTitle());
        LogUtils.logError(activityName, "author = " + meta.getAuthor());
        LogUtils.logError(activityName, "subject = " + meta.getSubject());
        LogUtils.logError(activityName, "keywords = " + meta.getKeywords());
        LogUtils.logError(activityName, "creator = " + meta.getCreator());
        LogUtils.logError(activityName, "producer = " + meta.getProducer());
        LogUtils.logError(activityName, "creationDate = " + meta.getCreationDate());
        LogUtils.logError(activityName, "modDate = " + meta.getModDate());

        // Starts the recursive bookmark dump with a single dash as the depth marker.
        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Logs bookmarks depth-first, adding one dash per level, so a top-level "Intro" on page 0 logs
     * "- Intro, p 0" and its child logs with "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            LogUtils.logError(activityName, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.pdf_preview);
        init();
        // setListener uses the buttons assigned in init, so it has to run after it.
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-empty title switches the success callback from displaying to saving under
                // that name.
                downloadFile(title);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Builds a renderer from the in-memory bytes, attaching this activity for page changes, load
     * completion and page errors, with a scroll handle and pages fitted to width; load() starts
     * the rendering.
     */
    private void displayPdf(byte[] bytes) {
        PDFView.Configurator configurator = pdfView.fromBytes(bytes);
        configurator.a(currentPage);
        configurator.onPageChange(this);
        configurator.a(true);
        configurator.onLoad(this);
        configurator.scrollHandle(new DefaultScrollHandle(this));
        configurator.b(0);
        configurator.onPageError(this);
        configurator.pageFitPolicy(FitPolicy.WIDTH);
        configurator.b(true);
        configurator.load();
    }

    /**
     * Fetches the PDF; with an empty name it is shown, otherwise it is saved under that name.
     */
    private void downloadFile(final String fileName) {
        LoadingDialog.show(this, 0,
                getString(R.string.loading));
        HttpClient2.getInstance(this).get(fileUrl.trim(), new HttpCallback() {

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                MessageUtils.getInstance().showToastWithContext(
                        PDFPreViewActivity.this, content);
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog opened at the start of downloadFile.
                LoadingDialog.dismiss(PDFPreViewActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, byte[] content) {
                if (!TextUtils.isEmpty(fileName)) {
                    String name = fileName;
                    // Names of 50 or more characters are replaced by a yyyyMMddHHmmss timestamp
                    // followed by the URL's text from its last dot, such as ".pdf".
                    if (fileName.length() >= 50) {
                        name = DateUtil.getCurrentDate("yyyyMMddHHmmss") +
                                fileUrl.substring(fileUrl.lastIndexOf("."));
                    }
                    // The name comes from the intent, so a value like "../x" could resolve outside
                    // storage; the file is written only when its canonical path stays inside the
                    // directory, and otherwise nothing is saved and no message appears.
                    if (isInsideDirectory(mExternalStorageDirectory, name)) {
                        FileUtils.saveDownloadedFile(content, mExternalStorageDirectory, name);
                    }
                } else {
                    displayPdf(content);
                }
            }

            @Override
            public void onStart() {

            }

        });
    }

    /**
     * Compares canonical paths, which resolve ".." segments, and requires the target to start with
     * the base plus a separator, so a sibling like "/sdcard2" does not count as inside "/sdcard".
     */
    private boolean isInsideDirectory(File base, String name) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator)
                    ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the save is skipped.
            return false;
        }
    }

}
