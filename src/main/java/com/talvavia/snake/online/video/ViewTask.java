/*
 * Captures a View and the WGameView$1 object so that updateView can be called with that view
 * later, for example after being posted to a handler.
 */
package com.talvavia.snake.online.video;

import android.view.View;

final class ViewTask implements Runnable {
    private final WGameView$1 owner;
    private final View view;

    private ViewTask(WGameView$1 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(WGameView$1 owner, View view) {
        return new ViewTask(owner, view);
    }

    @Override
    public void run() {
        this.owner.updateView(this.view);
    }
}
