/*
 * Base for one guidance step: it caches the activity's container, speed-up and roulette views,
 * offers helpers that post view changes through MainThreadExecutor, and plays guide sounds.
 * startGuide sets isWaiting until a timeout task clears it; delayAdvance polls while that flag is
 * set, then either fades and reports done to the SceneCallback after a delay, or reports at once
 * on failure. The last guide sound id is kept so onPause and onResume can pause and resume it.
 * GameListener events default to no-ops for subclasses to override.
 */
package com.talvavia.snake.module.game.guidance.scene;

import android.view.View;

import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.module.game.GameListener;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.ui.GuidanceContainerView;

import java.util.ArrayList;

public abstract class GuidanceScene implements GameListener {

    public interface SceneCallback {
        void onSceneDone();
    }

    protected GuidanceRender guidance;

    protected GuidanceContainerView container;

    private SpeedUpView speedUpView;

    private RouletteView rouletteView;

    protected SceneCallback callback;

    private GameGuidanceActivity activity;

    /**
     * Set by startGuide and cleared only by timeoutTask; while true, delayAdvance keeps retrying
     * every 500 ms.
     */
    public boolean isWaiting = false;
    /**
     * Between the sequencer's onStart and onStop of this scene.
     */
    public boolean active = false;
    /**
     * Id of the guide sound last played by startGuide or setGuideId; 0 means none, and onPause and
     * onResume then do nothing.
     */
    private int guideId;

    /**
     * Views are read from the activity once here, so they must already be set on it when a scene
     * is built.
     */
    public GuidanceScene(GuidanceRender guidance, GameGuidanceActivity activity, SceneCallback callback) {
        this.activity = activity;
        this.guidance = guidance;
        this.container = activity.guidanceContainer;
        this.speedUpView = activity.speedUpView;
        this.rouletteView = activity.rouletteView;
        this.callback = callback;
    }

    public abstract void onStart();

    public abstract void onStop();

    /**
     * Each queue helper posts its work through MainThreadExecutor instead of running it inline, so
     * it runs after the caller returns.
     */
    protected void queueShowSpeedUp() {
        MainThreadExecutor.post(() -> {
            showSpeedUp();
        });
    }

    protected void queueShowRoulette() {
        MainThreadExecutor.post(() -> {
            showRoulette();
        });
    }

    protected void queueFinish() {
        MainThreadExecutor.post(() -> {
            finishActivity();
        });
    }

    /**
     * Only shows the exit button; the activity is not finished here.
     */
    private void finishActivity() {
        activity.showExitButton();
    }

    protected void queueHideContainer() {
        MainThreadExecutor.post(() -> {
            hideContainer();
        });
    }

    protected void queueResetContainer() {
        MainThreadExecutor.post(() -> {
            resetContainer();
        });
    }

    private void resetContainer() {
        container.hideHandPoint();
    }

    private void hideContainer() {
        container.showLengthLayout();
    }

    protected void queuePointToSpeedUp() {
        MainThreadExecutor.post(() -> {
            pointToSpeedUp();
        });
    }

    /**
     * Reads the view's screen location right after requestLayout, which only schedules a pass, so
     * position and size come from the last completed layout. The pointer lands 6 dp right of and
     * below the centre, with int halves: a view at (100, 500), 81 by 80 px, with 6 dp = 12 px
     * gives (152, 552).
     */
    final void pointToSpeedUp() {
        speedUpView.setVisibility(View.VISIBLE);
        speedUpView.requestLayout();
        final int[] values = new int[2];
        speedUpView.getLocationOnScreen(values);
        final float dp = DensityUtil.dpToPx(6.0F);
        final float x = values[0] + speedUpView.getWidth() / 2 + dp;
        final float y = values[1] + speedUpView.getHeight() / 2 + dp;
        postPointerAt(x, y);
    }

    private void showSpeedUp() {
        if (speedUpView.getVisibility() != View.VISIBLE) {
            speedUpView.setVisibility(View.VISIBLE);
            speedUpView.requestLayout();
        }
    }

