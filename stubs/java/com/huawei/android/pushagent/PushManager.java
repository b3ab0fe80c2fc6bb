package com.huawei.android.pushagent;

import android.content.Context;

/**
 * Stand-in for Huawei push (com.huawei.android.pushagent.PushManager): asking for a token and
 * switching message kinds on. No Huawei push service is reachable here, so no token comes.
 */
public class PushManager {

    public static void requestToken(Context context) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }
}
