/*
 * Wraps GuidanceRender.addPlayer in a Runnable; requestRespawnCheck and checkRespawn post it
 * through an EventQueue, so the player is recentred and regrown on the queue's thread.
 */
package com.talvavia.snake.module.game.guidance;

final class AddPlayerRunnable implements Runnable {

    private final GuidanceRender render;

    private AddPlayerRunnable(GuidanceRender render) {
        this.render = render;
    }

    public static Runnable create(GuidanceRender render) {
        return new AddPlayerRunnable(render);
    }

    @Override
    public void run() {
        this.render.addPlayer();
    }
}
