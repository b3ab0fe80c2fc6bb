/*
 * Wraps GuidanceRender.initGame for an EventQueue; requestRender posts it, so the one-time scene
 * build runs on the thread draining the queue.
 */
package com.talvavia.snake.module.game.guidance;

final class InitRunnable implements Runnable {

    private final GuidanceRender render;

    private InitRunnable(GuidanceRender render) {
        this.render = render;
    }

    public static Runnable create(GuidanceRender render) {
        return new InitRunnable(render);
    }

    @Override
    public void run() {
        this.render.initGame();
    }
}
