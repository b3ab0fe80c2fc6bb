package com.talvavia.mipush;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push module (com.talvavia.mipush.MiPushDispatcher, the glue around the
 * Xiaomi push SDK): init registers with the push service, which then hands a token to the
 * listener. No push service is reachable here, so no token ever comes.
 */
public class MiPushDispatcher {

    private static final MiPushDispatcher INSTANCE = new MiPushDispatcher();

    private Context context;
    private MiPushListener listener;

    public static MiPushDispatcher getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MiPushListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
