package com.analytics.session;

import android.content.Context;

/**
 * Stand-in for an analytics SDK's session tracker (com.analytics.session.SessionTracker): the app
 * reports each screen's resume and pause, and the end of its session. Nothing is sent.
 */
public class SessionTracker {

    public static void resume(Context context) {
    }

    public static void pause(Context context) {
    }

    public static void unregister(Context context) {
    }
}
