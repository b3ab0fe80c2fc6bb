package com.talvavia.snake.agame.game.entity;

import com.talvavia.snake.agame.game.ai.Snake;

/**
 * A missile: fired by fromTarget at toTarget, it goes through four stages (kind): 1 lock-on
 * (fast), 2 aim (medium), 3 flight (slow), 4 burst.
 */
public class TargetTween extends Tween {
    public static final int FAST_TICKS = 30;
    public static final int MEDIUM_TICKS = 60;
    public static final int SLOW_TICKS = 180;
    public static final int BURST_TICKS = 25;

    public Snake fromTarget;
    public Snake toTarget;

    public void startFast() {
        kind = 1;
        setDuration(FAST_TICKS);
    }

    public void startMedium() {
        kind = 2;
        setDuration(MEDIUM_TICKS);
    }

    public void startSlow() {
        kind = 3;
        setDuration(SLOW_TICKS);
    }

    public void startBurst() {
        kind = 4;
        setDuration(BURST_TICKS);
    }

    @Override
    public void reset() {
        super.reset();
        fromTarget = null;
        toTarget = null;
    }
}
