/*
 * Handles broadcast actions by name. "ChestCanBeOpen" shows a system notification from the
 * intent's `title` and `content` extras when `NotifySettings` allows chest notices now.
 * "FeedBackNotice" only logs and reads its extras, and any other action is just logged.
 */
package com.talvavia.snake.helper.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvavia.snake.model.misc.NotifySettings;

public class NoticeReceiver extends BroadcastReceiver {
    private String tag = "notice";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "notice:" + intent.getAction());
        if (intent.getAction().equals("ChestCanBeOpen")) {
            try {
                Log.d(tag, "notice chest");
                // Exceptions from the settings check or from building the notification are printed
                // and swallowed, so `onReceive` returns normally.
                if(NotifySettings.isChestAllowedNow()){
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");
                    NotificationHelper.showNotification(context, title, content, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals("FeedBackNotice")) {
            Log.d(tag, "notice feedback");
            int count = intent.getIntExtra("count", 0);
            String error = intent.getStringExtra("error");
        }
    }
}
