/*
 * Decodes the key, encrypts in one Cipher call and encodes the bytes, turning any failure into
 * null.
 */
package app.common.util;

import com.valnorix.cplusschool.Utils.Base64Util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA public-key encryption of a short text (one block, PKCS#1 padding); the result is Base64.
 */
public class RsaEncryptor {

    /** Encrypts text with the X.509 public key given in Base64; null when the key or text is unusable. */
    public static String encrypt(String text, String publicKeyBase64) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKeyBase64)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // One block only: with PKCS#1 padding, the text may take the key size in bytes minus
            // 11, which is 117 bytes for a 1024-bit key. Longer text makes doFinal throw, and the
            // method returns null.
            return Base64Util.encode(cipher.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
