/*
 * Handles text replies as a subclass of g. It shows a loading dialog in c() and hides it in a(),
 * then routes each reply by its JSON "code" field. A success code goes to the abstract onSuccess,
 * the token code goes to SessionUtils, and the version code reads update data that may open an
 * update dialog. Any other code toasts the server's msg and logs the rid, params and reply.
 * context is cast to Activity in the token and version paths, so it must be an Activity there.
 */
package com.valnorix.cplusschool.commonselectperson.callback;

import app.base.util.LoadingDialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ab.http.f;
import com.ab.http.g;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.ErrorLogger;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SessionUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.widget.dialog.UpdateDialog;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonSelectPersonCallback extends g {
    /**
     * Used here only to read "rid" and to print the parameters into the log text.
     */
    private f requestParams;
    private SharePreferenceUtils prefs;
    /**
     * Empty until c() fills it from R.string.loading on its first show.
     */
    private String loadingText = "";
    /**
     * When non-empty, the dialog is shown and dismissed with this message as an extra argument.
     */
    private String progressMessage = "";
    /**
     * False skips both show and dismiss in c() and a(), but the JSON error path in a(statusCode,
     * content) still dismisses.
     */
    private boolean showProgress = true;
    public Context context;


    /**
     * 请求成功时回调
     *
     * @param content 服务器返回的内容
     */
    public abstract void onSuccess(String content);

    public CommonSelectPersonCallback(Context context, boolean showProgress, f params) {
        this.context = context;
        // Built on the application instance, not on the passed context.
        this.prefs = new SharePreferenceUtils(BaseApplication.getInstance());
        this.showProgress = showProgress;
        this.requestParams = params;
    }

    private void showMessage(String content) {
        ErrorLogger.logError(context, content);
    }

    /**
     * 版本升级信息处理
     *
     * @param content 服务器给的结果
     */
    private void handleVersionInfo(String content) {
        try {
            JSONObject json = new JSONObject(content);
            String version = Function.getInstance().getString(json, "versionNum");
            // Saved under "version" before any check, even when no dialog follows.
            prefs.put("version", (Object) version);
            Function.getInstance().getBoolean(json, "isBind");
            // Stored as text, so only the exact string "true" picks the forced fallback note
            // below.
            AppConfig.isForceUpdate = Function.getInstance().getString(json, "isBind");//是否是强制更新
            AppConfig.updateUrl = Function.getInstance().getString(json, "url");
            String versionNote = Function.getInstance().getString(json, "note");
            // A literal "null" string counts as missing, like an empty note.
            if (!TextUtils.isEmpty(versionNote) && !"null".equals(versionNote)) {
                AppConfig.updateNote = versionNote;
            } else if ("true".equals(AppConfig.isForceUpdate)) {
                AppConfig.updateNote = "系统版本需强制更新，请升级!";
            } else {
                AppConfig.updateNote = "系统版本已升级，请选择是否升级!";
            }
            // An empty version skips the comparison, so no dialog appears.
            if (!TextUtils.isEmpty(version)) {
                int version1 = ActivityUtils.getVersionCode(context);
                // Dots are removed before comparing with the version code, e.g. "1.2.3" gives 123;
                // "1.10" gives 110 and beats "1.9" only by digit count.
                if (Integer.parseInt(version.replace(".", "")) > version1) {
                    // The dialog gets the raw versionNote and the saved url, and it cannot be
                    // cancelled.
                    new UpdateDialog.Builder((Activity) context).setVersion("v" + version).setTitle((CharSequence) "").setCancelable(false).setContent(versionNote).setDownloadUrl(AppConfig.updateUrl).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessageUtils.getInstance().showToast("返回值异常");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器请求返回值放在这里，根据返回代码分发处理（含token失效处理）
     *
     * @param statusCode
     * @param content
     */
    @Override
    public void a(int statusCode, String content) {
        // Read before parsing so that both the default branch and the JSON error path can log it.
        String rid = (String) requestParams.i().get("rid");
        LogUtils.logDebug("content", content);
        try {
            JSONObject json = new JSONObject(content);
            String code = Function.getInstance().getString(json, "code");
            String msg = Function.getInstance().getString(json, "msg");
            // Matches the code string exactly; each case reads only the fields it needs.
            switch (code) {
                case "0x040010010000": // 返回代码正确
                    onSuccess(content);
                    break;
                case "sys_auth_cplus_0x0000570000": //token 为空或无效
                    SessionUtils.handleInvalidToken((Activity) context, prefs, msg);
                    break;
                case "0x00dddd":
                    // The data field is itself a JSON string, which handleVersionInfo parses
                    // again.
                    String result1 = Function.getInstance().getString(json, "data");
                    handleVersionInfo(result1);
                    break;
                default:
                    // The user sees the server msg, while the full rid, params and reply go to
                    // ErrorLogger through showMessage.
                    showTip(msg);
                    showMessage("{rid:" + rid + ",\n参数:" + requestParams.toString() + ",\n返回值:" + content + "}");
                    break;
            }
        } catch (JSONException e) {
            // Reached when content is not JSON or a field read throws. The dialog is dismissed
            // whatever showProgress is, and the raw content itself becomes the toast.
            e.printStackTrace();
            if (!TextUtils.isEmpty(progressMessage)) {
                LoadingDialog.dismiss(context, progressMessage);
            } else {
                LoadingDialog.dismiss(context);
            }
            showMessage("{rid:" + rid + ",\n参数:" + requestParams.toString() + ",\n返回值:" + content + "}");
            showTip(content);
        }

    }


    /**
     * 显示提示消息
     *
     * @param results 提示的消息
     */
    public void showTip(String results) {
        MessageUtils.getInstance().showToastWithContext(context, results);
    }

    @Override
    public void c() {
        // Uses the message form when progressMessage is set, otherwise the plain form with
        // loadingText.
        if (showProgress) {
            if (!TextUtils.isEmpty(progressMessage)) {
                LoadingDialog.show(context, 0, loadingText, progressMessage);
            } else {
                if (loadingText == "") {
                    loadingText = context.getString(R.string.loading);
                }
                LoadingDialog.show(context, 0, loadingText);
            }
        }
    }


    @Override
    public void a() {
        // Dismisses with the same message choice that c() used to show the dialog.
        if (showProgress) {
            if (!TextUtils.isEmpty(progressMessage)) {
                LoadingDialog.dismiss(context, progressMessage);
            } else {
                LoadingDialog.dismiss(context);
            }
        }

    }


    @Override
    public void a(int statusCode, String content, Throwable error) {
        if (showProgress) {
            if (!TextUtils.isEmpty(progressMessage)) {
                LoadingDialog.dismiss(context, progressMessage);
            } else {
                LoadingDialog.dismiss(context);
            }
        }
        String rid = (String) requestParams.i().get("rid");
        // The status code appears twice in the log text, once as a header and once before the
        // content. The user sees only a fixed connection-error toast.
        String showInfo = "code:" + statusCode + "\n{rid:" + rid + ",\n参数:" + requestParams + "," +
                "\n返回值:" + statusCode + "-" + content + "}";
        MessageUtils.getInstance().showToastWithContext(context, "服务器连接异常");
        showMessage(showInfo);
    }
}
