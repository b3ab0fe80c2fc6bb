/*
 * Final length goal of the guidance: onStart resets shared static settings of the render and the
 * game, reinitialises and pauses the render, titles the screen, shows the length layout and plays
 * guide sound 118 with a 7 s wait. Each update of the player's snake refreshes the length shown,
 * and the first time its revival length reaches 200 the render is made unready and untouchable and
 * the scene reports done without the fade. A game over shows a retry prompt that asks the render
 * for a respawn check.
 */
package com.talvavia.snake.module.game.guidance.scene;

import android.text.Html;
import android.view.View;

import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.session.AppLifecycleMonitor;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.guidance.GuidanceRender;

public class ReachLengthScene extends GuidanceScene {

    private static final CharSequence masteryText = Html.fromHtml("你已掌握了基本规则和操作，现在让我们努力达到200长度，完成教学！");
    /**
     * Guards the 200 check so the scene reports done once: 199 does nothing, the first update at
     * 200 or more advances, and later ones only refresh the display.
     */
    private boolean reached200 = false;

    public ReachLengthScene(GuidanceRender guidance, GameGuidanceActivity activity, SceneCallback callback) {
        super(guidance, activity, callback);
    }

    @Override
    public void onGameOver(boolean fg, boolean bg) {
        super.onGameOver(fg, bg);
        MainThreadExecutor.post(() -> clearWaiting());
    }

    @Override
    public void onSnakeUpdated(Snake s) {
        super.onSnakeUpdated(s);

        // 判断蛇
        final Snake player = guidance.getPlayer();
        // Only the render's player snake counts; with no player, or for any other snake, the
        // update is ignored.
        if (player == null) {
            return;
        }
        if (s != player) {
            return;
        }

        // 更新复活长度显示
        setSnakeLengthLater(s.revivalLength());

        if (!reached200 && s.revivalLength() >= 200) {
            reached200 = true;
            guidance.requestReady(false);
            guidance.requestTouch(false);
            delayAdvance(false);
        }
    }

    @Override
    public void onStart() {
        // These are static fields, so the values set here hold for everything using GuidanceRender
        // and GameConfig until changed; onStop restores only ROTATE_SPEED, to 150.
        GuidanceRender.SPAWN_INTERVAL = 10;
        GuidanceRender.ROTATE_SPEED = 600;
        GuidanceRender.DRAW_ENABLED = true;
        GameConfig.speedFactor = 1f;

        GameConfig.cellWidth = 4;
        GameConfig.cellHeight = 4;

        guidance.requestInit();
        guidance.requestPause();

        guidance.requestActive(false);
        guidance.requestEnabled(false);
        guidance.requestTouch(true);
        guidance.requestReady(true);
        guidance.requestFlag(true);

        queueTitle(masteryText);
        queueHideContainer();
        startGuide(118, 7000);
    }

    @Override
    public void onStop() {
        // Pauses guide sounds 118 and 117, then plays 119 once and records it so onPause and
        // onResume act on it.
        GuidanceRender.ROTATE_SPEED = 150;
        SoundEffectManager.getGuideInstance().pauseSoundAsync(118);
        SoundEffectManager.getGuideInstance().pauseSoundAsync(117);
        setGuideId(119);
    }

    /**
     * Runs from onGameOver only: if no wait is pending and the app is in the background, sound 117
     * is paused, then replayed once and recorded; the retry prompt shows in every case.
     */
    final void clearWaiting() {
        if (!isWaiting && !AppLifecycleMonitor.inForeground) {
            SoundEffectManager.getGuideInstance().pauseSoundAsync(117);
            setGuideId(117);
        }
        container.showRevive("别灰心，让我们再试一次", new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                guidance.requestRespawnCheck();
            }
        });
    }
}
