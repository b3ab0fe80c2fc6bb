/*
 * Caches the logged-in user's mail list and two public-mail timestamps in a preferences file named
 * "mail_" plus the uid. Each call looks up the current uid and passes it to getPrefs, which reuses
 * the open file while the uid is unchanged and switches files when it changes, so a new login
 * reads its own data. Mails are stored as one JSON string under "mail".
 */
package com.talvavia.snake.helper.prefs;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.List;

public class MailCache {
    private static final Gson gson = new Gson();
    private static SharedPreferences prefs;
    private static String currentUserId;

    /**
     * Reopens only when the id differs from the last one or nothing is cached. E.g. on the first
     * call with "42", currentUserId is null, so equals throws, the catch sets false and "mail_42"
     * opens. A second "42" reuses it, and "7" opens "mail_7". A null userId always counts as a
     * change and opens "mail_null".
     */
    private static SharedPreferences getPrefs(@Nullable String userId) {
        boolean isSameUserId;
        try {
            isSameUserId = MailCache.currentUserId.equals(userId);
        } catch (NullPointerException e) {
            isSameUserId = false;
        }
        MailCache.currentUserId = userId;
        if (!isSameUserId || prefs == null) {
            prefs = SkApplication.getInstance().getSharedPreferences("mail_" + userId, 0);
        }
        return prefs;
    }

    public static void saveMails(List<MailInfo> mails) {
        getPrefs(LoginUserStore.getUid()).edit().putString("mail", gson.toJson(mails)).apply();
    }

    public static boolean hasMails() {
        return getPrefs(LoginUserStore.getUid()).contains("mail");
    }

    @NonNull
    public static List<MailInfo> getMails() {
        // A missing key or JSON that fails to parse both yield a new empty list instead of
        // throwing.
        String mailsJsonStr = getPrefs(LoginUserStore.getUid()).getString("mail", null);
        if (mailsJsonStr == null) {
            return new ArrayList<>();
        } else {
            try {
                return gson.fromJson(mailsJsonStr, new TypeToken<ArrayList<MailInfo>>() {
                }.getType());
            } catch (Throwable e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
    }

    public static void setLastPublicMailTime(long time) {
        getPrefs(LoginUserStore.getUid()).edit().putLong("last_public_mail_time", time).apply();
    }

    public static long getLastPublicMailTime() {
        // Both timestamps read as 0 when never set.
        return getPrefs(LoginUserStore.getUid()).getLong("last_public_mail_time", 0);
    }

    public static void setPublicMailReadTime(long time) {
        getPrefs(LoginUserStore.getUid()).edit().putLong("public_mail_read_time", time).apply();
    }

    public static long getPublicMailReadTime() {
        return getPrefs(LoginUserStore.getUid()).getLong("public_mail_read_time", 0);
    }
}
