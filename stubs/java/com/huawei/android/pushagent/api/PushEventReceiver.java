package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

/**
 * Stand-in for Huawei push's broadcast receiver (com.huawei.android.pushagent.api.PushEventReceiver):
 * the app's receiver extends it and gets the token, pass-through messages and notification events.
 * The stand-in hands an intent's extras on: "token" to onToken, "msg" (bytes) to onPushMsg.
 */
public abstract class PushEventReceiver extends BroadcastReceiver {

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (extras.containsKey("token")) {
            onToken(context, extras.getString("token"), extras);
        } else if (extras.containsKey("msg")) {
            onPushMsg(context, extras.getByteArray("msg"), extras);
        }
    }
}
