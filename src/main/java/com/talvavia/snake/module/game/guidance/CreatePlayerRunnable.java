/*
 * Wraps GuidanceRender.createPlayer for posting through an EventQueue; requestInit queues it, so
 * the player snake is replaced on the queue's thread.
 */
package com.talvavia.snake.module.game.guidance;

final class CreatePlayerRunnable implements Runnable {

    private final GuidanceRender render;

    private CreatePlayerRunnable(GuidanceRender render) {
        this.render = render;
    }

    public static Runnable create(GuidanceRender render) {
        return new CreatePlayerRunnable(render);
    }

    @Override
    public void run() {
        this.render.createPlayer();
    }
}
