/*
 * Static helpers for decimal arithmetic, a curve function, Bluetooth and storage checks, picture
 * files under the app's download path, hiding the soft keyboard, loading a bundled JSON asset,
 * chunked logging and the visible window top. downloadPath is read from BaseApplication when this
 * class is first initialized, so that instance must exist before any member here is touched. The
 * arithmetic helpers build BigDecimals from Double.toString so that results follow the decimal
 * text of each value.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import org.json.JSONObject;

public class SystemUtils {

    public static final String downloadPath = BaseApplication.getInstance().getDownLoadLocalParentPath();

    public static double preciseSubtract(double d1, double d2) {
        // Going through the decimal string makes 0.3 - 0.1 give 0.2 rather than
        // 0.19999999999999998.
        BigDecimal bigD1 = new BigDecimal(Double.toString(d1));
        BigDecimal bigD2 = new BigDecimal(Double.toString(d2));
        return bigD1.subtract(bigD2).doubleValue();
    }
    // 精确除法
    public static double preciseDivide(double d1, double d2, int scale) {
        BigDecimal bigD1 = new BigDecimal(Double.toString(d1));
        BigDecimal bigD2 = new BigDecimal(Double.toString(d2));
        // Rounds half up to scale decimal places, e.g. 2 / 3 with scale 2 gives 0.67. A zero
        // divisor throws ArithmeticException.
        return bigD1.divide(bigD2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    // position为0时返回-1；否则按 position/numOfList 的比例计算曲线值
    public static double computeCurve(int numOfList, double position) {
        double result = -1;
        if (position == 0)
            return result;

        // Example: numOfList 10 and position 5 give a = 0.5, so the result is 0.5^10 ≈ 0.000977.
        // Position 10 gives a = 1, so the result is 0.111 + 0.89976 = 1.01076. numOfList 0 with a
        // nonzero position gives an infinite a.
        double a = (position * 1.0) / (numOfList * 1.0);

        // 比例小于1时取其10次方，否则按幂函数拟合
        if (a < 1.0) {
            result = Math.pow(a, 10.0);
        } else {
            result = 0.111 + 0.89976 * Math.pow(a, 7.7095);
        }
        return result;
    }


    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // The default adapter is null on devices without Bluetooth, so these checks return false
        // there.
        return adapter == null ? false : adapter.isEnabled();
    }
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    public static boolean enableBluetooth() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter == null ? false : adapter.enable();
    }
    public static String getPicsDir() {
        return downloadPath + "/pics/";
    }
    public static String getPicPath(String picName) {
        return getPicsDir() + picName;
    }
    public static Uri createPicUri(String picName) {

        // Returns null when storage is not mounted or the file cannot be created. An existing file
        // is kept, and its Uri is returned.
        if (isExternalStorageMounted() == false)
            return null;
        else {
            File picDir = new File(getPicsDir());
            try {
                if (picDir.exists() == false) {
                    picDir.mkdirs();
                }
                File imgFile = new File(getPicPath(picName));
                imgFile.createNewFile();
                return Uri.fromFile(imgFile);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public static void hideSoftInput(Activity ca) {
        View v = ca.getCurrentFocus();
        // Does nothing when no view in the activity has focus.
        if (v != null && v.getWindowToken() != null) {

            InputMethodManager manager = (InputMethodManager) ca
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    public static JSONObject loadCitysJson(Context context) {
        JSONObject json = null;
        try {
            AssetManager am = context.getAssets();
            InputStream in = am.open("citys.json");
            byte[] buffer = new byte[in.available()];
            int hasread = 0;
            StringBuffer sb = new StringBuffer();
            // Each chunk read is decoded as UTF-8. Any failure, such as a missing asset or invalid
            // JSON, is printed and leaves json null.
            while ((hasread = in.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, hasread, "utf-8"));
            }
            in.close();
            json = new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    public static void hideSoftInputForView(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Flag 0 requests hiding whether the keyboard was opened implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }
    // 收起软键盘
    public static void hideSoftInputOnUiThread(Context context) {
        // context must be an Activity, or this cast throws ClassCastException. The work runs on
        // the UI thread and stops when nothing has focus.
        final Activity activity = (Activity)context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() == null)
                    return;

                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Also sets the window's soft-input state to hidden, besides hiding the keyboard
                // now.
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
    }
    public static void logLongMessage(String Tag, String strToLog) {
        // Longer strings are logged at error level in 4000-character chunks. E.g. 9000 characters
        // give chunkCount 2 and chunks [0,4000), [4000,8000) and [8000,9000). Shorter strings go
        // to verbose.
        if (strToLog.length() > 4000) {
            LogUtils.logError(Tag,"sb.length = " + strToLog.length());
            int chunkCount = strToLog.length() / 4000; // integer division
            for (int i = 0; i <= chunkCount; i++) {
                int max = 4000 * (i + 1);
                if (max >= strToLog.length()) {
                    LogUtils.logError(Tag,"chunk " + i + " of " + chunkCount + ":" + strToLog.substring(4000 * i));
                } else {
                    LogUtils.logError(Tag,"chunk " + i + " of " + chunkCount + ":" + strToLog.substring(4000 * i, max));
                }
            }
        } else {
            LogUtils.logVerbose(Tag, strToLog.toString());
        }
    }
    /**
     * 获取activity的上部可见高度
     */
    public static int getVisibleTop(Activity activity) {
        // Returns the top edge, in screen coordinates, of the window's visible display frame.
        Rect visibleRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        return visibleRect.top;
    }
}
