/*
 * Base callback for the app's JSON HTTP requests: it shows and hides a loading dialog, turns the
 * response body into plain JSON text, and routes it by its "code" field. The body is decrypted
 * unless the request's "rid" is on a whitelist kept in preferences. Success codes go to the
 * subclass's handleData, an auth code to SessionUtils, a version code to checkVersion, and one
 * code to ErrorLogger. Any other code shows a toast, calls the b hook and logs the request
 * details. Every error path reads requestParams, so a handler must always be built with non-null
 * parameters.
 */
package com.valnorix.cplusschool.dao;

import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ab.http.g;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.ErrorLogger;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.RsaDecryptor;
import com.valnorix.cplusschool.Utils.SessionUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.widget.dialog.UpdateDialog;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement handleData and may override b to react to failure codes.
 */
public abstract class BaseJsonHandler extends g {

    public Context context;
    private String loadingMessage = "";
    private String failMessage = "";
    /**
     * When false, none of the LoadingDialog calls in this class run.
     */
    private boolean showLoading = true;

    /**
     * Read for its "rid" entry and its toString text in every response and error path.
     */
    private ServerRequestParams requestParams;
    private SharePreferenceUtils preferences;

    public BaseJsonHandler(Context ctx, String loadingMessage, ServerRequestParams requestParams) {
        this.context = ctx;
        // Preferences come from the passed context here, but from the application instance in the
        // other constructor.
        preferences = new SharePreferenceUtils(this.context);
        this.loadingMessage = loadingMessage;
        this.showLoading = true;
        this.requestParams = requestParams;
    }

    public BaseJsonHandler(Context ctx, boolean showLoading, ServerRequestParams requestParams) {
        this.context = ctx;
        // loadingMessage keeps its initial empty value here, so c falls back to the
        // R.string.loading text.
        preferences = new SharePreferenceUtils(BaseApplication.getInstance());
        this.showLoading = showLoading;
        this.requestParams = requestParams;
    }

    @Override
    public void a() {
        if (showLoading) {
            if (!TextUtils.isEmpty(failMessage)) {
                LoadingDialog.dismiss(context, failMessage);
            } else {
                LoadingDialog.dismiss(context);
            }
        }
    }

    @Override
    public void c() {
        if (showLoading) {
            if (!TextUtils.isEmpty(failMessage)) {
                LoadingDialog.show(context, 0, loadingMessage, failMessage);
            } else {
                if (loadingMessage == "") {
                    loadingMessage = context.getString(R.string.loading);
                }
                LoadingDialog.show(context, 0, loadingMessage);
            }
        }
    }

    @Override
    public void a(int i, String s, Throwable throwable) {
        if (showLoading) {
            if (!TextUtils.isEmpty(failMessage)) {
                LoadingDialog.dismiss(context, failMessage);
            } else {
                LoadingDialog.dismiss(context);
            }
        }
        String err = "code:" + i + "\n";
        String rid = requestParams.getParamMap().get("rid");
        err += "{rid:" + rid + ",\n参数:" + requestParams.toString() + ",\n返回值:" + i + "-" + s + "}";
        MessageUtils.getInstance().showToastWithContext(context, "服务器连接异常");
        showDialog(err);
    }

