/*
 * Runs the revive overlay. A 5000 ms linear ValueAnimator turns the dial and counts the number
 * from 5 down to 0, and its final frame reports onReviveCancel through a main-thread handler. bind
 * wires the revive button: a click pauses the countdown, failure resumes it, cancellation restarts
 * it and success routes by revive type. On KitKat and later, pause and resume use the animator's
 * own pause; on older versions they cancel and later restart, then seek to the time rebuilt from
 * remainingMs.
 */
package com.talvavia.snake.agame.game.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.over.AGameReliveController;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.module.game.logic.ReviveManager;
import com.talvavia.snake.module.game.ui.GameReviveButton;
import com.talvavia.snake.module.game.util.ReviveDialogView;

/**
 * Revive overlay with a 5-second countdown. When the countdown reaches the end, as when cancelling,
 * it reports onReviveCancel. It also counts ad and apple revives for the current round.
 */
public class AGameReliveView extends FrameLayout implements View.OnClickListener {

    private ImageView countdownImg;
    private TextView countdownNum;
    private TextView scoreText;
    private GameReviveButton reviveButton;
    private View cancelBtn;
    private View freeReviveLay;
    private ValueAnimator countdownAnimator;

    private ReviveListener reviveListener;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Updated every frame; only the pre-KitKat resume path reads it, to know where to seek.
     */
    private int remainingMs;

    private AGameReliveController reviveAdHelper;

    /**
     * Per-round counters; their sum plus one is the number of the revive being offered.
     */
    public int adReviveCount = 0;
    public int appleReviveCount = 0;

