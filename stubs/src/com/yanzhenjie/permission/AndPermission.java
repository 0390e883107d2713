// Stand-in for AndPermission (com.yanzhenjie.permission): with(context) starts a request chain.
package com.yanzhenjie.permission;

import android.content.Context;

import com.yanzhenjie.permission.option.Option;

public class AndPermission extends b_2 {

    public static Option with(Context context) {
        return a(context);
    }
}
