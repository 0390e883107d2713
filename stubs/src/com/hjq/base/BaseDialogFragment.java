// Stand-in for hjq BaseDialogFragment (com.hjq.base): only its Builder (obfuscated a_2) that app dialogs extend.
package com.hjq.base;

import android.app.Activity;

public class BaseDialogFragment {

    /** Builder for dialogs whose layout the subclass sets with f(layout) and reads with c(id). */
    public static class a_2<B extends a_2<?>> extends BaseDialog.Builder<B> {
        public a_2(Activity activity) {
            super(activity);
        }
    }
}
