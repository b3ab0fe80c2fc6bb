/*
 * Captures a boolean and later, on the thread draining the EventQueue, passes it to setActive,
 * which turns flag animation and scoring on or off in onDrawFrame.
 */
package com.talvavia.snake.module.game.guidance;

final class SetActiveRunnable implements Runnable {

    private final GuidanceRender render;
    private final boolean enabled;

    private SetActiveRunnable(GuidanceRender render, boolean enabled) {
        this.render = render;
        this.enabled = enabled;
    }

    public static Runnable create(GuidanceRender render, boolean enabled) {
        return new SetActiveRunnable(render, enabled);
    }

    @Override
    public void run() {
        this.render.setActive(this.enabled);
    }
}
