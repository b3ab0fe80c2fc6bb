/*
 * Appends log entries to a file per day and splits long messages across several logcat lines.
 * writeLog uses the public Downloads/snake/ folder when it exists, otherwise the app's external
 * files folder, adds log/log-<yyyy-MM-dd>.a, and appends the message with an optional JSON body;
 * any failure is caught and only printed. logLong trims the message and logs it in slices of 3000
 * characters.
 */
package com.talvavia.snake.helper.media;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.storage.LocalStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

    private static String logDir;
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    static {
        logDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/snake/";
    }

    public static void writeLog(String message, JsonObject requestObj) {
        try {
            String path = logDir;
            if (!dirExists(path)) {
                Context context = SkApplication.getInstance();
                String extPath = context.getExternalFilesDir(null).getAbsolutePath() + "/";
                path = extPath;
            }

            // The file name changes with the calendar day, so each day's entries collect in their
            // own file under the chosen folder.
            path += "log/log-" + dateFormat.format(new Date()) + ".a";

            if (requestObj != null) {
                message += "\r\n" + requestObj.toString();
            }

            // Each entry ends with CRLF, and the request JSON, when given, sits on its own line
            // after the message.
            message += "\r\n";

            LocalStorage.append(path, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLong(String tag, String message) {
        if (message == null) {
            logLong(tag, "null");
            return;
        } else {
            message = message.trim();
            int index = 0;
            int maxLength = 3000;
            // Example: a 7000-character message is logged as slices 0–2999, 3000–5999 and
            // 6000–6999; each slice is trimmed again, so whitespace at slice edges is dropped.
            while (index < message.length()) {
                String sub;
                if (message.length() <= index + maxLength) {
                    sub = message.substring(index);
                } else {
                    sub = message.substring(index, index + maxLength);
                }

                index += maxLength;
                Log.i(tag, sub.trim());
            }
        }
    }

    private static boolean dirExists(String dir) {
        File file = new File(dir);
        return FileUtil.exists(file);
    }
}
