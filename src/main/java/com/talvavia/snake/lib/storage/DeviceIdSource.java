/*
 * Derives the raw parts of the device id from the telephony device id or ANDROID_ID, and from a
 * random value kept in a hidden file in external storage. getDeviceId combines these sources,
 * caches the result in a static field and adds a marker prefix when the Xposed bridge class can be
 * found. The uuid file is created on first read and can be deleted with deleteUuidFile, so the
 * next getUuid writes a new one.
 */
package com.talvavia.snake.lib.storage;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class DeviceIdSource {
    private static String id = null;
    private static final String[] EMULATOR_DEVICEIDS = {"123456789012345", "000000000000000", "812345678912345", "012345678912345", "unknown", "0"};

    /**
     * The result is memoised in id for the rest of the process, so later calls never touch the
     * system again.
     */
    public static String getDeviceId() {
        if (id != null) {
            return id;
        }
        String deviceId = getSystemDeviceId(SkApplication.getInstance());
        // When no usable system id exists, the uuid value stands in, so the result becomes
        // "uuid_…" and reading it may create the uuid file.
        if (deviceId == null) {
            deviceId = getUuid();
        }
        id = (isXposedLoaded() ? "XposedBridge_" : "") + deviceId;
        return id;
    }

    /**
     * Returns "imei_" plus the telephony id when that id passes the length and placeholder check,
     * otherwise "android_" plus ANDROID_ID, and returns null when ANDROID_ID is empty, matches the
     * one excluded constant, or any lookup throws.
     */
    public static String getSystemDeviceId(Context context) {
        try {
            String deviceId;
            try {
                // A missing permission or absent telephony service lands in the catch, which
                // leaves deviceId null so the ANDROID_ID path is tried instead.
                deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            } catch (Exception e) {
                deviceId = null;
            }
            // isValidId returns true for an unusable id, so the negation picks the usable case.
            if (!isValidId(deviceId)) {
                return "imei_" + deviceId;
            }
            String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
            return !TextUtils.isEmpty(string) && !"9774d56d682e549c".equals(string) ? "android_" + string : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try {
            // The whole file is read into one array, with its length narrowed to int, and decoded
            // with the platform default charset.
            byte[] bytes = new byte[((int) randomAccessFile.length())];
            randomAccessFile.readFully(bytes);
            return new String(bytes);
        } finally {
            randomAccessFile.close();
        }
    }

    // Returns true when the id is empty, shorter than 10 characters or a known placeholder value.
    public static boolean isValidId(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || deviceId.length() < 10) {
            return true;
        }
        for (String placeholder : EMULATOR_DEVICEIDS) {
            if (placeholder.equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Produces "uuid_" plus the file contents, writing the file first when it is absent. If
     * storage access or the write fails, the result is "uuid_" plus a fresh random id that is not
     * persisted, so it differs on every call.
     */
    public static String getUuid() {
        try {
            String str = Environment.getExternalStorageDirectory() + "/.system_wid";
            File file = new File(str);
            if (!FileUtil.fileExists(str)) {
                writeUuidFile(file);
            }
            return "uuid_" + readFile(file);
        } catch (Exception e) {
            return "uuid_" + generateRandomId();
        }
    }

    private static void writeUuidFile(File file) throws IOException {
        // The parent directory must exist or be created. Otherwise a RuntimeException is thrown,
        // which getUuid's catch turns into the unpersisted fallback.
        if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(generateRandomId().getBytes());
            } finally {
                fileOutputStream.close();
            }
            return;
        }
        throw new RuntimeException("mkdir failed");
    }

    public static void deleteUuidFile() {
        FileUtil.deleteFile(Environment.getExternalStorageDirectory() + "/.system_wid");
    }

    /**
     * Appends the millisecond clock and five random digits, then pads with random digits up to 18
     * characters. A 13-digit timestamp plus 5 digits is already 18 long, so the padding loop adds
     * nothing in that case.
     */
    private static String generateRandomId() {
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis()).append("");
        Random random = new Random();
        sb.append(random.nextInt(10));
        sb.append(random.nextInt(10));
        sb.append(random.nextInt(10));
        sb.append(random.nextInt(10));
        sb.append(random.nextInt(10));
        int length = sb.length();
        while (length < 18) {
            sb.append(random.nextInt(10));
            length++;
        }
        return sb.toString();
    }

    /**
     * Returns true at once if the class path mentions XposedBridge. Otherwise it returns true only
     * when the bridge class loads through the system class loader, and false on
     * ClassNotFoundException.
     */
    private static boolean isXposedLoaded() {
        try {
            if (!System.getProperty("java.class.path", ".").contains("XposedBridge")) {
                Class.forName("de.robv.android.xposed.XposedBridge", true, ClassLoader.getSystemClassLoader());
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
