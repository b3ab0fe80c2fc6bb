/*
 * Wraps a hide call on one TGuidanceView in a Runnable; each create call returns a new wrapper
 * that holds the view it was given.
 */
package com.talvavia.snake.online.spectators;


final class GuidanceRunnable implements Runnable {
    private final TGuidanceView guidanceView;

    private GuidanceRunnable(TGuidanceView tGuidanceView) {
        this.guidanceView = tGuidanceView;
    }

    public static Runnable create(TGuidanceView tGuidanceView) {
        return new GuidanceRunnable(tGuidanceView);
    }

    @Override
    public void run() {
        this.guidanceView.hide();
    }
}
