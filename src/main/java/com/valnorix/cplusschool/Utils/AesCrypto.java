/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key and IV come from
 * AppConfig when the single shared instance is first built. encrypt turns UTF-8 text into cipher
 * bytes and passes them to BASE64Encoder's a. decrypt runs the reverse through BASE64Decoder's a
 * and returns an empty string on any failure. decryptWithKey follows the same steps as decrypt,
 * but with a key and IV from the caller.
 */
package com.valnorix.cplusschool.Utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import com.valnorix.cplusschool.common.AppConfig;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    /**
     * Created on the first getInstance call and reused after that. The key and IV fields below are
     * read from AppConfig at that moment, so later changes to those AppConfig fields never reach
     * this instance.
     */
    private static AesCrypto instance;

    /**
     * Its bytes form the AES key, so there must be 16, 24 or 32 of them, or cipher init fails.
     */
    private String secretKey = AppConfig.portalAppKey;//密钥

    /**
     * CBC needs a 16-byte IV. encrypt and decrypt both use this same value, so text encrypted here
     * decrypts only with this IV.
     */
    private String iv = AppConfig.aesIv;

    private AesCrypto(){
    }

    public static AesCrypto getInstance(){
        if (null == instance){
            instance = new AesCrypto();
        }
        return instance;
    }

    /**
     * Returns BASE64Encoder's a applied to the cipher bytes. Every checked crypto exception is
     * only printed, so after a failure encrypted is still null when it reaches a.
     */
    public String encrypt(String plainText) {
        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] raw = secretKey.getBytes();
            //进行加密的密钥 数组转换为key
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        BASE64Encoder base64Encoder = new BASE64Encoder();
        return base64Encoder.a(encrypted);
    }

    /**
     * Reverses encrypt. The input goes through BASE64Decoder's a, then AES/CBC with this
     * instance's key and IV, and the bytes are read as UTF-8. Any exception, including bad padding
     * from a wrong key or IV, gives an empty string, which callers cannot tell apart from an empty
     * plaintext.
     */
    public String decrypt(String base64Text) {

        String plainText = "";
        try {
            byte[] raw = secretKey.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
            BASE64Decoder base64Decoder = new BASE64Decoder();
            byte[] encrypted = base64Decoder.a(base64Text);//先用base64解密
            byte[] original = cipher.doFinal(encrypted);
            plainText = new String(original, "UTF-8");
            return plainText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 描述说明:辅助解密数据
     *
     * @param key      秘钥
     * @param dataIv   加密使用的iv
     * @param data     加密的数据
     * @return String　解密的数据
     */
    public String decryptWithKey(String key, String dataIv, String data) {

        // Same steps as decrypt, but with the caller's key and IV taken as bytes. The key must be
        // 16, 24 or 32 bytes and dataIv 16 bytes; otherwise init throws and an empty string comes
        // back.
        String plainText = "";
        try {
            byte[] raw = key.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(dataIv.getBytes()));
            BASE64Decoder base64Decoder = new BASE64Decoder();
            byte[] encrypted = base64Decoder.a(data);//先用base64解密
            byte[] original = cipher.doFinal(encrypted);
            plainText = new String(original, "UTF-8");
            return plainText;
        } catch (Exception e) {
            return "";
        }
    }
}
