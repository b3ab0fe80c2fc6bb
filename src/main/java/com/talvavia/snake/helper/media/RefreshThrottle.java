package com.talvavia.snake.helper.media;

import com.talvavia.snake.module.home.main.event.SidErrorEvent;
import com.talvavia.snake.module.login.LoginUserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * 节流控制
 */

public class RefreshThrottle {

    /**
     * Both start at 0, so the first call after process start passes both checks and refreshes at
     * once.
     */
    private static long lastRefreshTime = 0;
    private static volatile long lastTouchTime = 0;

    /**
     * 发起刷新事件（距上次刷新至少10秒，且距上次标记至少2秒）
     */
    public static void postRefreshEventIfDue() {
        long now = System.currentTimeMillis();
        // Skips unless at least 10 s have passed since the last refresh and 2 s since the last
        // markTouched. For example, a refresh at t=0 and a touch at t=9 s mean the earliest
        // refresh is t=11 s.
        if (now - lastRefreshTime < 10 * 1000 || now - lastTouchTime < 2 * 1000) return;
        // The time is stamped before the session is cleared and the event is posted, so an
        // exception further on still counts as a refresh for the 10 s window.
        lastRefreshTime = now;
        // The session is cleared before the event goes out, so receivers of SidErrorEvent see
        // no cached session.
        LoginUserStore.clearSession();

        SidErrorEvent event = new SidErrorEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 记录标记时间，之后2秒内不发起刷新
     */
    public static void markTouched() {
        lastTouchTime = System.currentTimeMillis();
    }
}
