/*
 * Tries streaming extraction first and falls back to ZipFile extraction only when that returns
 * false, writing into the same output directory.
 */
package com.talvavia.snake.helper.unzip;

public class ZipUnpacker {

    public static boolean unzip(String zipFile, String outDir) {

        // 先尝试流式解压方式
        return ZipExtractor.extractZip(zipFile, outDir)
        // 若失败，则尝试 ZipFile 解压方式
        || ZipFileExtractor.extractZipFile(zipFile, outDir);
    }
}
