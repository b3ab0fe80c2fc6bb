package com.huawei.android.pushagent;

/**
 * Stand-in for Huawei push's receiver base (com.huawei.android.pushagent.PushReceiver): the events
 * it reports.
 */
public class PushReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }
}
