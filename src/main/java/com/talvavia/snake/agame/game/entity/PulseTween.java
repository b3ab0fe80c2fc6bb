package com.talvavia.snake.agame.game.entity;

/**
 * A blinking tween: a long pulse for a charging blast, a short one for the blast itself.
 */
public class PulseTween extends Tween {
    public static final int LONG_PULSE_TICKS = 120;
    public static final int SHORT_PULSE_TICKS = 30;

    public void setLongPulse() {
        kind = 1;
        setDuration(LONG_PULSE_TICKS);
    }

    public void setShortPulse() {
        kind = 2;
        setDuration(SHORT_PULSE_TICKS);
    }
}
