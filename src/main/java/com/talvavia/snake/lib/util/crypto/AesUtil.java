/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding. The UTF-8 bytes of the key and IV
 * strings are used directly, so the key must encode to 16, 24 or 32 bytes and the IV to 16.
 */
package com.talvavia.snake.lib.util.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES CBC 解密
 */
public class AesUtil {

    /**
     * 解密数据
     *
     * @param key 密钥
     * @param iv  初始向量（IV）
     * @return String
     */
    public static String decrypt(String key, String iv, String encrypted) {
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encryptedData = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] original = cipher.doFinal(encryptedData);
            // The plaintext is decoded with the platform default charset; any failure, such as a
            // wrong key length or bad padding, is printed and yields null.
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