    public AGameReliveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_relive_view, this);
        setOnClickListener(v -> {
            // 空实现，拦截点击不向下传递
        });

        cancelBtn = findViewById(R.id.agame_revive_cancel_bt);
        freeReviveLay = findViewById(R.id.agame_revive_free_lay);
        countdownImg = findViewById(R.id.agame_revive_countdown_img);
        countdownNum = findViewById(R.id.agame_relive_countdown_num);
        scoreText = findViewById(R.id.agame_relive_score_current_num);
        reviveButton = findViewById(R.id.agame_revive_button);
        reviveAdHelper = new AGameReliveController(this);

        ViewHelper.resetLayoutParams(freeReviveLay);

        cancelBtn.setOnClickListener(this);
        freeReviveLay.setOnClickListener(this);

        remainingMs = 5000;
        // Runs from 0 to 1 over 5000 ms at a linear rate, so progress maps straight to elapsed
        // time.
        countdownAnimator = ValueAnimator.ofFloat(0, 1f);
        countdownAnimator.setDuration(5000);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(valueUpdateListener);
    }

    /**
     * Example: progress 0.3 gives remainingMs 3500, rotation 144+96=240 and text 5-1=4. The text
     * reaches 0 only on the final frame, where progress is exactly 1.
     */
    private ValueAnimator.AnimatorUpdateListener valueUpdateListener = animation -> {
        float progress = (float) animation.getAnimatedValue();
        remainingMs = (int) (5000f - progress * 5000f);

        countdownImg.setRotation(144 + progress * 320);
        countdownNum.setText((5 - (int) (5 * progress)) + "");
        // Only a run that reaches its end value hits this; cancel() stops without a final frame,
        // so cancelling never fires it.
        if (progress == 1f && reviveListener != null) {
            // Posted so the listener runs after this animation callback returns; the listener is
            // checked again because the task runs later.
            uiHandler.post(() -> {
                if (reviveListener != null) {
                    reviveListener.onReviveCancel();
                }
            });
        }
    };

    public void bind(AGameView.SettleParams params, ReviveListener listener) {
        this.reviveListener = listener;
        scoreText.setText(params.score + "");
        // Example: one ad revive and no apple revives pass 2 as the second argument.
        reviveButton.bind(8, adReviveCount + appleReviveCount + 1);
        reviveButton.setClickCallback(() -> pauseCountdown());
        reviveButton.setRevivalCallback(new GameReviveButton.ReviveResultCallback() {
            @Override
            public void onFailed() {
                resumeCountdown();
            }

            @Override
            public void onSuccess(int reviveType) {
                if (reviveType == 1) {
                    reviveFree();
                } else if (reviveType == 2) {
                    reviveByPaid();
                }
            }

            @Override
            public void onCancelled() {
                restartCountdown();
            }
        });

        // The free revive entry shows only if ReviveManager allows an ad revive for this number
        // and the controller reports that an ad can be watched.
        if (ReviveManager.isAdReviveEnabled(8, adReviveCount + appleReviveCount + 1)
                && reviveAdHelper.canWatchAd()) {
            freeReviveLay.setVisibility(View.VISIBLE);
        } else {
            freeReviveLay.setVisibility(View.GONE);
        }
    }


    /**
     * Zeroes both counters for a new round and stops any running countdown.
     */
    public void reset() {
        appleReviveCount = 0;
        adReviveCount = 0;
        cancelCountdown();
    }

    public void reviveFree() {
        appleReviveCount++;
        if (reviveListener != null) {
            reviveListener.onPaidRevive();
        }
    }

    public void reviveByPaid() {
        appleReviveCount++;
        if (reviveListener != null) {
            reviveListener.onAdRevive();
        }
    }

    /**
     * Hides the overlay and shows the revive dialog; its callback calls the listener without a
     * null check, so bind must have set one first.
     */
    public void reviveByAd() {
        adReviveCount++;
        setVisibility(View.GONE);
        ReviveDialogView.showCallbackRevive(getContext(), () -> reviveListener.onAdRevive());
    }


    /**
     * Cancel-then-start always begins from 0. The older path also resets remainingMs and the
     * duration, which resumeCountdown may have left in another state.
     */
    public void startCountdown() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            countdownAnimator.cancel();
            countdownAnimator.start();
        } else {
            countdownAnimator.cancel();
            // The duration is set to the full 5000 ms.
            remainingMs = 5000;
            countdownAnimator.setDuration(remainingMs);
            countdownAnimator.start();
        }
    }

    public void cancelCountdown() {
        countdownAnimator.cancel();
    }

    public int getAdReviveCount() {
        return adReviveCount;
    }

    public int getAppleReviveCount() {
        return appleReviveCount;
    }

    /**
     * Before KitKat the animator has no pause, so it is cancelled; remainingMs keeps the value
     * from the last frame.
     */
    public void pauseCountdown() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            countdownAnimator.pause();
        } else {
            countdownAnimator.cancel();
        }
    }

    public void resumeCountdown() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            countdownAnimator.resume();
        } else {
            // Example: remainingMs 3200 gives elapsedMs 1800, and seeking there shows progress
            // 0.36 and the number 4.
            int elapsedMs = 5000 - remainingMs;
            countdownAnimator.cancel();
            countdownAnimator.setDuration(5000);
            countdownAnimator.start();
            countdownAnimator.setCurrentPlayTime(elapsedMs);
        }
    }

    public void restartCountdown() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            countdownAnimator.cancel();
            countdownAnimator.start();
        } else {
            countdownAnimator.cancel();
            remainingMs = 5000;
            countdownAnimator.setDuration(remainingMs);
            countdownAnimator.start();
        }
    }

    /**
     * Returns whether the overlay handled the cancel: false while not visible, otherwise it acts
     * as a press on the cancel button.
     */
    public boolean performCancel() {
        if (getVisibility() != View.VISIBLE) {
            return false;
        } else {
            onClick(cancelBtn);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            // Stopped first so no final frame can report a second onReviveCancel.
            countdownAnimator.cancel();
            if (reviveListener != null) {
                reviveListener.onReviveCancel();
            }
        } else if (v == freeReviveLay) {
            // The countdown stays paused while the controller handles the ad revive request.
            pauseCountdown();
            reviveAdHelper.requestAdRelive();
        }
    }

    public interface ReviveListener {
        public void onReviveShown();

        public void onReviveCancel();

        public void onFreeRevive();

        public void onPaidRevive();

        public void onAdRevive();
    }
}
