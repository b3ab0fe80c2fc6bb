package com.talvavia.mipush;

/**
 * Stand-in for the Xiaomi push module's listener (com.talvavia.mipush.MiPushListener): the push
 * token, and a tap on a push notification.
 */
public interface MiPushListener {
    void onToken(String regId);

    void onNotificationClicked();
}
