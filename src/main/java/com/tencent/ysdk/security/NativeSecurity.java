/*
 * Wraps native functions and caches a value obtained from one of them for the life of the process.
 * The static initializer stores the result of e() in soVersion, and the logging calls then report
 * it. getCachedKey builds a random nonce, a timestamp and an MD5 signature of the sorted inputs,
 * passes all of them to b, and keeps the string it returns; on any exception it falls back to
 * defaultKey.
 */
package com.tencent.ysdk.security;

import android.util.Log;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

public class NativeSecurity {
    /**
     * Set once by the static initializer and returned by getVersion.
     */
    private static int soVersion = 0;

    private static final byte[] defaultKey = "YOUR_DEFAULT_KEY".getBytes();
    /**
     * Empty until getCachedKey first succeeds. ckIsEmpty treats empty as unset, so a blank result,
     * or the text null, from b is recomputed on the next call.
     */
    private static String cachedKey = "";

    public NativeSecurity() {
        // keeps a reference to the hotfix marker class
        Class<Fix> fixClass = Fix.class;
    }

    public native static String c(String first, String second, String third, String fourth);

    public native static int e();

    public native static String b(String params, String nonce, String timestamp, String sign);

    public native static String d(String nonce, String timestamp, String sign, String key);

    /**
     * Computes the value only while cachedKey is empty; later calls return the bytes of the same
     * string in the platform default charset. Null or blank params are replaced with an empty
     * string before signing.
     */
    public static byte[] getCachedKey(String params) {
        Log.d("YSDK_DOCTOR", "YSDKSo module Version :" + soVersion);

        if (ckIsEmpty(cachedKey)) {
            try {
                if (ckIsEmpty(params)) {
                    params = "";
                }
                String nonce = randomString(16);
                String timestamp = String.valueOf(System.currentTimeMillis());
                String sign = signParams(params, nonce, timestamp);
                cachedKey = b(params, nonce, timestamp, sign);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception, including one thrown by b, installs defaultKey as the cached
                // value.
                cachedKey = new String(defaultKey);
            }
        }
        return cachedKey.getBytes();
    }

    static {
        // Runs once when the class loads, so soVersion is filled in before any method logs it.
        soVersion = e();
        Log.e("YSDK", "YSDKSo module Version :" + soVersion);
    }

    /**
     * Each character is 97 plus a value from 0 to 8, so only the letters a through i appear; a
     * length of 16 gives a 16-letter nonce.
     */
    private static String randomString(int length) {
        char[] chars = new char[length];
        Random random = new Random();

        for (int i = 0; i < length; ++i) {
            chars[i] = (char) (random.nextInt(9) + 97);
        }

        return new String(chars);
    }

    private static String signParams(String params, String nonce, String timestamp) {
        String sign = "";
        try {
            String[] parts = new String[]{params, nonce, timestamp};
            // Sorting makes the signature independent of argument order. The three strings are
            // concatenated in lexicographic order: for example, an empty params sorts first, and a
            // digit-only timestamp sorts before a lowercase nonce.
            Arrays.sort(parts);

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update((parts[0] + parts[1] + parts[2]).getBytes());

            // DigestEncoder turns the 16-byte MD5 digest into a string. On any exception sign
            // stays empty, and the method returns an empty string.
            sign = DigestEncoder.encode(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ckIsEmpty(sign) ? "" : sign;
    }

    /**
     * True for null, for a whitespace-only string and for the text null with any surrounding
     * spaces, such as " null ".
     */
    public static boolean ckIsEmpty(String value) {
        return (value == null || value.trim().equals("") || value.trim().equals("null"));
    }

    /**
     * Returns an empty string when c throws an Exception; Errors are not caught by this block.
     */
    public static String callNativeSafe(String first, String second, String third, String fourth) {
        String result = "";
        Log.d("YSDK_DOCTOR", "YSDKSo module Version :" + soVersion);
        try {
            result = c(first, second, third, fourth);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int getVersion() {
        return soVersion;
    }
}
