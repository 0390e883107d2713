// Stand-in for AndPermission's entry class under its obfuscated name b_2: a(context) starts a request chain, a(context, perms) checks grants.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.yanzhenjie.permission.option.Option;

public class b_2 {

    public static Option a(Context context) {
        return new Option(context);
    }

    /** hasPermissions */
    public static boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            // Only the platform grant is checked; AndPermission also consults AppOps for each
            // permission.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
