/*
 * Runs the guidance step that teaches killing another snake. onStart sets the renderer's static
 * spawn interval and draw switch, turns on touch and started, shows the kill hint with guide 115
 * and opens the kill preview panel. Confirming that panel calls finishActivity, which shows the
 * retry title, starts guide 116, clears started and sets ready. When the player kills, touch is
 * turned off and clearWaiting runs 2000 ms later, advancing the scene after 400 ms more. Game over
 * shows a "try again" revive prompt with sound 117, and onStop pauses that sound and hides the
 * prompt.
 */
package com.talvavia.snake.module.game.guidance.scene;

import android.text.Html;
import android.view.View;

import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.game.guidance.GuidanceRender;

public class GuidanceKillScene extends GuidanceScene {

    private static final CharSequence killHintText;
    private static final CharSequence retryText;

    static {
        killHintText = Html.fromHtml("蛇头撞到其他蛇的<font color='#FFE640'>身体</font>，或<font color='#FFE640'>地图边界</font>时，会被击杀并掉落大量豆子");
        retryText = Html.fromHtml("现在让我们尝试<font color='#FFE640'>击杀对方</font>的蛇宝宝吧！");
    }

    public GuidanceKillScene(GuidanceRender guidance, GameGuidanceActivity context, SceneCallback callback) {
        super(guidance, context, callback);
    }

    final void clearWaiting() {
        // Advances 400 ms after the call; with the delay posted in onPlayerKill, that is 2400 ms
        // after the refresh in total.
        delayAdvance(true, 400);
    }

    final void hideContainer() {
        // Sound 117 is paused and replayed from the start only when the scene is not waiting; the
        // prompt itself always shows.
        if(!isWaiting){
            SoundEffectManager.getGuideInstance().pauseSoundAsync(117);
            SoundEffectManager.getGuideInstance().replaySoundOnceAsync(117);
        }
        container.showRevive("别灰心，让我们再试一次", new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                guidance.requestRespawnCheck();
            }
        });
    }

    @Override
    public void onGameOver(boolean visible, boolean force) {
        super.onGameOver(visible, force);
        MainThreadExecutor.post(this::hideContainer);
    }

    final void resetContainer() {
        container.hideRevive();
    }

    /**
     * Passed to showKillView in onStart, so it runs when the preview's confirm button is tapped.
     */
    final void finishActivity() {
        queueTitle(retryText);
        SoundEffectManager.getGuideInstance().pauseSoundAsync(115);
        startGuide(116, 4000);
        guidance.requestStarted(false);
        guidance.requestReady(true);
    }

    @Override
    public void onStart() {
        // These are static fields, so the values apply to every GuidanceRender, not only this
        // scene's.
        GuidanceRender.SPAWN_INTERVAL = 1;
        GuidanceRender.DRAW_ENABLED = true;
        guidance.requestRender();
        guidance.requestCreatePlayer();
        guidance.requestActive(false);
        guidance.requestEnabled(false);
        guidance.requestTouch(true);
        guidance.requestReady(false);
        guidance.requestFlag(true);
        guidance.requestStarted(true);
        queueTitle(killHintText);
        queueShowSpeedUp();
        startGuide(115, 6000);
        container.showKillView(this::finishActivity);
    }

    @Override
    public void onStop() {
        SoundEffectManager.getGuideInstance().pauseSoundAsync(117);
        MainThreadExecutor.post(this::resetContainer);
    }

    @Override
    public void onPlayerKill() {
        super.onPlayerKill();
        // Touch is turned off at once, before the 2000 ms delay, so the snake can no longer be
        // steered while the scene waits to advance.
        guidance.requestTouch(false);
        MainThreadExecutor.postDelayed(this::clearWaiting, 2000);
    }
}
