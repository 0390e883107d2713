// Stand-in for AndPermission's setting-page callback (com.yanzhenjie.permission.i, obfuscated a_2): called on return from the app's settings.
package com.yanzhenjie.permission.i;

public interface a_2 {
    void a();
}
