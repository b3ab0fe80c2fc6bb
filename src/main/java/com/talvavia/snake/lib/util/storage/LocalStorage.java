/*
 * Reads and writes the app's private files as bytes or UTF-8 text, and reports failure as null or
 * false rather than throwing. Every name goes through getFile: an absolute path is used as given,
 * a path with a separator goes under the files directory, and a bare name goes under the "user0"
 * folder. The text readers funnel into getString and getBytes. The text writers funnel into
 * putString, putBytes and writeBytes, and append and writeLog reuse writeBytes in append mode.
 * Streams are closed through close, which ignores errors while closing.
 */
package com.talvavia.snake.lib.util.storage;

import com.talvavia.snake.lib.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The app's private files (cached replies, settings). A bare name is a file of the "user0"
 * folder of the app's files directory (as the content provider serves them); a relative path (such
 * as "user<uid>/clan_invite_read.a") is under the files directory; an absolute path is used as it is.
 */
public class LocalStorage {
    /**
     * Used for every text conversion, so the bytes on disk do not depend on the platform's default
     * charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * A bare name, so getFile puts the log in the user0 folder.
     */
    private static final String LOG_FILE = "debug_log.txt";

    /**
     * This folder is not created here; writeBytes and copyStreamTo create missing parent folders
     * before writing.
     */
    public static File getDir() {
        return new File(AppContext.get().getFilesDir(), "user0");
    }

    public static File getFile(String name) {
        // Absolute paths are checked first, so the separator test below only sees relative names.
        if (new File(name).isAbsolute()) {
            return new File(name);
        }
        // For example, "settings.a" becomes filesDir/user0/settings.a, while "user1/x.a" becomes
        // filesDir/user1/x.a.
        return name.indexOf(File.separatorChar) >= 0 ? new File(AppContext.get().getFilesDir(), name) : new File(getDir(), name);
    }

    public static byte[] getBytes(String name) {
        File file = getFile(name);
        // A missing file and a directory both give null, the same result as a read error, so
        // callers cannot tell these cases apart.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is held in memory; a read that fails part way discards what was read
            // and returns null.
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is null here when opening the file threw, and close allows that.
            close(in);
        }
    }

    /**
     * The file is replaced, not appended to.
     */
    public static boolean putBytes(byte[] data, String name) {
        return writeBytes(getFile(name), data, false);
    }

    private static boolean writeBytes(File file, byte[] data, boolean append) {
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // fails and the method returns false.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            // Null data writes zero bytes, so putString(name, null) leaves an empty file rather
            // than removing it.
            out.write(data != null ? data : new byte[0]);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /** The text of the file, null when there is none. */
    public static String getString(String name) {
        byte[] data = getBytes(name);
        return data != null ? new String(data, UTF8) : null;
    }

    public static boolean putString(String name, String text) {
        return putBytes(text != null ? text.getBytes(UTF8) : null, name);
    }

    /**
     * read, load, readString, readFile and readText are the same call as getString.
     */
    public static String read(String name) {
        return getString(name);
    }

    public static String load(String name) {
        return getString(name);
    }

    public static String readString(String name) {
        return getString(name);
    }

    public static String readFile(String name) {
        return getString(name);
    }

    public static String readText(String name) {
        return getString(name);
    }

    /**
     * write, save, writeString and saveFile are the same call as putString, so each overwrites the
     * file.
     */
    public static boolean write(String name, String text) {
        return putString(name, text);
    }

    public static boolean save(String name, String text) {
        return putString(name, text);
    }

    public static boolean writeString(String name, String text) {
        return putString(name, text);
    }

    public static boolean saveFile(String name, String text) {
        return putString(name, text);
    }

    /** Adds the text at the end of the file. */
    public static boolean append(String name, String text) {
        // Append mode creates the file if it is missing; null text appends nothing but still
        // creates it.
        return writeBytes(getFile(name), text != null ? text.getBytes(UTF8) : null, true);
    }

    /** Adds the text at the end of the app's debug log. */
    public static boolean writeLog(String text) {
        // No line break is added, so callers must include their own separators.
        return append(LOG_FILE, text);
    }

    /**
     * A missing source file throws when the stream is opened and the method returns false; the
     * destination is then left untouched.
     */
    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        try {
            in = new FileInputStream(getFile(from));
            return copyStreamTo(in, to);
        } catch (IOException e) {
            return false;
        } finally {
            // copyStreamTo has already closed the stream; closing it again has no effect.
            close(in);
        }
    }

    /** Writes the stream to the file and closes it. */
    public static boolean copyStreamTo(InputStream in, String to) {
        // The destination is overwritten, and its parent folders are created as in writeBytes.
        File file = getFile(to);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The caller's stream is closed on success and on failure, so callers must not use it
            // afterwards.
            close(in);
            close(out);
        }
    }

    /** The MD5 of the file in lower-case hex, "" when it can't be read. */
    public static String fileMd5(File file) {
        InputStream in = null;
        try {
            // The file is passed directly, not resolved through getFile; a missing algorithm or an
            // unreadable file both end in the catch below.
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // The mask stops sign extension: byte -1 gives 255 and prints "ff", and 0x0a is
                // padded to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Copies in chunks of up to 8192 bytes and closes neither stream; the callers own both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Null is allowed for streams that were never opened, and errors while closing are ignored.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
