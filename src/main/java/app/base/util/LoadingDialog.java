/*
 * Keeps at most one ProgressDialog per screen and tag in a static map, keyed by the context's
 * identity hash and the tag. show creates the dialog on first use and otherwise only updates its
 * message. dismiss removes the entry and closes the dialog, so the next show builds a new one. The
 * short overloads and the renamed methods all use the empty tag.
 */
package app.base.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载对话框: show(context, style, message[, tag]) 在页面上显示一个加载框, dismiss(context[, tag]) 关闭它.
 * 同一页面同一标记只有一个加载框; style 暂只有 0 (默认样式).
 */
public class LoadingDialog {
    private static final String NO_TAG = "";
    private static final Map<String, ProgressDialog> DIALOGS = new HashMap<>();

    private static String key(Context context, String tag) {
        // A null tag maps to the empty tag, so a null-tag call and an untagged call share one
        // dialog.
        return System.identityHashCode(context) + "/" + (tag == null ? NO_TAG : tag);
    }

    public static void show(Context context) {
        show(context, 0, "", NO_TAG);
    }

    public static void show(Context context, int style, String message) {
        show(context, style, message, NO_TAG);
    }

    public static void show(Context context, int style, String message, String tag) {
        // A dialog on a finishing activity would fail to attach its window, so nothing is shown.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        String key = key(context, tag);
        ProgressDialog dialog = DIALOGS.get(key);
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            // Touches outside do not close it, but the back key still can; the entry then stays,
            // and the next show with this key shows the same dialog again.
            dialog.setCanceledOnTouchOutside(false);
            DIALOGS.put(key, dialog);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context context) {
        dismiss(context, NO_TAG);
    }

    public static void dismiss(Context context, String tag) {
        // The entry is removed even when the dialog is no longer showing.
        ProgressDialog dialog = DIALOGS.remove(key(context, tag));
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 页面已关闭
            }
        }
    }

    public static void showLoading(Context context, int style, String message) {
        show(context, style, message);
    }

    public static void showWithTag(Context context, int style, String message, String tag) {
        show(context, style, message, tag);
    }

    public static void hideLoading(Context context) {
        dismiss(context);
    }

    public static void dismissLoading(Context context) {
        dismiss(context);
    }

    public static void dismissWithTag(Context context, String tag) {
        dismiss(context, tag);
    }
}
