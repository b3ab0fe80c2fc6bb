/*
 * Captures a boolean and, when the EventQueue runs it, passes it unchanged to setDisabled; true
 * stops onDrawFrame from drawing the scene and false lets it proceed.
 */
package com.talvavia.snake.module.game.guidance;

final class SetEnabledRunnable implements Runnable {

    private final GuidanceRender render;
    private final boolean enabled;

    private SetEnabledRunnable(GuidanceRender render, boolean enabled) {
        this.render = render;
        this.enabled = enabled;
    }

    public static Runnable create(GuidanceRender render, boolean enabled) {
        return new SetEnabledRunnable(render, enabled);
    }

    @Override
    public void run() {
        this.render.setDisabled(this.enabled);
    }
}
