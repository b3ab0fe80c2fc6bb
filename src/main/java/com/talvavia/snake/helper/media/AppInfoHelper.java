package com.talvavia.snake.helper.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.talvavia.snake.app.SkApplication;

import java.security.MessageDigest;

/**
 * Facts about the running package: the MD5 of its signing certificate (also asked for as its key or
 * channel key by the checks that compare it with the official one).
 */
public class AppInfoHelper {

    /**
     * MD5 (lower-case hex) of the first signing certificate of the running package, or "" when it
     * can't be read. A null context means the application.
     */
    public static String getSignature(Context context) {
        try {
            Context app = context != null ? context : SkApplication.getInstance();
            Signature[] signatures = app.getPackageManager().getPackageInfo(
                    app.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getKey(Context context) {
        return getSignature(context);
    }

    public static String getChannel(Context context) {
        return getSignature(context);
    }
}
