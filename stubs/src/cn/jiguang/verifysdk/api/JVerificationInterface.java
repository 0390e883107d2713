// Stand-in for JVerification one-tap login (cn.jiguang.verifysdk.api.JVerificationInterface): no carrier service here, so every request answers that one-tap login is not available.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** Code the SDK gives when the device/network cannot do one-tap login (not 6000 = success, not 6002 = cancelled). */
    public static final int CODE_UNAVAILABLE = 2016;
    public static final String MSG_UNAVAILABLE = "一键登录不可用";
    public static final String OPERATOR_NONE = "";

    private static boolean initialized;
    private static boolean debugMode;
    private static JVerifyUIConfig uiConfig;

    public static void init(Context context) {
        // This stub only sets a flag, with no network work, so isInitSuccess is true straight
        // after the call.
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void clearPreLoginCache() {
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // In this stub preLogin always answers with the unavailable code, posted to the
                // main thread, and the timeout is ignored.
                listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
            }
        });
    }

    /** No authorisation page is shown; the listener hears at once that one-tap login is not available. */
    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener, AuthPageEventListener eventListener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE, OPERATOR_NONE);
            }
        });
    }

    public static void dismissLoginAuthActivity() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
