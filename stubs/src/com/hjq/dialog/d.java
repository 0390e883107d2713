// Stand-in for hjq MenuDialog's listener (com.hjq.dialog, obfuscated d): a(dialog, position, text) = item picked, a(dialog) = cancelled.
package com.hjq.dialog;

import android.app.Dialog;

public interface d {
    void a(Dialog dialog, int position, String text);

    void a(Dialog dialog);
}
