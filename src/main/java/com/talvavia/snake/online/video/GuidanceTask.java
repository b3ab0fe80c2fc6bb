/*
 * A Runnable that calls runGuidance on the held WGuidanceView when run, so the guidance step can
 * be posted and run later.
 */
package com.talvavia.snake.online.video;

final class GuidanceTask implements Runnable {
    private final WGuidanceView guidanceView;

    private GuidanceTask(WGuidanceView wGuidanceView) {
        this.guidanceView = wGuidanceView;
    }

    public static Runnable create(WGuidanceView wGuidanceView) {
        return new GuidanceTask(wGuidanceView);
    }

    @Override
    public void run() {
        this.guidanceView.runGuidance();
    }
}
