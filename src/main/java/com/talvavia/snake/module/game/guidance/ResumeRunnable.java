/*
 * Carries resumePlayer through an EventQueue; requestResume posts it, so growth decay and the
 * running callback happen on the queue's thread.
 */
package com.talvavia.snake.module.game.guidance;

final class ResumeRunnable implements Runnable {

    private final GuidanceRender render;

    private ResumeRunnable(GuidanceRender render) {
        this.render = render;
    }

    public static Runnable create(GuidanceRender render) {
        return new ResumeRunnable(render);
    }

    @Override
    public void run() {
        this.render.resumePlayer();
    }
}
