/*
 * Carries checkRespawn through an EventQueue; requestCreatePlayer posts it, and it may then queue
 * addPlayer when the player cannot grow.
 */
package com.talvavia.snake.module.game.guidance;

final class RespawnCheckRunnable implements Runnable {

    private final GuidanceRender render;

    private RespawnCheckRunnable(GuidanceRender render) {
        this.render = render;
    }

    public static Runnable create(GuidanceRender render) {
        return new RespawnCheckRunnable(render);
    }

    @Override
    public void run() {
        this.render.checkRespawn();
    }
}
