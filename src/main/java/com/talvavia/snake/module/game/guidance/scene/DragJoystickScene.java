/*
 * Runs the joystick step of the guidance: on start it shows the roulette with a pointer and the
 * exit button, titles the screen, sets the render's flags and plays guide sound 111 with a 4 s
 * wait. It sets itself as the render's listener; a score of at least 2 advances with the fade, and
 * a game over shows a revive prompt whose button asks the render for a respawn check. onStop stops
 * the render, clears the listener, pauses sound 112 and hides that prompt.
 */
package com.talvavia.snake.module.game.guidance.scene;

import android.text.Html;
import android.view.View;

import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.session.AppLifecycleMonitor;
import com.talvavia.snake.module.game.guidance.GuidanceRender;

public class DragJoystickScene extends GuidanceScene implements GuidanceRender.GuidanceListener {

    private static final CharSequence guideText = Html.fromHtml("按住并拖动操纵杆，移动到<font color='#FFE640'>指定位置</font>");

    public DragJoystickScene(GuidanceRender guidance, GameGuidanceActivity activity, SceneCallback callback) {
        super(guidance, activity, callback);
    }

    /**
     * Not the base class's private clearWaiting, so the timeout task never calls it; it runs only
     * from onGameOver. If no guide wait is pending and the app is in the background, sound 112 is
     * paused, then replayed once and recorded so onPause and onResume act on it. The revive prompt
     * is shown in every case.
     */
    final void clearWaiting() {
        if (!isWaiting && !AppLifecycleMonitor.inForeground) {
            SoundEffectManager.getGuideInstance().pauseSoundAsync(112);
            setGuideId(112);
        }
        container.showRevive("撞击地图边缘会被击杀，请注意控制方向～", new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                guidance.requestRespawnCheck();
            }
        });
    }

    final void hideReviveTip() {
        container.hideRevive();
    }

    @Override
    public void onRunningChanged(boolean isActive) {

    }

    @Override
    public void onScoreChanged(int num) {
        // Any score of 2 or more, such as 2 or 5, starts the advance; 0 and 1 do nothing.
        if (num >= 2) {
            delayAdvance(true);
            guidance.requestActive(false);
        }
    }

    @Override
    public void onOffsetChanged() {
        queueResetContainer();
        guidance.stop();
        guidance.requestReady(true);
    }

    @Override
    public void onGameOver(boolean fg, boolean bg) {
        super.onGameOver(fg, bg);
        MainThreadExecutor.post(() -> clearWaiting());
    }

    @Override
    public void onStart() {
        // The roulette pointer and the exit button are posted, so they appear after onStart
        // returns, while the render calls below run at once.
        queueShowRoulette();
        queueFinish();
        container.showTitle();

        guidance.requestRender();
        guidance.requestReady(false);
        guidance.requestFlag(false);
        guidance.requestTouch(false);
        guidance.requestActive(true);
        guidance.requestSpeed();
        guidance.requestEnabled(false);
        guidance.setListener(this);
        guidance.requestStarted(false);

        queueTitle(guideText);
        // isWaiting stays true for 4000 ms, so an early score waits for that before the fade
        // starts.
        startGuide(111, 4000);
    }

    @Override
    public void onStop() {
        guidance.stop();
        guidance.clearListener();

        SoundEffectManager.getGuideInstance().pauseSoundAsync(112);

        MainThreadExecutor.post(() -> {
            hideReviveTip();
        });
    }

}
