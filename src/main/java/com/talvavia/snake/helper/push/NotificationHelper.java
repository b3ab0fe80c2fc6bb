/*
 * Posts and cancels the app's status-bar notification, which opens `StartActivity` in a new task
 * with the activities above it cleared. Every post uses the fixed `NOTIFICATION_ID`, so a new
 * notification replaces the visible one and `cancelNotification` removes it. `showNotificationIf`
 * adds a foreground check, cancels before posting, and catches every exception.
 */
package com.talvavia.snake.helper.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.lib.util.screen.AppInfo;

/**
 * 消息中心工具
 */
public class NotificationHelper {
    /**
     * Shared by `showNotification` and `cancelNotification`, so this helper keeps at most one
     * notification visible.
     */
    public static int NOTIFICATION_ID = 19950108;

    /**
     * Resolves to "Notification", the simple name of the platform class.
     */
    public static String TAG = Notification.class.getSimpleName();

    private static final String CHANNEL_ID = "snake_notice";

    private static int count = 0;

    /**
     * 取消当前已有的消息通知
     *
     * @param context 上下文对象
     */
    public static void cancelNotification(Context context) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NOTIFICATION_ID);
    }

    /**
     * 显示消息通知
     *
     * @param context 上下文对象
     * @param title   消息标题
     * @param content 消息内容
     * @param msgCode 消息识别码
     */
    public static void showNotification(Context context, String title, String content, String msgCode) {

        NotificationManager mgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context,
                StartActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0, so each call gets the same PendingIntent and only the first intent's
        // extras are kept. FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent refreshIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // From Android 8 on a notification is only shown on a channel.
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every call; once the channel exists, Android keeps its current
            // importance and only updates the name.
            mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // `getNotification` returns the built notification, like `build()`.
        Notification mNotification = builder
                .setSmallIcon(R.drawable.snake_launcher_icon)
                .setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(refreshIntent)
                .getNotification();
        // Auto-cancel removes the notification when tapped. The `defaults` assignment replaces any
        // earlier defaults, and on Android 8 and later the channel decides the sound.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.defaults = Notification.DEFAULT_SOUND;

        mgr.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * 显示通知消息，locked 为 false 时仅在应用不在前台时显示
     */
    public static void showNotificationIf(Context context, String title, String content, String extra, boolean locked) {
        // Example: with `locked` true it always posts; with `locked` false it posts only when
        // `isAppInForeground` is false. Either way the old notification is cancelled first, so the
        // new one is posted afresh rather than updated in place.
        try {
            if (locked) {
                NotificationHelper.cancelNotification(context);
                NotificationHelper.showNotification(context, title, content, extra);
            } else {
                if (!AppInfo.isAppInForeground()) {
                    NotificationHelper.cancelNotification(context);
                    NotificationHelper.showNotification(context, title, content, extra);
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the caller is not told whether anything was shown.
            e.printStackTrace();
        }
    }

}
