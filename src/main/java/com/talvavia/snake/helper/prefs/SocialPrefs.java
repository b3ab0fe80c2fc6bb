/*
 * Lazily created singleton over the "user_social_pref" file that scopes every key to the logged-in
 * user by appending the uid. Accounts sharing a device thus keep separate values in one file. The
 * volatile instance field makes the double-checked creation publish a fully built object. Writes
 * use apply.
 */
package com.talvavia.snake.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.module.login.LoginUserStore;

public class SocialPrefs {
    private SharedPreferences prefs;

    private static volatile SocialPrefs instance = null;

    private SocialPrefs() {
        prefs = SkApplication.getInstance().getSharedPreferences("user_social_pref", Context.MODE_PRIVATE);
    }

    public static SocialPrefs getInstance() {
        if (instance == null) {
            synchronized (SocialPrefs.class) {
                if (instance == null) {
                    instance = new SocialPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * E.g. key "score" with uid "42" becomes "score42"; the uid is read at each call, so values
     * follow whoever is logged in now.
     */
    private String keyFor(String key) {
        return key + LoginUserStore.getUid();
    }

    /**
     * The int default is widened to long.
     */
    public long getLong(String key, int defVal) {
        return prefs.getLong(keyFor(key), defVal);
    }

    public int getInt(String key, int defVal) {
        return prefs.getInt(keyFor(key), defVal);
    }

    /**
     * Returns an empty string, not null, when the key is absent.
     */
    public String getString(String key) {
        return prefs.getString(keyFor(key), "");
    }

    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(keyFor(key), defVal);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(keyFor(key), value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(keyFor(key), value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(keyFor(key), value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(keyFor(key), value).apply();
    }

}
