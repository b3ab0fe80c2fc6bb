package com.talvavia.snake.online.main;

import com.talvavia.snake.online.model.RangeBox;

/**
 * Defers a rob-coin quick-chat signal so the activity shows it on the GL thread.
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
        activity.updateRobCoin(event);
    }
}
