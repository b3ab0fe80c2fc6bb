/*
 * Wraps a view and a ScaleAnimation in a Runnable that hands both to
 * RaceFinalsGroupItem.playScaleAnimation when run, so the scale can be posted or delayed as a
 * task; create is the only way to build one.
 */
package com.talvavia.snake.online.main.ui.over.race;

import android.view.View;
import android.view.animation.ScaleAnimation;

final class ScaleAnimRunnable implements Runnable {
    private final View view;
    private final ScaleAnimation animation;

    private ScaleAnimRunnable(View view, ScaleAnimation animation) {
        this.view = view;
        this.animation = animation;
    }

    public static Runnable create(View view, ScaleAnimation animation) {
        return new ScaleAnimRunnable(view, animation);
    }

    @Override
    public void run() {
        RaceFinalsGroupItem.playScaleAnimation(view, animation);
    }
}
