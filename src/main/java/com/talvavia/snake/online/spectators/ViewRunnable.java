/*
 * Holds a TGameView$2 and a View, and when run passes the view to the owner's handleView; each
 * create call builds a new pair.
 */
package com.talvavia.snake.online.spectators;

import android.view.View;

final class ViewRunnable implements Runnable {
    private final TGameView$2 owner;
    private final View view;

    private ViewRunnable(TGameView$2 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(TGameView$2 owner, View view) {
        return new ViewRunnable(owner, view);
    }

    @Override
    public void run() {
        this.owner.handleView(this.view);
    }
}
