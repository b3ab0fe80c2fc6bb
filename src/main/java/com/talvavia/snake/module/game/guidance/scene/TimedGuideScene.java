/*
 * Opening welcome step: it shows the welcome view and plays guide sound 110, then after 7 s hides
 * the view and advances with the fade.
 */
package com.talvavia.snake.module.game.guidance.scene;

import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.module.game.guidance.GuidanceRender;

public class TimedGuideScene extends GuidanceScene {

    public TimedGuideScene(GuidanceRender guidance, GameGuidanceActivity activity, SceneCallback callback) {
        super(guidance, activity, callback);
    }

    @Override
    public void onStart() {
        guidance.requestEnabled(false);
        guidance.requestStarted(true);
        guidance.requestReady(false);
        container.showWelcome();
        setGuideId(110);
        MainThreadExecutor.postDelayed(() -> {
            clearWaiting();
        }, 7000);
    }

    @Override
    public void onStop() {

    }

    /**
     * No startGuide runs in this scene, so isWaiting stays false and delayAdvance goes straight
     * on: done is reported about 7.7 s after start, 7000 ms plus the 700 ms default.
     */
    final void clearWaiting() {
        container.hideWelcome();
        delayAdvance(true);
    }
}
