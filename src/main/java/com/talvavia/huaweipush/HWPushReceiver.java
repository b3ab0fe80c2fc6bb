/*
 * Receives push SDK callbacks and hands their results to the PushDispatcher singleton. Taps on
 * notifications cancel the shown notification and log its extras, and plugin report responses are
 * logged. Pass-through messages are parsed as JSON and forwarded as title, body, click URI and
 * foreground flag. Registration tokens are forwarded so the dispatcher can store them and notify
 * its listener.
 */
package com.talvavia.huaweipush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import org.json.JSONObject;

public class HWPushReceiver extends PushEventReceiver {
    private static String TAG = "HWPushReceiver";

    /**
     * Click URI that onPushMsg uses when the payload's "uri" key is missing or JSON null.
     */
    private static final String HOME = "intent:#Intent;launchFlags=0x4000000;component=StartActivity;B.is_from_push=true;end";


    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // Opening a notification and clicking one of its buttons are handled alike. A notify id of
        // 0, which is also the default when the key is absent, skips the cancel.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String message = "收到通知附加消息： " + extras.getString("pushMsg");
            Log.i(TAG, message + "   tab=" + extras.getString("tab"));

        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            final int LBS_OPERATE = 1;
            final int TAG_OPERATE = 2;
            // A missing report type reads as -1 and matches neither constant, so only the boolean
            // is logged. For example, type 2 with success logs "TAG report result :true".
            int type = extras.getInt("reportType", -1);
            boolean reportresult = extras.getBoolean("isReportSuccess", false);
            String operation = "";
            if (LBS_OPERATE == type) {
                operation = "LBS report result :";
            } else if (TAG_OPERATE == type) {
                operation = "TAG report result :";
            }
            Log.d(TAG, operation + reportresult);
        }
        // The SDK's own handling still runs after the logging, for every event type.
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            Log.d(TAG, content);

            // getString and getBoolean throw when "title", "content" or "foreground_show" is
            // absent, which lands in the catch and dispatches nothing; only "uri" is optional.
            JSONObject jb = new JSONObject(content);

            String title = jb.getString("title");
            String message = jb.getString("content");
            String clickUri = jb.isNull("uri") ? HOME : jb.getString("uri");
            boolean onForeShow = jb.getBoolean("foreground_show");

            PushDispatcher.getInstance().onMessage(title, message, clickUri, onForeShow);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Log.i(TAG, content);
        PushDispatcher.getInstance().onToken(token);

    }
}
