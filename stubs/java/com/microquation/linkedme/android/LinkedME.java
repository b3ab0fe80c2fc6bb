package com.microquation.linkedme.android;

import android.content.Context;

/**
 * Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.LinkedME): the members
 * the app calls. No deep link ever arrives here, so there are no session parameters to clear.
 */
public class LinkedME {

    private static LinkedME instance;

    private final Context context;
    private boolean immediate = true;

    private LinkedME(Context context) {
        this.context = context;
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized LinkedME getInstance() {
        return instance;
    }

    /** Whether a link is handed to the app at once (true) or only when the app asks. */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void clearSessionParams() {
    }
}
