/*
 * Captures a steering angle from the touch thread and, when the EventQueue runs it, hands it to
 * applyOffset to set the player's target angle.
 */
package com.talvavia.snake.module.game.guidance;

final class SetOffsetRunnable implements Runnable {

    private final GuidanceRender render;
    private final float offset;

    private SetOffsetRunnable(GuidanceRender render, float offset) {
        this.render = render;
        this.offset = offset;
    }

    public static Runnable create(GuidanceRender render, float offset) {
        return new SetOffsetRunnable(render, offset);
    }

    @Override
    public void run() {
        this.render.applyOffset(this.offset);
    }
}
