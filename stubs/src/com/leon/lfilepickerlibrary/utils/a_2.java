// Stand-in for LFilePicker's Constant (com.leon.lfilepickerlibrary.utils, obfuscated a_2): a = the result extra holding the picked paths.
package com.leon.lfilepickerlibrary.utils;

public final class a_2 {
    public static final String a = "paths";

    private a_2() {
    }
}
