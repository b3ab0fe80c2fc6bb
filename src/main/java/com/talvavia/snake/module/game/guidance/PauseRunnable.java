/*
 * Carries a pausePlayer call through an EventQueue; requestStop and stop post it, so growth resets
 * on the queue's thread.
 */
package com.talvavia.snake.module.game.guidance;

final class PauseRunnable implements Runnable {

    private final GuidanceRender render;

    private PauseRunnable(GuidanceRender render) {
        this.render = render;
    }

    public static Runnable create(GuidanceRender render) {
        return new PauseRunnable(render);
    }

    @Override
    public void run() {
        this.render.pausePlayer();
    }
}
