/*
 * Process-wide singleton that keeps the last push token and relays token and message callbacks to
 * one listener. The listener may be null, in which case callbacks only update the token.
 */
package com.talvavia.huaweipush;

import android.app.Application;

public class PushDispatcher implements PushListener {
    private String token = "";

    public Application application;
    public PushListener listener;


    public String getToken() {
        return token;
    }

    /**
     * The application must be stored before PushHelper.init runs, because PushHelper reads it back
     * through getApplication when it enables message types.
     */
    public void init(Application context, PushListener listener) {
        this.application = context;
        this.listener = listener;
        PushHelper.init(context);
    }


    @Override
    public void onToken(String token) {
        this.token = token;
        if (listener != null) listener.onToken(token);
    }

    @Override
    public void onMessage(String title, String msg, String uri, boolean onForeShow) {
        if (listener != null) listener.onMessage(title, msg, uri, onForeShow);
    }

    public Application getApplication() {
        return application;
    }

    public static PushDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final PushDispatcher INSTANCE = new PushDispatcher();
    }
}
