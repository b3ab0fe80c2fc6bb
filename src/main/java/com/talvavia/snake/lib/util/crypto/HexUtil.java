/*
 * Turns each byte into two hex digits, high four bits first, in lower or upper case.
 */
package com.talvavia.snake.lib.util.crypto;

/**
 * Bytes as hex text.
 */
public class HexUtil {
    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    public static String encodeHex(byte[] bytes, boolean toLowerCase) {
        char[] digits = toLowerCase ? LOWER : UPPER;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0f drops the sign bits of negative bytes, so -1 (0xff) gives "ff".
            out[i * 2] = digits[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = digits[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
