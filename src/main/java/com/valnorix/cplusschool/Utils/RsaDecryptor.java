/*
 * One shared instance holds two public keys set through setKeys, which decryptPrimary and
 * decryptSecondary use, while decryptWithKey parses a key on each call. All paths end in decrypt,
 * which Base64-decodes the block, runs RSA with PKCS#1 padding and reads the bytes as UTF-8. Every
 * failure surfaces as an IllegalStateException. setKeys must be called before the keyed methods.
 */
package com.valnorix.cplusschool.Utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥解密: 服务端用私钥加密的一块 Base64 密文, 用对应公钥解出明文.
 * decryptPrimary / decryptSecondary 使用通过 setKeys 交给它的两把公钥.
 */
public class RsaDecryptor {
    private static final RsaDecryptor INSTANCE = new RsaDecryptor();
    private PublicKey primaryKey;
    private PublicKey secondaryKey;

    public static RsaDecryptor getInstance() {
        return INSTANCE;
    }

    /** 设置主/备公钥 (X.509, Base64). */
    public void setKeys(String primaryBase64, String secondaryBase64) throws Exception {
        // A null string leaves that key unset. If parsing the primary key throws, neither key
        // changes; a bad secondary key leaves the new primary in place.
        primaryKey = primaryBase64 == null ? null : toKey(primaryBase64);
        secondaryKey = secondaryBase64 == null ? null : toKey(secondaryBase64);
    }

    public String decryptPrimary(String block) {
        return decrypt(primaryKey, block);
    }

    public String decryptSecondary(String block) {
        return decrypt(secondaryKey, block);
    }

    /** 用给定的公钥 (X.509, Base64) 解密一块 Base64 密文. */
    public String decryptWithKey(String publicKeyBase64, String block) {
        try {
            return decrypt(toKey(publicKeyBase64), block);
        } catch (IllegalStateException e) {
            // Rethrown as it is, so decrypt's own message is not replaced by "bad RSA key".
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("bad RSA key", e);
        }
    }

    private static PublicKey toKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Util.decode(base64)));
    }

    private static String decrypt(PublicKey key, String block) {
        if (key == null) {
            throw new IllegalStateException("no RSA key set");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64Util.decode(block)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("RSA decryption failed", e);
        }
    }
}
