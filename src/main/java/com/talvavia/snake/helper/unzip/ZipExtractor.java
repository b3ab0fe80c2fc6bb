/*
 * Streams a zip archive from a file path into an output directory with Commons Compress, writing
 * each file entry and creating each directory entry. Each entry's path is first checked against
 * the output directory and rejected if its canonical form leaves it. It returns true only when the
 * end of the archive is reached. Any exception, including a rejected path, stops extraction and
 * returns false, and files already written stay in place.
 */
package com.talvavia.snake.helper.unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.talvavia.snake.lib.util.file.FileUtil;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class ZipExtractor {

    public static boolean extractZip(String i, String o) {

        ArchiveInputStream mZipStreamIn = null;
        try {
            FileInputStream mInputStream = new FileInputStream(i);
            // Entry names are decoded as UTF-8, Unicode extra fields are ignored, and stored
            // entries that use a data descriptor are allowed.
            mZipStreamIn = new ZipArchiveInputStream(mInputStream, "UTF-8", false, true);
            while (true) {
                ArchiveEntry ze = mZipStreamIn.getNextEntry();
                if (ze == null) {
                    break;
                }
                // Entries the stream cannot decode, for example those with an unsupported method
                // or encryption, are skipped without failing the whole call.
                if (!mZipStreamIn.canReadEntryData(ze)) {
                    System.out.println("Can't read entry: " + ze);
                    continue;
                }
                String zipName = ze.getName();
                if (!ze.isDirectory()) {
                    File file = resolveEntry(o, zipName);
                    FileUtil.createFile(file);
                    FileOutputStream fout = null;
                    try {
                        fout = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];//每次读取1024个字节
                        int length = -1; // 用来存储读取内容
                        while ((length = mZipStreamIn.read(buffer)) != -1) {
                            fout.write(buffer, 0, length);
                            fout.flush();
                        }
                    } catch (Exception ex) {
                        // A write failure returns false, and the finally blocks still close both
                        // the output file and the archive stream.
                        return false;
                    } finally {
                        if (fout != null) {
                            fout.close();
                        }
                    }
                } else {
                    // Directory entry names end with a slash, which is cut off before the path
                    // check and the directory creation, so dir/sub/ becomes dir/sub.
                    String tmpName = zipName.substring(0, zipName.length() - 1);
                    resolveEntry(o, tmpName);
                    FileUtil.createDir(o + File.separator + tmpName);
                }

            }
            mZipStreamIn.close();
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (mZipStreamIn != null) {
                    mZipStreamIn.close();
                }
            } catch (Throwable throwable) {
            }
        }
        return false;
    }

    private static File resolveEntry(String baseDir, String name) throws IOException {
        // A separator is added so basePath always ends with one, which stops /out from accepting a
        // sibling such as /out2/x. The target gets a separator too, so an empty name resolving to
        // the directory itself still passes.
        String basePath = new File(baseDir + File.separator).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File target = new File(baseDir + File.separator + name);
        String targetPath = target.getCanonicalPath();
        if (!(targetPath + File.separator).startsWith(basePath)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

}
