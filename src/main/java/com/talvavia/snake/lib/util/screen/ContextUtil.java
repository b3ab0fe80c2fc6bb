/*
 * Unwraps ContextWrapper layers until an Activity is found, returning null when the chain ends
 * without one.
 */
package com.talvavia.snake.lib.util.screen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a (wrapped) Context.
 */
public class ContextUtil {

    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A Context that is neither an Activity nor a wrapper ends the search.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper that returns itself as its base would otherwise loop forever.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }
}
