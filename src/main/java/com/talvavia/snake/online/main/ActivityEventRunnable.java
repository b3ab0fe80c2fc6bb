package com.talvavia.snake.online.main;

import com.talvavia.snake.online.model.RangeBox;

/**
 * Defers handling of a local kill event so the activity processes it when posted.
 */
final class ActivityEventRunnable implements Runnable {
    private final OGameActivity activity;
    private final RangeBox event;

    private ActivityEventRunnable(OGameActivity activity, RangeBox event) {
        this.activity = activity;
        this.event = event;
    }

    public static Runnable create(OGameActivity activity, RangeBox event) {
        return new ActivityEventRunnable(activity, event);
    }

    @Override
    public void run() {
        activity.processLocalKill(event);
    }
}
