/*
 * Shows a "next round starts in mm:ss" countdown with two light bars sweeping across the screen,
 * refreshing itself once a second on the main thread. Each showCountdown posts one delayed tick
 * tagged with a generation number, and hide, detach or a newer showCountdown bump that number so
 * any older pending tick does nothing. When the target time is reached, the end callback runs once
 * and the tick chain stops until refresh resets it.
 */
package com.talvavia.snake.online.main.ui.over.race;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.online.main.GameState;

/**
 * race计时器视图逻辑
 */

public class RaceNextTimeTipsView extends FrameLayout {

    private TextView timeText;

    private View lightTop;
    private View lightBottom;
    private AnimatorSet lightAnimSet;
    private int lightWidth = DensityUtil.dpToPx(100.0F);

    /**
     * Set once the target time has passed; only refresh clears it.
     */
    private boolean ended = false;
    private Runnable endCallback;
    /**
     * Counter that tells the latest posted tick apart from stale ones.
     */
    private int tickGeneration = 0;

    public RaceNextTimeTipsView(@NonNull Context context) {
        super(context);
        initView();
    }

    public RaceNextTimeTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private String formatCountdown(long futureTs) {
        // The target is compared in whole seconds of server time, so futureTs must be in epoch
        // seconds.
        long nowTs = ServerTimeSync.currentServerTimeMillis() / 1000;

        // 是否已经结束
        if (futureTs <= nowTs) {
            // The flag is set before the callback runs, so the tick already posted by
            // showCountdown sees ended and stops the chain.
            ended = true;
            onEnd();
            return "00:00";
        }

        // For example, a target of 1000 with the server clock at 935 gives a diff of 65 seconds to
        // format.
        long diff = futureTs - nowTs;
        return DateUtil.formatMinuteSecond(diff);
    }

    // 每秒刷新倒计时，结束后不再刷新
    final void onCountdownTick(long futureTs) {
        if (!ended) {
            showCountdown(futureTs);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.race_next_time_tips_view, this);

        timeText = (TextView) findViewById(R.id.race_next_time_tv);

        lightTop = findViewById(R.id.light_top_v);
        lightBottom = findViewById(R.id.light_bottom_v);
    }

    /**
     * Called on every tick, so the set is built once and the running check keeps it from
     * restarting each second; the top bar sweeps left to right and the bottom bar right to left,
     * each taking 2 s after a 3 s delay and repeating without end.
     */
    private void startLightAnim() {
        if (lightAnimSet == null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(lightTop, "X", -lightWidth, DensityUtil.getScreenWidth())
                    .setDuration(2000);
            animator1.setStartDelay(3000);
            animator1.setRepeatCount(ObjectAnimator.INFINITE);
            animator1.setRepeatMode(ObjectAnimator.RESTART);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(lightBottom, "X", DensityUtil.getScreenWidth(), -lightWidth)
                    .setDuration(2000);
            animator2.setStartDelay(3000);
            animator2.setRepeatCount(ObjectAnimator.INFINITE);
            animator2.setRepeatMode(ObjectAnimator.RESTART);

            lightAnimSet = new AnimatorSet();
            lightAnimSet.playTogether(animator1, animator2);
        }

        if (!lightAnimSet.isRunning()) {
            lightAnimSet.start();
        }
    }

    private void stopLightAnim() {
        if (lightAnimSet != null) {
            // Dropping the set means the next start builds fresh animators.
            lightAnimSet.end();
            lightAnimSet = null;
        }
    }

    public void refresh() {
        // Hides when the game is neither racing nor inside the game activity, or during a champion
        // round, or when it is not a champion final; only the remaining case starts a countdown.
        if (!GameState.isRacing() && !GameState.isInGameActivity(getContext())
                || GameState.isChampionRound() || !GameState.isChampionFinal()) {
            hide();
            return;
        }

        ended = false;

        showCountdown(GameState.matchInfo.nextMatchTime);
    }

    public void showCountdown(long futureTs) {
        setVisibility(VISIBLE);
        timeText.setText("请稍作休息，下一轮比赛将在" + formatCountdown(futureTs) + "后开始");
        startLightAnim();
        // Only the tick from the most recent call may continue; a tick posted earlier finds a
        // newer generation and exits.
        final int generation = ++tickGeneration;
        MainThreadExecutor.postDelayed(() -> {
            if (generation == tickGeneration) {
                onCountdownTick(futureTs);
            }
        }, 1000);
    }

    /**
     * Sets the callback and starts or hides the countdown at once via refresh; the callback runs
     * only once, then is cleared.
     */
    public void setEndCallback(Runnable callback) {
        this.endCallback = callback;
        refresh();
    }

    public void hide() {
        // Invalidates any pending tick so that a hidden view stops counting.
        tickGeneration++;
        setVisibility(GONE);
        stopLightAnim();
    }

    public void onEnd() {
        if (endCallback != null) {
            endCallback.run();
            endCallback = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tickGeneration++;
        stopLightAnim();
    }
}
