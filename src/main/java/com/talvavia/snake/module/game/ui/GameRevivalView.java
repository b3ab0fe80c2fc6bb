/*
 * Shows the revive prompt after a death: a countdown runs while the player can revive by video, by
 * apples or coins through GameReviveButton, or give up. show() builds the view, binds the level,
 * sets the callback and hands it to a dialog that touches outside cannot cancel. Tapping either
 * revive button pauses the countdown. A failed revive resumes it, a success bumps the static
 * GameOverView.reviveCount and restarts the game, and the end of the countdown calls giveUp. The
 * dismissed flag, set by giveUp, keeps later video taps from starting a revive.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.ProgressCircleView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.game.logic.ReviveHelper;
import com.talvavia.snake.module.game.logic.ReviveManager;

/**
 * Revive prompt shown when the player dies. A countdown runs and the player may revive by ad
 * video, apples or coins, or tap continue to give up. A timeout gives up too.
 */
public class GameRevivalView extends DialogContainerView {

    private ProgressCircleView progressView;
    private FrameLayout reviveVideoButton;
    private GameReviveButton reviveButton;
    private RelativeLayout continueLayout;
    private TextView continueButton;

    /**
     * Handles the video revive; it is created with this view and is asked whether a revive is
     * allowed.
     */
    private ReviveHelper reviveLogic;
    private ReviveCallback callback;
    /**
     * Set only by setupRevival; until then it is 0 for refreshVideoButton and the video click.
     */
    private int revivalLevel;
    /**
     * Becomes true only in giveUp and is never reset, so a tap that lands after giving up is
     * ignored.
     */
    private boolean dismissed = false;

    public GameRevivalView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The flag is set before the callback and close so that no video revive can start once the
     * player has given up. Called by the continue tap and by the end of the countdown.
     */
    public void giveUp() {
        dismissed = true;
        if (callback != null) {
            callback.onGiveUp();
        }
        close();
    }

    public interface ReviveCallback {

        void onRevive();

        void onGiveUp();
    }

    /**
     * setupRevival runs before setCallback; its revive-button callbacks reach the caller only
     * through onGiveUp, never onRevive.
     */
    public static void show(Context context, int revivalLevel, ReviveCallback callback) {
        GameRevivalView view = new GameRevivalView(context);
        view.setupRevival(revivalLevel);
        view.setCallback(callback);
        DialogBuilder builder = DialogBuilder.create();
        builder.setContentView(view)
                .setCancelableOnTouchOutside(false)
                .build();
    }

    /**
     * Fades from 0.1 to full alpha over 800 ms and back forever, so one full blink takes 1600 ms;
     * the set shares its interpolator across children.
     */
    private void startBlink(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(800);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        AnimationSet as = new AnimationSet(true);
        as.addAnimation(alphaAnimation);
        view.startAnimation(as);
    }

    SingleClickListener videoClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // The identity check ties the listener to this button only; pausing first stops the
            // countdown from giving up while the video revive is in progress.
            if (!dismissed && reviveVideoButton == v) {
                progressView.pause();
                reviveLogic.revive(revivalLevel);
            }
        }
    };

    final void onContinueClicked(View v) {
        giveUp();
    }

    private void initViews() {
        inflate(getContext(), R.layout.game_revival_view, this);

        progressView = (ProgressCircleView) findViewById(R.id.count_down_progress);
        reviveVideoButton = (FrameLayout) findViewById(R.id.video_revival_bt);
        reviveButton = (GameReviveButton) findViewById(R.id.game_revive_btn);
        continueLayout = (RelativeLayout) findViewById(R.id.game_revive_continue_lay);
        continueButton = (TextView) findViewById(R.id.game_revive_continue_btn);

        reviveLogic = new ReviveHelper(this);

        ViewHelper.applyFeedback(reviveVideoButton);

        continueLayout.setOnClickListener(v -> onContinueClicked(v));

        // Starting the countdown is queued as a later main-thread message rather than run inside
        // the constructor.
        post(() -> startCountDown());

        reviveVideoButton.setOnClickListener(videoClickListener);

        startBlink(continueButton);
    }

    final void stopCountDown() {
        progressView.pause();
    }

    final void startCountDown() {
        // Passes 5 to the progress view, with giveUp as the action run when it finishes.
        progressView.start(5, () -> giveUp());
    }

    public void refreshVideoButton() {
        // Asks about the next revive, reviveCount + 1, so with no revives yet it checks revive
        // number 1; the button shows only if ad revive is enabled for that and the helper allows a
        // revive.
        reviveVideoButton.setVisibility(
                (ReviveManager.isAdReviveEnabled(revivalLevel, GameOverView.reviveCount + 1)) && reviveLogic.canRevive() ? View.VISIBLE : View.GONE);
    }

    public void setupRevival(int revivalLevel) {
        this.revivalLevel = revivalLevel;
        refreshVideoButton();
        // Uses the same next-revive number as the video check, so both buttons price and gate the
        // same revive.
        reviveButton.bind(revivalLevel, GameOverView.reviveCount + 1);
        reviveButton.setClickCallback(() -> stopCountDown());
        reviveButton.setRevivalCallback(new GameReviveButton.ReviveResultCallback() {
            @Override
            public void onFailed() {
                resumeCountDown();
            }

            @Override
            public void onSuccess(int type) {
                // The static count is raised before the restart so the next prompt checks the
                // following revive. The context must be a GameActivity or the cast throws.
                GameOverView.reviveCount++;
                ((GameActivity) getContext()).restartGame();
                close();
            }

            @Override
            public void onCancelled() {
                // A cancel resets the progress view rather than resuming it.
                progressView.reset();
            }
        });
    }

    public void setCallback(ReviveCallback callback) {
        this.callback = callback;
    }

    public void resumeCountDown() {
        progressView.resume();
    }

    public void onTimeout() {
        if (callback != null) {
            callback.onRevive();
        }
        close();
    }
}
