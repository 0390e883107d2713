/*
 * Shows a mail web page inside an X5 web view after asking the school service where to go. On
 * start, requestJumpUrl RSA-encrypts the user and school codes and posts them, then decrypts the
 * reply. When the status is OK it stores the returned cookie for the given domain and loads the
 * returned URL; any other status shows a dialog that closes the screen. FileChooserChromeClient
 * stores the page's upload callback and onActivityResult answers and clears it. Downloads started
 * by the page go through FileDownloadTask, which fetches the file with the web view's cookies,
 * saves it to external storage and hands it to a viewer app.
 */
package com.valnorix.cplusschool.xmail;

import app.base.util.LoadingDialog;
import app.common.util.RsaEncryptor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.RsaDecryptor;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class XmailActivity extends ImmersiveBaseActivity {
    private TextView titleView;
    private ImageView returnButton;

    private X5WebView webView;
    private ProgressBar progressBar;

    private SharePreferenceUtils prefs;

    /**
     * Filled from the CookieName and CookieValue fields of the reply and joined as name=value, so
     * CookieName "sid" with CookieValue "x1" gives the web view "sid=x1".
     */
    private String cookieName, cookieValue;

    //-------文件上传功能-------
    private ValueCallback<Uri> uploadCallback;
    /**
     * At most one callback of each kind is pending. A new chooser request overwrites the stored
     * one, and onActivityResult nulls it after answering so it is never answered twice.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb_webview);
        // Downloads are not handled by the web view itself: DownloadStartListener starts a
        // FileDownloadTask for each one.
        webView.setDownloadListener(new DownloadStartListener());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the web view load every link itself instead of handing it
                // to another app.
                return false;
            }
        });
        webView.setWebChromeClient(new FileChooserChromeClient());
        webView.setSetCookie(false);
        // The request runs last, after the web view and its clients are set up, because its reply
        // loads a URL into webView and syncCookies passes webView to the cookie manager.
        requestJumpUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both callbacks are answered with the picked file on RESULT_OK, and with null on
        // cancel.
        if (RESULT_OK == resultCode) {

            // A RESULT_OK with any other request code leaves both callbacks pending. Result codes
            // other than OK and CANCELED leave them pending too.
            if (requestCode == CHOOSE_REQUEST_CODE_X5) {
                if (null != uploadCallback) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
                if (null != uploadCallbackArray) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    // The picked Uri is wrapped in a one-element array, so the page gets exactly
                    // one element, which is null when no Intent came back.
                    uploadCallbackArray.onReceiveValue(new Uri[]{result});
                    uploadCallbackArray = null;
                }
            }

        } else if (RESULT_CANCELED == resultCode) {
            if (null != uploadCallback) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (null != uploadCallbackArray) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
        }
    }

    /*
     添加cookie同步
     */
    private void syncCookies(String domain, String value) {
        // createInstance is called first so that the later CookieSyncManager.getInstance calls
        // have an instance to return.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            // Session cookies are removed before setCookie below. Doing it afterwards would also
            // drop the cookie just set, since that cookie has no expiry.
            cookieManager.removeSessionCookies(null);
        } else {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
        }
        cookieManager.setCookie(domain, value);
        CookieSyncManager.getInstance().sync();
        // Lollipop and later persist the cookie with flush; older versions sync a second time
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views with findViewById.
        // setListener comes after init because it uses the returnButton assigned there.
        setContentView(R.layout.xmail_layout);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //能返回上一页则返回，不能则关闭
                if (webView.canGoBack()) {
                    // LOAD_NO_CACHE makes the previous page come from the network rather than the
                    // cache. The mode stays set for every later load as well.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // A back press is consumed by returning true only when the web view has history. Otherwise
        // the key goes to the superclass.
        if ((keyCoder == KeyEvent.KEYCODE_BACK)) {
            //param1: 物理返回键ID param2: 按键事件
            if (webView.canGoBack()) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCoder, event);
    }

    private void requestJumpUrl() {
        progressBar.setVisibility(View.VISIBLE);
        f params = new f();
        // For ROLE_ID 123 and schoolCode S01 the plain request reads
        // "yhbh=123&scode=S01&reqControl=CoreMail". A missing preference leaves its value empty
        // after the equals sign.
        String userId = "yhbh=" + prefs.getString("ROLE_ID", "");
        String schoolCode = "scode=" + prefs.getString("schoolCode", "");
        // In run mode 3 the stored role id is replaced by a fixed user number.
        if (AppConfig.runMode == 3) {
            userId = "yhbh=40366";
        }
        String req = userId + "&" + schoolCode + "&reqControl=CoreMail";
        // The whole query string is encrypted with RsaKeys.publicKey. It is then sent as the
        // single "data" parameter to AppConfig.serviceUrl.
        String jmp = RsaEncryptor.encrypt(req, RsaKeys.publicKey);
        params.a("data", jmp);
        e.a(this).a(AppConfig.serviceUrl, false, params, new g() {
            @Override
            public void a() {
                LoadingDialog.dismiss(XmailActivity.this);
            }

            @Override
            public void a(int statusCode, String content) {
                // The reply body is decrypted with the same key string before it is parsed as
                // JSON. The JSON is read for Status, Messages, JumpUrl, CookieName, CookieValue
                // and JumpDomain.
                String msg = RsaDecryptor.getInstance().decryptWithKey(RsaKeys.publicKey, content);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String Status = Function.getInstance().getString(jsonObject, "Status");
                    String Messages = Function.getInstance().getString(jsonObject, "Messages");
                    if ("OK".equals(Status)) {
                        String jumpUrl = Function.getInstance().getString(jsonObject, "JumpUrl");
                        cookieName = Function.getInstance().getString(jsonObject, "CookieName");
                        cookieValue = Function.getInstance().getString(jsonObject, "CookieValue");
                        String JumpDomain = Function.getInstance().getString(jsonObject, "JumpDomain");
                        // A cookie is set only when CookieValue is non-empty, and it is scoped to
                        // JumpDomain. JumpUrl is loaded either way.
                        if (!TextUtils.isEmpty(cookieValue)) {
                            String cookie = cookieName + "=" + cookieValue;
                            syncCookies(JumpDomain, cookie);
                        }
                        webView.loadUrl(jumpUrl);
                    } else {
                        // Any Status other than exactly "OK" shows Messages in a dialog that
                        // finishes this activity when it is confirmed.
                        showMessageDialog(Messages);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, String error_msg, Throwable error) {
                LoadingDialog.dismiss(XmailActivity.this);
                progressBar.setVisibility(View.GONE);
                MessageUtils.getInstance().showToastMessage("网络请求失败");
            }

            @Override
            public void c() {
            }
        });
    }

    //文件上传功能
    private static final int CHOOSE_REQUEST_CODE_X5 = 0; // 选择文件的requestCode
    /**
     * Serves both chooser entry points of the web view. onShowFileChooser receives a Uri[]
     * callback and openFileChooser a single-Uri callback; each stores its callback for
     * onActivityResult and opens the same system picker.
     */
    private class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogUtils.logInfo("test", "openFileChooser 4:" + filePathCallback.toString());
            uploadCallbackArray = filePathCallback;
            startFileChooser();
            // Returning true tells the web view that the stored callback will be answered later,
            // in onActivityResult.
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            LogUtils.logInfo("test", "openFileChooser 3");
            uploadCallback = filePathCallback;
            startFileChooser();
        }
    }

    private void startFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        String title = "test";
        // The picker's result comes back to onActivityResult under CHOOSE_REQUEST_CODE_X5.
        startActivityForResult(Intent.createChooser(i, title), CHOOSE_REQUEST_CODE_X5);
    }
    //文件上传结束


    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The URL is decoded here before it is used for the filename. The request uses the
            // original URL, so its escapes are kept.
            String requestUrl = url;
            url = URLDecoder.decode(url);
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            // Decoding the guessed name again and keeping only getName() drops any path part. For
            // example, "docs%2Fa.pdf" becomes "docs/a.pdf" and then "a.pdf".
            fileName = new File(URLDecoder.decode(fileName)).getName();
            // The file goes to the root of external storage, and FileOutputStream replaces any
            // existing file with the same name.
            String path = Environment.getExternalStorageDirectory() + "/" + fileName;

            FileDownloadTask fileDownloadTask = new FileDownloadTask();
            // The arguments are positional: the undecoded request URL, the save path and the MIME
            // type, read back as params[0], params[1] and params[2].
            fileDownloadTask.execute(requestUrl, path, mimetype);

        }
    }

    private class FileDownloadTask extends AsyncTask<String, Void, Void> {
        private String fileSavePath;
        private String mimeType;
        private boolean failed;

        @Override
        protected Void doInBackground(String... params) {
            // The save path and MIME type are kept in fields because onPostExecute needs them on
            // the UI thread after this method returns.
            fileSavePath = params[1];
            mimeType = params[2];

            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                // The file is requested with POST and with the cookies the web view holds for this
                // URL, so a cookie stored by syncCookies is sent along.
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                String cookie = CookieManager.getInstance().getCookie(params[0]);
                connection.addRequestProperty("Cookie", cookie);
                connection.connect();
                is = connection.getInputStream();
                os = new FileOutputStream(fileSavePath);
                // The body is copied in 10 KB chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[10 * 1024];
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                is.close();
            } catch (IOException e) {
                // Only an IOException sets failed. The finally block still disconnects the
                // connection and closes the output stream.
                failed = true;
                LogUtils.logError("下载附件异常", e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        LogUtils.logError("", e.getMessage());
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.show(XmailActivity.this, 0, "正在下载......");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            LoadingDialog.dismiss(XmailActivity.this);
            File file = new File(fileSavePath);
            // failed is checked before building the Intent, so no viewer is opened after a failed
            // transfer.
            if (failed) {
                MessageUtils.getInstance().showToastMessage("下载失败");
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//处理android 7.0以上的问题
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(XmailActivity.this, getPackageName() + ".FileProvider", file);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, mimeType);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no installed app can view this MIME type, the toast tells the user where
                // the file was saved.
                MessageUtils.getInstance().showToastMessage("无法打开，请安装相应的软件!" + "下载至" + fileSavePath);
            }

        }
    }

    //提示对话框
    private void showMessageDialog(String content) {
        final CommDialog dialog = new CommDialog(XmailActivity.this);
        // Whatever the user answers, the dialog is dismissed and the activity is finished.
        dialog.showSignDialog("系统提示", "好的", content, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirmed) {
                dialog.dismissDialog();
                finish();
            }
        });
    }
}
