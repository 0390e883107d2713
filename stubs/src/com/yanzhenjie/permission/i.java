// Stand-in for AndPermission's setting-page holder (obfuscated i): a_2 is called on return from the app's settings.
package com.yanzhenjie.permission;

public final class i {
    private i() {
    }

    public interface a_2 {
        void a();
    }
}
