/*
 * A Runnable that starts the level-up animation on the held promote view. The view posts it from
 * onAttachedToWindow, so playback begins after attach.
 */
package com.talvavia.snake.module.user.detail.charm;

final class CharmPromoteRefresher implements Runnable {
    private final CharmLevelPromoteView view;

    private CharmPromoteRefresher(CharmLevelPromoteView v){
        view=v;
    }

    public static Runnable create(CharmLevelPromoteView view){
        return new CharmPromoteRefresher(view);
    }

    @Override
    public void run() {
        view.startAnimation();
    }
}
