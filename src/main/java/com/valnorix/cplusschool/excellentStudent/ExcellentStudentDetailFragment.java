/*
 * Tab page that loads one student report into an embedded X5 web view. Which report is chosen by
 * the "type" argument; the student comes from the host activity's "stuId" extra and the user from
 * the "ROLE_ID" preference. onAttach must run first, because onCreateView builds the preferences
 * from the stored activity and then calls loadData. The inflated view is kept for the life of the
 * instance and reused when the pager asks for it again. A WebViewClient shows progress, keeps
 * navigation inside the view and swaps in a local error page when loading fails.
 */
package com.valnorix.cplusschool.excellentStudent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.fragment.BaseFragment;

import edu.cn.sdcetCSchool.R;

public class ExcellentStudentDetailFragment extends BaseFragment {
    private X5WebView webView;
    private ProgressBar progressBar;
    /**
     * Set once the views exist; loadData does nothing before that.
     */
    private boolean ready;
    private View rootView;
    private SharePreferenceUtils preferences;
    /**
     * Stored in onAttach; later used for preferences, for the "stuId" intent extra and as the
     * toast context.
     */
    private Activity hostActivity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the page loaded only on the first call; later calls return the
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.excellent_student_detail_fragment, container, false);
            webView = (X5WebView) rootView.findViewById(R.id.webview);
            progressBar = rootView.findViewById(R.id.pb_webview);
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebViewClient(new DetailWebViewClient());
            ready = true;
            preferences = new SharePreferenceUtils(hostActivity);
            loadData();
        }
        // The cached view may still be attached to an earlier container, and Android refuses to
        // add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        String url = "";
        // Loads only when the views are ready and the inherited userVisible flag is set.
        if (ready && userVisible) {
            int type = 0;
            Bundle bundle = getArguments();
            if (bundle != null) {
              type = bundle.getInt("type", 0);
            }
            // Kept only when type is outside 0 to 4, leaving a URL with no query parameters.
            url = "http://students.school.example/app/api?";
            String stuId = hostActivity.getIntent().getStringExtra("stuId");
            // Each type picks a different reqUrl path; for example type 2 with stuId "s1" gives
            // reqUrl=studnetResultFourYear/s1/3.
            switch (type) {
                case 0:
                    url = "http://students.school.example/app/api?userId=" + preferences.getString("ROLE_ID", "") + "&reqUrl=consumption/365/"
                            + stuId;
                    break;
                case 1:
                    url = "http://students.school.example/app/api?userId=" + preferences.getString("ROLE_ID", "") + "&reqUrl=studentResult/"
                            + stuId;
                    break;
                case 2:
                    url = "http://students.school.example/app/api?userId=" + preferences.getString("ROLE_ID", "") + "&reqUrl=studnetResultFourYear/"
                            + stuId + "/3";
                    break;
                case 3:
                    url = "http://students.school.example/app/api?userId=" + preferences.getString("ROLE_ID", "") + "&reqUrl=studentResultGkcs/"
                            + stuId;
                    break;
                case 4:
                    url = "http://students.school.example/app/api?userId=" + preferences.getString("ROLE_ID", "") + "&reqUrl=showLibraryJy/3/"
                            + stuId;
                    break;
            }

            LogUtils.logError("url", url);
            webView.loadUrl(url);
        }
    }

    private class DetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Hides the progress bar and re-enables the view that onPageStarted disabled.
            progressBar.setVisibility(View.GONE);
            ExcellentStudentDetailFragment.this.webView.setEnabled(true);
            super.onPageFinished(webView, url);
            ExcellentStudentDetailFragment.this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Input is blocked while a page loads.
            progressBar.setVisibility(View.VISIBLE);
            ExcellentStudentDetailFragment.this.webView.setEnabled(false);
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true for every URL means the view never navigates by itself: ordinary
            // links are reloaded in this view, and links containing "tel:" do nothing.
            if (!url.contains("tel:")) {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Replaces the failed page with the bundled error page and shows a network-error
            // toast.
            webView.loadUrl("file:///android_asset/error.html");
            MessageUtils.getInstance().showToastWithContext(hostActivity, "网络异常");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {

            return super.shouldInterceptRequest(webView, url);
        }
    }
}
