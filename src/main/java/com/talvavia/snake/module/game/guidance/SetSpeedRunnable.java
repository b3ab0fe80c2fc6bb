/*
 * Carries setSpeed through an EventQueue; requestSpeed posts it, so the player's growth state is
 * set to 2 on the queue's thread.
 */
package com.talvavia.snake.module.game.guidance;

final class SetSpeedRunnable implements Runnable {

    private final GuidanceRender render;

    private SetSpeedRunnable(GuidanceRender render) {
        this.render = render;
    }

    public static Runnable create(GuidanceRender render) {
        return new SetSpeedRunnable(render);
    }

    @Override
    public void run() {
        this.render.setSpeed();
    }
}
