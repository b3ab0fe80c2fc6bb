/*
 * Callback contract through which PushDispatcher delivers push tokens and parsed messages.
 */
package com.talvavia.huaweipush;

public interface PushListener {

    void onToken(String token);

    void onMessage(String title, String msg, String uri, boolean onForeShow);

}
