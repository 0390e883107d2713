/*
 * Wraps the SDK WebView so the pages it loads carry the app's login cookies. Construction fixes
 * the settings, installs a client that keeps link navigation inside this view plus a file-chooser
 * client, and builds the cookie header once from stored tokens. Each load entry point then syncs
 * that header before delegating: URL loads set it for the URL, and raw HTML loads set it for every
 * image the markup references. A flag lets callers switch the syncing off.
 */
package com.valnorix.cplusschool.View.X5Webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valnorix.cplusschool.Utils.CookieUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

public class X5WebView extends WebView {
    /**
     * Created in initSettings, so it is non-null once either constructor returns;
     * setOpenFileChooserCallBack relies on that.
     */
    private FileChooserChromeClient chromeClient;
    // 设置Cookie开关 默认开启true
    private boolean cookieEnabled = true;
    // 编码方式 统一为utf-8
    String encoding = "UTF-8";
    // mimeType 统一为text/html、带有UTF8编码
    String mimeType = "text/html;charset=utf-8";
    // 页面头部meta标签
    String metaTags = "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n " +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1 user-scalable=no\">";
    String imageStyle = "<style>img{max-width:100%;height:auto}video{max-width:100%;height:auto}</style>";

    /**
     * Built once in initSettings from the stored tokens, so a token saved later is not picked up
     * by this instance.
     */
    private String cookieHeader;

    private WebViewClient linkClient = new WebViewClient() {
        // 重写 WebViewClient 的 shouldOverrideUrlLoading 方法
        // 使用 WebView 加载显示 URL
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Goes through the overridden loadUrl, so followed links also get the cookie header
            // before loading.
            view.loadUrl(url);
            return true;
        }
    };

    public X5WebView(Context context) {
        super(context);
        //禁止打开默认浏览器
        setWebViewClient(linkClient);
        //配置WEBVIEW
        initSettings();
        //点击事件监听
        getView().setClickable(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //禁止打开默认浏览器
        setWebViewClient(linkClient);
        //配置WEBVIEW
        initSettings();
        //点击事件监听
        getView().setClickable(true);
    }

    private void initSettings() {
        chromeClient = new FileChooserChromeClient();
        //去掉x5 webview 竖向滚动条
        setVerticalScrollBarEnabled(false);
        //去掉x5 webview 横向滚动条
        setHorizontalScrollBarEnabled(false);
        setWebChromeClient(chromeClient);

        SharePreferenceUtils sp = new SharePreferenceUtils(getContext());
        // Example: stored web_token "a" and token "b" give "CTTICKET=a;APPCTTICKET=b"; a missing
        // key contributes an empty value.
        cookieHeader = "CTTICKET=" + sp.getString("web_token", "") + ";APPCTTICKET=" +
                sp.getString("token", "");
        WebSettings webSettings = getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //支持通过js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //支持内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        //隐藏内置缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //适应宽屏
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        //DOM Storage
        webSettings.setDomStorageEnabled(true);

        //开启数据库存储
        webSettings.setDatabaseEnabled(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // From Lollipop on, third-party cookies are allowed for this view; older versions only get
        // the global accept switch.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }

    /**
     * 加载h5页面
     */
    public void loadHtmlContent(String content) {
        // The meta tags fix the viewport to the device width, and the style caps images and videos
        // at the page width, so bare HTML fragments fit the screen.
        content = "<head>" + metaTags +
                imageStyle + "</head>" + "<body>" + content + "</body>";
        loadData(content, mimeType, encoding);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Cookies are synced before delegating so they are in place when the page requests its
        // images.
        if (cookieEnabled)
            syncImageCookies(data, cookieHeader);
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (cookieEnabled)
            syncImageCookies(data, cookieHeader);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        if (cookieEnabled) {
            CookieUtils.setCookies(this, url, cookieHeader);
            // Handles a URL that embeds another address after "file=": the text up to the next
            // "fileInfo" is cut out, "fileInfo" is re-appended, and that address gets the cookie
            // too. Example: "v?file=s/fileInfo/1" yields "s/fileInfo".
            if (url.contains("file=") && url.indexOf("fileInfo", url.indexOf("file=")) >= 0) {
                String fileUrl = url.substring(url.indexOf("file=") + "file=".length(), url.indexOf("fileInfo", url.indexOf("file="))) + "fileInfo";
                CookieUtils.setCookies(this, fileUrl, cookieHeader);
            }
        }
        super.loadUrl(url);
    }

    /**
     * 设置监听
     */
    public void setOpenFileChooserCallBack(FileChooserChromeClient.FileChooserCallback callback) {
        chromeClient.setCallback(callback);
    }

    /**
     * Only affects loads made after the call; cookies already set stay in place.
     */
    public void setSetCookie(boolean cookieEnabled) {
        this.cookieEnabled = cookieEnabled;
    }

    /**
     * Parses the HTML only to find its img tags as ImageSpans, then hands them with the cookie
     * string to CookieUtils; markup without images makes no call.
     */
    private void syncImageCookies(String html, String cookie) {
        Spanned spanned;
        // The flag form of Html.fromHtml exists only from Nougat; older versions use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(html);
        }
        ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        if (imageSpans != null && imageSpans.length > 0) {
            CookieUtils.setImageSpanCookies(this, imageSpans, cookie);
        }
    }
}
