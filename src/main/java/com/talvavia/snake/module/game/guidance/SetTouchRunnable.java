/*
 * Captures a boolean and, once run from the EventQueue, passes it to setTouchEnabled, which on
 * true adds spawned snakes and rebuilds the players list.
 */
package com.talvavia.snake.module.game.guidance;

final class SetTouchRunnable implements Runnable {

    private final GuidanceRender render;
    private final boolean enabled;

    private SetTouchRunnable(GuidanceRender render, boolean enabled) {
        this.render = render;
        this.enabled = enabled;
    }

    public static Runnable create(GuidanceRender render, boolean enabled) {
        return new SetTouchRunnable(render, enabled);
    }

    @Override
    public void run() {
        this.render.setTouchEnabled(this.enabled);
    }
}
