// Stand-in for hjq MessageDialog's listener (com.hjq.dialog, obfuscated e): a = cancel button, b = confirm button.
package com.hjq.dialog;

import android.app.Dialog;

public interface e {
    void a(Dialog dialog);

    void b(Dialog dialog);
}
