/*
 * Captures a boolean and, when run from the EventQueue, passes it to setStarted; onDrawFrame skips
 * the player, effects and flag while started is true.
 */
package com.talvavia.snake.module.game.guidance;

final class SetStartedRunnable implements Runnable {

    private final GuidanceRender render;
    private final boolean enabled;

    private SetStartedRunnable(GuidanceRender render, boolean enabled) {
        this.render = render;
        this.enabled = enabled;
    }

    public static Runnable create(GuidanceRender render, boolean enabled) {
        return new SetStartedRunnable(render, enabled);
    }

    @Override
    public void run() {
        this.render.setStarted(this.enabled);
    }
}
