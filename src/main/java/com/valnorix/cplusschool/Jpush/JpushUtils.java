/*
 * Static helpers with no shared state: a regex test that a name uses only allowed characters, a
 * toast that can be requested from any thread because it is posted to the main Looper, and a check
 * that the active network is connected.
 */
package com.valnorix.cplusschool.Jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JpushUtils {

    /**
     * 判断特殊字符
     */
    public static boolean isValidName(String name) {
        // The class admits CJK ideographs U+4E00 to U+9FA5, ASCII digits and letters, underscore
        // and hyphen; {0,} allows any length, and matches() requires the whole name to fit the
        // class.
        String regex = "^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(name);
        return m.matches();
    }

    public static void showToast(final String toast, final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Toast needs a Looper on the thread that shows it, so it is shown on the
                // main thread's Looper and this background thread ends.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * 判断网络状态
     */
    public static boolean isNetworkConnected(Context context) {
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as not connected.
        boolean isnet = info != null && info.isConnected();
        return isnet;
    }
}
