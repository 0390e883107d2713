/*
 * Transforms a string according to AppConfig.defaultStatus. With "1" it Base64-encodes the string,
 * wraps it in signKeyB and signKeyC and Base64-encodes again. With "2" it runs AesCrypto's decrypt
 * and keeps the input if that throws. Any other value returns the input unchanged.
 */
package com.valnorix.cplusschool.Utils;

import com.valnorix.cplusschool.common.AppConfig;

public class CryptoUtils {
    public static String encryptString(String s) {
        if("1".equals(AppConfig.defaultStatus)){
            String encoded = Base64Util.encode(s.getBytes());
            s = Base64Util.encode((AppConfig.signKeyB + encoded + AppConfig.signKeyC).getBytes());
        }else if("2".equals(AppConfig.defaultStatus)){
            AesCrypto aesCrypto = AesCrypto.getInstance();
            try {
                s = aesCrypto.decrypt(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  s;
    }
}
