/*
 * Captures a boolean and, once the EventQueue runs it, stores it through setReady; onDrawFrame
 * moves the player and spawned snakes only while ready is true.
 */
package com.talvavia.snake.module.game.guidance;

final class SetReadyRunnable implements Runnable {

    private final GuidanceRender render;
    private final boolean enabled;

    private SetReadyRunnable(GuidanceRender render, boolean enabled) {
        this.render = render;
        this.enabled = enabled;
    }

    public static Runnable create(GuidanceRender render, boolean enabled) {
        return new SetReadyRunnable(render, enabled);
    }

    @Override
    public void run() {
        this.render.setReady(this.enabled);
    }
}
