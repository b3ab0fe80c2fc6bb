/*
 * Runs the guidance step that teaches growing by eating beans and then using the speed-up button.
 * onStart sets up the renderer, registers this scene as its listener, shows the bean hint and
 * starts guide 113 for 4000. When the player's revivalLength first reaches 50, stage goes from 0
 * to 1, ready is dropped and the speed-up hint is posted. A later onRunningChanged with force set
 * moves stage to 2, restores ready and schedules delayAdvance 5000 ms later. Game over posts the
 * edge-warning revive prompt, and onStop detaches the listener and hides that prompt.
 */
package com.talvavia.snake.module.game.guidance.scene;

import android.text.Html;
import android.view.View;

import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.session.AppLifecycleMonitor;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.guidance.GuidanceRender;

public class GuidanceBoostScene extends GuidanceScene implements GuidanceRender.GuidanceListener {

    private static final CharSequence eatBeanHint;
    private static final CharSequence speedUpHint;

    static {
        eatBeanHint = Html.fromHtml("<font color='#FFE640'>吃掉豆子</font>，蛇宝宝的长度将会<font color='#FFE640'>增加</font>");
        speedUpHint = Html.fromHtml("长度大于<font color='#FFE640'>50</font>时，可以按住<font color='#FFE640'>加速按钮</font>，消耗长度并更快的移动");
    }

    /**
     * Progress of this step: 0 while growing, 1 once length reached 50 and the speed-up hint is
     * shown, 2 after the forced running change; each check only moves it forward.
     */
    private int stage;

    public GuidanceBoostScene(GuidanceRender guidance, GameGuidanceActivity context, SceneCallback callback) {
        super(guidance, context, callback);
        stage = 0;
    }

    /**
     * Runs showSpeedUp through the main-thread queue instead of inline from the snake update.
     */
    private void clearWaiting() {
        MainThreadExecutor.post(this::showSpeedUp);
    }

    /**
     * finishActivity runs 5000 ms after the forced running change and hands over through
     * delayAdvance(true).
     */
    private void hideContainer() {
        MainThreadExecutor.postDelayed(this::finishActivity, 5000L);
    }

    @Override
    public void onSnakeUpdated(Snake snake) {
        super.onSnakeUpdated(snake);
        Snake player = guidance.getPlayer();
        // Updates for any snake other than the current player, or when there is no player yet, are
        // ignored.
        if (player == null || snake != player) {
            return;
        }

        int len = player.revivalLength();
        // Fires once: with len 49 nothing happens; at 50 stage becomes 1, so later updates at 51
        // or more skip this block.
        if (stage < 1 && len >= 50) {
            // Holding the ready flag false while the speed-up hint plays, until onRunningChanged sets
            // it back to true.
            guidance.requestReady(false);
            stage = 1;
            clearWaiting();
        }
    }

    @Override
    public void onGameOver(boolean visible, boolean force) {
        super.onGameOver(visible, force);
        MainThreadExecutor.post(this::resetContainer);
    }

    @Override
    public void onScoreChanged(int length) {

    }

    @Override
    public void onRunningChanged(boolean force) {
        // Once stage is 2 further running changes are ignored, so the 5000 ms advance is scheduled
        // only once.
        if (stage >= 2) {
            return;
        }

        // Only a forced change advances the step; unforced calls leave stage unchanged.
        if (!force) {
            return;
        }

        stage = 2;
        queueResetContainer();
        guidance.requestReady(true);
        hideContainer();
    }

    final void resetContainer() {
        // Guide sound 112 is paused and guide id 112 set only when the scene is not waiting and
        // the app is not in the foreground.
        if(!isWaiting && !AppLifecycleMonitor.inForeground){
            SoundEffectManager.getGuideInstance().pauseSoundAsync(112);
            setGuideId(112);
        }
        // The tap first hides the prompt inside showRevive, then asks the renderer for a respawn
        // check.
        container.showRevive("撞击地图边缘会被击杀，请注意控制方向～", new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                guidance.requestRespawnCheck();
            }
        });
    }

    final void finishActivity() {
        delayAdvance(true);
    }

    @Override
    public void onStart() {
        // Touch, active and enabled are switched off while ready and flag are switched on before
        // the listener is attached.
        guidance.requestRender();
        guidance.requestCreatePlayer();
        guidance.requestTouch(false);
        guidance.requestActive(false);
        guidance.requestEnabled(false);
        guidance.requestReady(true);
        guidance.requestFlag(true);
        guidance.setListener(this);
        queueTitle(eatBeanHint);
        startGuide(113, 4000);
    }

    @Override
    public void onStop() {
        guidance.clearListener();
        SoundEffectManager.getGuideInstance().pauseSoundAsync(112);
        MainThreadExecutor.post(this::showRoulette);
    }

    @Override
    public void onOffsetChanged() {

    }

    final void showSpeedUp() {
        queuePointToSpeedUp();
        queueTitle(speedUpHint);
        SoundEffectManager.getGuideInstance().pauseSoundAsync(113);
        // Guide 113 is paused before guide 114 starts for 6000.
        startGuide(114, 6000);
    }

    final void showRoulette() {
        container.hideRevive();
    }
}
