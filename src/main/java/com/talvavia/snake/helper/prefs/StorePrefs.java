/*
 * Stores one boolean per pair of input view type and skin kind in the device-wide
 * "user_store_pref" file, with no user scoping. The singleton is created on the first getInstance
 * call.
 */
package com.talvavia.snake.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.snake.app.SkApplication;

public class StorePrefs {
    private SharedPreferences prefs;

    //singleton
    private static StorePrefs instance = null;
    public static StorePrefs getInstance() {
        if (instance == null) {
            instance = new StorePrefs();
        }
        return instance;
    }

    private StorePrefs() {
        prefs = SkApplication.getInstance().getSharedPreferences("user_store_pref", Context.MODE_PRIVATE);
    }

    /**
     * E.g. type 2 and kind 5 give the key "2:5".
     */
    private String keyFor(int inputviewType, int skinKind) {
        return inputviewType + ":" + skinKind;
    }


    public void putBoolean(int inputviewType, int skinKind, boolean value) {
        prefs.edit().putBoolean(keyFor(inputviewType, skinKind), value).apply();
    }

    public boolean getBoolean(int inputviewType, int skinKind) {
        // Pairs never written read as false.
        return prefs.getBoolean(keyFor(inputviewType, skinKind), false);
    }

    public boolean isEmpty() {
        // True when the file holds no entries under any key.
        return prefs.getAll() == null || prefs.getAll().size() == 0;
    }

}