    /**
     * Same as pointToSpeedUp but aimed at the exact centre, with no offset.
     */
    private void showRoulette() {
        rouletteView.setVisibility(View.VISIBLE);
        rouletteView.requestLayout();
        final int[] values = new int[2];
        rouletteView.getLocationOnScreen(values);
        final float x = values[0] + rouletteView.getWidth() / 2;
        final float y = values[1] + rouletteView.getHeight() / 2;
        postPointerAt(x, y);
    }

    /**
     * Success fades the activity and reports done after the delay; failure skips the fade and
     * reports at once, and only if a callback is set.
     */
    private void advanceStep(boolean success, long delay) {
        if (success) {
            activity.startFadeAnimation();
            MainThreadExecutor.postDelayed(() -> {
                notifyFinished();
            }, delay);
        } else if (callback != null) {
            callback.onSceneDone();
        }
    }

    protected void delayAdvance(boolean success) {
        delayAdvance(success, 700);
    }

    /**
     * Example: startGuide(111, 4000) at t=0 and a call at t=1000 retry at 1500, 2000 and so on
     * until the timeout clears isWaiting at 4000; the next retry posts advanceStep. Retries go
     * through the one-argument overload, so they use 700 ms, not the delay passed here.
     */
    protected void delayAdvance(boolean success, long delay) {
        // while a guide is still waiting, retry later
        if (isWaiting) {
            MainThreadExecutor.postDelayed(() -> {
                delayAdvance(success);
            }, 500);
        } else {
            MainThreadExecutor.post(() -> {
                advanceStep(success, delay);
            });
        }
    }

    final void notifyFinished() {
        if (this.callback != null) {
            this.callback.onSceneDone();
        }
    }

    protected void queueTitle(CharSequence sequence) {
        MainThreadExecutor.post(() -> {
            setTitle(sequence);
        });
    }

    /**
     * Plays the sound once and starts a wait of timeout ms; removing any pending timeoutTask
     * before reposting stops an earlier guide's task from clearing isWaiting before this guide's
     * own timeout.
     */
    protected void startGuide(int id, long timeout) {
        SoundEffectManager.getGuideInstance().replaySoundOnceAsync(id);

        // setup timeout runnable
        MainThreadExecutor.removeCallbacks(timeoutTask);
        isWaiting = true;
        MainThreadExecutor.postDelayed(timeoutTask, timeout);

        this.guideId = id;
    }

    /**
     * Plays and records a guide sound without starting a wait, so isWaiting is left as it is.
     */
    protected void setGuideId(int id) {
        SoundEffectManager.getGuideInstance().replaySoundOnceAsync(id);
        this.guideId = id;
    }

    /**
     * Bound to this class's private clearWaiting; the subclasses' package-private clearWaiting
     * methods share the name but do not override it, so this task only resets isWaiting.
     */
    private Runnable timeoutTask = this::clearWaiting;

    private void setTitle(CharSequence text) {
        container.setTitleContent(text);
    }

    private void setSnakeLength(int length) {
        container.setSnakeLen(length);
    }

    protected void setSnakeLengthLater(int length) {
        MainThreadExecutor.post(() -> {
            setSnakeLength(length);
        });
    }

    private void moveGuidePointer(float x, float y) {
        container.showHandPoint(x, y);
    }

    private void postPointerAt(float x, float y) {
        MainThreadExecutor.post(() -> {
            moveGuidePointer(x, y);
        });
    }

    private void clearWaiting() {
        isWaiting = false;
    }

    /**
     * Pauses only the recorded guide sound; sounds that subclasses start or pause directly are not
     * tracked here.
     */
    public void onPause() {
        if (guideId != 0) {
            SoundEffectManager.getGuideInstance().pauseSoundAsync(guideId);
        }
    }

    public void onResume() {
        if (guideId != 0) {
            SoundEffectManager.getGuideInstance().resumeSoundAsync(guideId);
        }
    }

    @Override
    public void onZoomChanged(float ts) {
    }

    @Override
    public void onGameOver(boolean fg, boolean bg) {
    }

    @Override
    public void onSnakesUpdated(ArrayList<Snake> drawables) {

    }

    @Override
    public void onSnakeUpdated(Snake snake) {

    }

    @Override
    public void onPlayerKill() {

    }

}
