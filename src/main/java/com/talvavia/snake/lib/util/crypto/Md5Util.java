/*
 * Computes MD5 digests of strings, byte arrays, files and streams, and an HMAC-SHA1 signature in
 * Base64. Hex output comes from two separate paths: md5Hex goes through digestMd5 and HexUtil,
 * while md5HexString goes through md5Bytes, digest and bytesToHex; both end in lowercase. Failures
 * are swallowed and show up as null or an empty string rather than as exceptions.
 */
package com.talvavia.snake.lib.util.crypto;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要算法
 * <p>
 */
public class Md5Util {

    public static String md5Hex(String src) {
        // Null or empty input returns an empty string instead of a digest; an encoding failure
        // leaves null.
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        String result = null;
        try {
            result = toHex(digestMd5(src.getBytes("UTF-8")))
                    .toLowerCase(Locale.US);
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    public static String toHex(byte[] bytes) {
        return null == bytes || 0 == bytes.length ? "" : HexUtil.encodeHex(bytes, true);
    }

    /**
     * 计算hmac sha1 Base64
     *
     * @param secretKey
     * @param content
     * @return
     */
    public static String hmacSha1Base64(byte[] secretKey, String content) {
        SecretKeySpec key = new SecretKeySpec(secretKey, "HmacSHA1");
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            // The content is encoded with the platform default charset, and NO_WRAP keeps the
            // Base64 on one line; an algorithm or key error returns an empty string.
            byte[] rawHmac = mac.doFinal(content.getBytes());
            return android.util.Base64.encodeToString(rawHmac, android.util.Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The method opens its own stream and closes it in finally; a missing file or a read error
     * returns null.
     */
    public static byte[] md5File(File file) {
        if (file == null)
            return null;

        InputStream in = null;
        try {
            in = new FileInputStream(file); // 读入指定的文件输入流
            return md5Stream(in);
        } catch (FileNotFoundException e) {
            // ignore
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return null;
    }


    /**
     * 以输入流进行MD5,注意,方法执行完毕后,要关闭输入流
     *
     * @param in the input stream
     * @return byte[] the digest authentication
     */
    public static byte[] md5Stream(InputStream in) {

        // The caller keeps ownership of the stream and must close it; the digest covers everything
        // read until end of stream, and any read error returns null.
        if (in == null) {
            return null;
        }

        byte[] buffer = new byte[4028];
        int numRead = 0;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            while ((numRead = in.read(buffer)) != -1) {
                digest.update(buffer, 0, numRead);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // should not happen
        } catch (FileNotFoundException e) {
            // ignore
        } catch (IOException e) {
            // ignore
        }
        return null;
    }

    public static byte[] md5Bytes(String text) {
        byte[] bytes = null;

        try {
            bytes = digest(text.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static byte[] digestMd5(byte[] input) {
        // Null or empty input returns null, which toHex then turns into an empty string.
        if (null == input || 0 == input.length) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(input);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Unlike md5Hex, an empty string is hashed here rather than mapped to an empty result.
     */
    public static String md5HexString(String text) {
        return bytesToHex(md5Bytes(text));
    }

    /**
     * Hashes any array, including an empty one, using a fresh MessageDigest on each call.
     */
    public static byte[] digest(byte[] bytes) {
        byte[] mdbytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            mdbytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return mdbytes;
    }

    public static String bytesToHex(byte[] bytes) {

        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes exactly two hex digits, zero-padded, before lowercasing; for
            // example byte -1 gives "ff" and byte 10 gives "0a".
            builder.append(String.format("%02X", b));
        }
        return builder.toString().toLowerCase(Locale.US);
    }
}
