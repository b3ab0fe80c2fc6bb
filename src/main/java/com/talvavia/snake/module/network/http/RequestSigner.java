package com.talvavia.snake.module.network.http;

import android.os.Build;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.module.login.LoginUserStore;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the form parameters of a request and names the user and device it is sent for.
 */
public class RequestSigner {

    /**
     * Adds "sign": the MD5 (lower-case hex) of all parameters sorted by key, joined as
     * "k1=v1&k2=v2", so that it covers every field put before the call.
     */
    public static void sign(String url, HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        params.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        params.put("sign", md5(sb.toString()));
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The logged-in uid, or "0" before a login.
     */
    public static String getUserId() {
        String uid = LoginUserStore.getUid();
        return TextUtils.isEmpty(uid) ? "0" : uid;
    }

    /**
     * The User-Agent: app version, Android release and device model.
     */
    public static String getDeviceInfo() {
        return "snake/" + AppInfo.getVersionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
