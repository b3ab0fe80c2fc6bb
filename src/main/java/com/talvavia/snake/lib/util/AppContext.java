package com.talvavia.snake.lib.util;

import android.content.Context;

import com.talvavia.snake.app.SkApplication;

/**
 * The application context for the lib utilities.
 */
public class AppContext {

    public static Context get() {
        return SkApplication.getInstance();
    }

    public static Context getInstance() {
        return get();
    }
}
