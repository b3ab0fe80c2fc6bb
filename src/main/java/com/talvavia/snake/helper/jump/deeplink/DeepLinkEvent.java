/*
 * Carries the jump URL that `MiddleActivity` posts to `EventBus` subscribers; the URL may be
 * empty.
 */
package com.talvavia.snake.helper.jump.deeplink;

/**
 * 深度链接响应的事件
 */

public class DeepLinkEvent {
    public String url;

    public DeepLinkEvent(String url) {
        this.url = url;
    }
}
