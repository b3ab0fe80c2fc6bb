/*
 * Extracts every entry of a zip with java.util.zip.ZipFile, writing each one as a file directly
 * under the output directory. It returns true only if every entry was copied. Any exception stops
 * the loop and returns false after the open streams and the archive are closed.
 */
package com.talvavia.snake.helper.unzip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileExtractor {

    public static boolean extractZipFile(String zipFile, String outDir) {

        ZipFile mZipFile = null;
        InputStream is = null;
        OutputStream os = null;
        boolean b = false;
        try {
            mZipFile = new ZipFile(zipFile);
            Enumeration<?> e = mZipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) e.nextElement());
                is = mZipFile.getInputStream(entry);
                // URL-encoding the entry name turns path separators into %2F, so a/b.txt becomes
                // the single file a%2Fb.txt in outDir, and directory entries also become plain
                // files.
                String tarfile = URLEncoder.encode(entry.getName(), "UTF-8");
                File target = new File(outDir, tarfile);
                // Encoded names hold no separator, so the parent checked here is outDir itself,
                // and it is created if missing.
                if (!target.exists()) {
                    File parent = target.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                }
                os = new FileOutputStream(target);
                byte[] buf = new byte[1024 * 1024];
                int bytesRead = is.read(buf);
                while (bytesRead != -1) {
                    os.write(buf, 0, bytesRead);
                    bytesRead = is.read(buf);
                }
                os.close();
                is.close();
            }
            b = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            b = false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable ex) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Throwable ex) {
            }
            try {
                if (mZipFile != null) {
                    mZipFile.close();
                }
            } catch (Throwable ex) {
            }
        }
        return b;
    }
}
