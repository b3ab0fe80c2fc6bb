/*
 * GZIP-compresses and decompresses whole byte arrays in memory, and returns null when the stream
 * throws an IOException.
 */
package com.talvavia.snake.lib.util.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP of byte arrays; null when the data can't be (de)compressed.
 */
public class GzipUtil {

    public static byte[] compress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The constructor already writes the GZIP header into the buffer.
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            try {
                gzip.write(data);
            } finally {
                // Closing writes the remaining compressed data and the trailer, so the bytes are
                // read only after close.
                gzip.close();
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] decompress(byte[] data) {
        try {
            // The constructor reads the header; data without a valid GZIP header throws here and
            // ends as null.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reads until the stream reports its end, so the full output ends up in memory.
                while ((n = gzip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                gzip.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
