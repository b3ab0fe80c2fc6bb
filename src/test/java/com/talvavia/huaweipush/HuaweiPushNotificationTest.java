/*
 * Sets the manufacturer string so that PushManager.initPush picks the HMS channel. It then passes
 * a JSON payload straight to HWPushReceiver and, through Robolectric's NotificationManager shadow,
 * checks that exactly one notification with the payload's title was posted.
 */
package com.talvavia.huaweipush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvavia.snake.helper.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a Huawei phone the app's push set-up (PushManager.initPush, as SkApplication calls it) takes
 * Huawei push, and a message through the Huawei push stand-in's receiver ends as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPushNotificationTest {

    @Test
    public void aPushMessageShowsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String maker = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        try {
            PushManager.initPush(app);
        } finally {
            // This runs in finally so that a throwing initPush cannot leave later tests seeing the
            // forced manufacturer.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
        assertEquals(PushManager.PUSH_CHANNEL_HMS, PushManager.getPushChannel());

        String message = "{\"title\":\"宝箱可以开启了\",\"content\":\"快回来看看\",\"foreground_show\":true}";
        // The payload goes in as UTF-8 bytes under the extra "msg". The title is non-ASCII, so the
        // charset matters for the title check at the end.
        Intent push = new Intent().putExtra("msg", message.getBytes("UTF-8"));
        // onReceive is called directly and no broadcast is sent, so only the receiver's own
        // handling is exercised.
        new HWPushReceiver().onReceive(app, push);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("宝箱可以开启了", shadowOf(shown).getContentTitle().toString());
    }
}