    @Override
    public void a(int i, String s) {
        String rid = requestParams.getParamMap().get("rid");
        // The whitelist is stored as a JSON array string under "encryptWhite"; a rid found in it
        // means the body is used exactly as received.
        String encrypts = PrefsHelper.getString(BaseApplication.getInstance(), "encryptWhite");
        String deString = s;
        if (!isInArray(encrypts, rid))
            deString = decodeResponse(s);
        LogUtils.logError("content", deString);
        JSONObject json;

        try {
            json = new JSONObject(deString);
            String code = Function.getInstance().getString(json, "code");
            String mess = Function.getInstance().getString(json, "msg");
            // Any code not listed below leaves i2 at -1 and falls to the default branch.
            int i2 = -1;
            switch (code) {
                case "0":
                    i2 = 0;
                    break;
                case "0x000000":
                    i2 = 1;
                    break;
                case "sys_auth_cplus_0x0000570000":
                    i2 = 2;
                    break;
                case "0x00dddd":
                    i2 = 3;
                    break;
                case "Util_class_0x00002960000":
                    i2 = 4;
                    break;
            }
            switch (i2) {
                // Both "0" and "0x000000" count as success and hand the decoded text to
                // handleData.
                case 0:
                case 1:
                    handleData(deString);
                    break;
                case 2:
                    // The cast needs context to be an Activity, or a ClassCastException is thrown.
                    SessionUtils.handleAuthError((Activity) context, preferences, mess);
                    break;
                case 3:
                    // The "data" field holds a nested JSON string that checkVersion parses again.
                    String data = Function.getInstance().getString(json, "data");
                    checkVersion(data);
                    break;
                case 4:
                    showDialog(mess);
                    break;
                default:
                    // Failure path: shows the server's msg, calls the b hook with the body, then
                    // logs rid, parameters and body.
                    showToast(mess);
                    b(deString);
                    String param = requestParams.toString();
                    showDialog("{rid:" + rid + ",\n参数:" + param + ",\n返回值:" + deString + "}");
                    break;
            }
        } catch (JSONException e) {// json解析错误
            // On a parse failure the dialog is closed and details are logged, but handleData still
            // gets the text, so subclasses must handle bodies that are not JSON objects.
            e.printStackTrace();
            if (!TextUtils.isEmpty(failMessage)) {
                LoadingDialog.dismiss(context, failMessage);
            } else {
                LoadingDialog.dismiss(context);
            }
            String param = requestParams.toString();
            showDialog("{rid:" + rid + ",\n参数:" + param + ",\n返回值:" + deString + "}");
            handleData(deString);
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion(String data) {
        try {
            // Stores the server version under "version" and fills AppConfig.updateUrl and
            // AppConfig.updateNote before deciding whether to prompt.
            JSONObject json = new JSONObject(data);
            String version = Function.getInstance().getString(json, "versionNum");
            preferences.put("version", version);
            boolean isBind = Function.getInstance().getBoolean(json, "isBind");
            AppConfig.sessionId = Function.getInstance().getString(json, "isBind");
            String updateUrl = Function.getInstance().getString(json, "url");
            AppConfig.updateUrl = updateUrl;
            String description = Function.getInstance().getString(json, "note");
            // When "note" is empty or the literal "null", a fallback note is picked by whether
            // AppConfig.sessionId equals "true".
            if (!TextUtils.isEmpty(description) && !"null".equals(description)) {
                AppConfig.updateNote = description;
            } else {
                if ("true".equals(AppConfig.sessionId)) {
                    AppConfig.updateNote = ("系统版本需强制更新，请升级!");
                } else
                    AppConfig.updateNote = ("系统版本已升级，请选择是否升级!");
            }

            if (!TextUtils.isEmpty(version)) {
                int versionCode = ActivityUtils.getVersionCode(context);
                // The dotted version is compared by dropping its dots, so "2.1.3" becomes 213 and
                // a prompt appears only if 213 exceeds the installed versionCode.
                int serviceVersion = Integer.parseInt(version.replace(".", ""));
                if (serviceVersion > versionCode) {
                    // The dialog cannot be cancelled and requires context to be an Activity.
                    new UpdateDialog.Builder((Activity) context)
                            .setVersionName("v" + version)
                            .setTitle("")
                            .setCancelable(false)
                            .setMessage(description).setDownloadUrl(updateUrl).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MessageUtils.getInstance().showToast("返回值异常");
        } catch (NumberFormatException e) {
            // A version with non-digit parts ends here without a prompt or message.
            e.printStackTrace();
        }
    }

    /**
     * Receives the decoded text for success codes and also when the text could not be parsed as a
     * JSON object.
     */
    public abstract void handleData(String content);

    /**
     * 返回失败 (code 不是成功也不是特殊码) 时调用, 参数为返回内容
     */
    public void b(String content) {
    }


    /**
     * Shows err as a toast tied to this handler's context.
     */
    public void showToast(String err) {
        MessageUtils.getInstance().showToastWithContext(context, err);
    }

    /**
     * 将错误信息交给 ErrorLogger 处理
     */
    private void showDialog(final String err) {
        ErrorLogger.logError(context, err);
    }


    /**
     * 解密
     */
    public static String decodeResponse(String result) {

        // The body is expected as a JSON array of encrypted chunks; each is decrypted in order and
        // the results are joined into one string.
        StringBuffer sb = new StringBuffer();

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(result);

            // releaseType 1 or 11 selects decryptPrimary; every other value selects
            // decryptSecondary.
            if (AppConfig.releaseType == 1 || AppConfig.releaseType == 11) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String encrypts = jsonArray.get(i).toString();
                    sb.append(RsaDecryptor.getInstance().decryptPrimary(encrypts));
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String encrypts = jsonArray.get(i).toString();
                    sb.append(RsaDecryptor.getInstance().decryptSecondary(encrypts));
                }
            }

            // Only reached when the whole array was read; if parsing or element access throws, the
            // original input is returned and any partial output is dropped.
            result = sb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 在白名单内，不需要解密
     */
    private boolean isInArray(String json, String element) {

        // Matches rid by exact string equality; whitelist text that is not a JSON array gives
        // false.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getString(i).equals(element)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }
}
