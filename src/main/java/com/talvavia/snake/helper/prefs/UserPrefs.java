/*
 * Lazily created singleton over the "user_pref" file. Every key has the logged-in uid appended, so
 * each account's values stay apart within one file, and ClanPrefs builds on this. The put methods
 * and removeKey use apply, writing to disk in the background, while the commit methods write
 * synchronously on the calling thread.
 */
package com.talvavia.snake.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * 功能描述：只存了 userId 相关的数据。
 */
public class UserPrefs {
    //singleton
    private static UserPrefs instance;
    private SharedPreferences prefs;

    private UserPrefs() {
        prefs = SkApplication.getInstance().getSharedPreferences("user_pref", Context.MODE_PRIVATE);
    }
    public static UserPrefs getInstance() {
        if (instance == null)
            instance = new UserPrefs();
        return instance;
    }

    /**
     * E.g. "last_show_clan_position" with uid "42" becomes "last_show_clan_position42". Since the
     * uid is read per call, a value written before a login switch is not seen afterwards.
     */
    private String keyFor(String key) {
        return key + LoginUserStore.getUid();
    }

    public long getLong(String key, int defVal) {
        return prefs.getLong(keyFor(key), defVal);
    }

    public int getInt(String key, int defVal) {
        return prefs.getInt(keyFor(key), defVal);
    }

    public String getString(String key) {
        return prefs.getString(keyFor(key), "");
    }

    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(keyFor(key), defVal);
    }


    /**
     * Removes only the current user's copy of the key; other users' copies stay.
     */
    public void removeKey(String key) {
        prefs.edit().remove(keyFor(key)).apply();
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


    /**
     * Returns commit's result, which is true when the write reached storage.
     */
    public boolean commitLong(String key, long value) {
        return prefs.edit().putLong(keyFor(key), value).commit();
    }

    public boolean commitBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(keyFor(key), value).commit();
    }

    /**
     * Unlike the other commit methods, the success result is dropped.
     */
    public void commitString(String key, String value) {
        prefs.edit().putString(keyFor(key), value).commit();
    }
}
