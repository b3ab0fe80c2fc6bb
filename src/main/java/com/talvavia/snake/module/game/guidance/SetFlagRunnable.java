/*
 * Captures a boolean and, once run from the EventQueue, passes it to setSparkleEnabled, which
 * decides whether onDrawFrame updates and submits the sparkle system.
 */
package com.talvavia.snake.module.game.guidance;

final class SetFlagRunnable implements Runnable {

    private final GuidanceRender render;
    private final boolean enabled;

    private SetFlagRunnable(GuidanceRender render, boolean enabled) {
        this.render = render;
        this.enabled = enabled;
    }

    public static Runnable create(GuidanceRender render, boolean enabled) {
        return new SetFlagRunnable(render, enabled);
    }

    @Override
    public void run() {
        this.render.setSparkleEnabled(this.enabled);
    }
}
