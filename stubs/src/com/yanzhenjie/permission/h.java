// Stand-in for AndPermission's RequestExecutor (obfuscated h): a() asks the framework, cancel() ends the request as denied.
package com.yanzhenjie.permission;

public interface h {
    void a();

    void cancel();
}
