// Stand-in for andbase's AbDialogUtil loading dialog under its obfuscated name a.a.e.e (andbase is not served).
package a.a.e;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/** a(context, style, message) shows a loading dialog over the screen; a(context) removes it. */
public class e {
    private static final Map<Context, ProgressDialog> DIALOGS = new WeakHashMap<>();

    public static void a(Context context, int style, String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ProgressDialog dialog = DIALOGS.get(context);
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            DIALOGS.put(context, dialog);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void a(Context context) {
        ProgressDialog dialog = DIALOGS.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
