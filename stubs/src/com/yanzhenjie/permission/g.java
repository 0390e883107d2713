// Stand-in for AndPermission's Rationale (obfuscated g): shown before asking; the executor goes on (a) or cancels.
package com.yanzhenjie.permission;

import android.content.Context;

public interface g<T> {
    void a(Context context, T data, h executor);
}
