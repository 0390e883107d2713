// Stand-in for AndPermission's Action under its obfuscated name a_2.
package com.yanzhenjie.permission;

public interface a_2<T> extends Action<T> {
}
