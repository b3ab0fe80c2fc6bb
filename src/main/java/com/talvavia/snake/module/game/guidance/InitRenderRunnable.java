/*
 * Wraps GuidanceRender.initRender for an EventQueue; requestPause posts it, so the render's
 * subsystems are rebuilt on the thread draining the queue.
 */
package com.talvavia.snake.module.game.guidance;

final class InitRenderRunnable implements Runnable {

    private final GuidanceRender render;

    private InitRenderRunnable(GuidanceRender render) {
        this.render = render;
    }

    public static Runnable create(GuidanceRender render) {
        return new InitRenderRunnable(render);
    }

    @Override
    public void run() {
        this.render.initRender();
    }
}
