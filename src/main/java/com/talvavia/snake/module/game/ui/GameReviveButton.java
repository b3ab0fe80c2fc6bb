/*
 * Shows a single revive button, paid in coins or in apples, and runs the revive when it is tapped.
 * bind must come first; it stores the level and revive number and picks the button, coins only
 * when coin revive is on and the player can pay. A tap marks the view busy, schedules a loading
 * dialog one second later, tells the click callback, then asks ReviveManager to revive with type 1
 * for apples or 2 for coins. Each result clears busy, hides the loading dialog and is forwarded to
 * the result callback.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.module.game.logic.ReviveHelper;
import com.talvavia.snake.module.game.logic.ReviveManager;

public class GameReviveButton extends FrameLayout {

    private TextView coinCountText;
    private TextView appleCountText;
    FrameLayout appleButton;
    FrameLayout coinButton;

    /**
     * Level and revive number from the last bind, reused when a tap starts a revive.
     */
    private int cachedLevel;
    private int cachedCount;
    private ReviveResultCallback revivalCallback;
    private DialogManager loadingDialog;
    /**
     * True from a tap until a result arrives or reviveByType returns true; the delayed loading
     * check reads it so a fast result never shows the dialog.
     */
    boolean busy;
    ClickCallback clickCallback;

    private SingleClickListener clickListener = new SingleClickListener() {

        // Runs 1000 ms after the tap and shows loading only if no result has cleared busy by then.
        void showLoadingIfBusy() {
            if (busy) {
                showLoading();
            }
        }

        @Override
        public void onClicked(View v) {
            busy = true;
            MainThreadExecutor.postDelayed(() -> showLoadingIfBusy(), 1000L);

            if (clickCallback != null) {
                clickCallback.onClick();
            }

            // Any view other than the coin button falls back to type 1, the apple revive.
            int revivalType = 1;

            if (v == appleButton) {
                revivalType = 1;
            } else if (v == coinButton) {
                revivalType = 2;
            }

            final int finalRevivalType = revivalType;

            // 复活逻辑
            attemptRevive(finalRevivalType);
        }

    };

    void attemptRevive(final int reviveType) {
        // Each callback clears busy and hides loading before forwarding, so the parent's countdown
        // handling runs with no dialog on screen.
        if (ReviveManager.getInstance().reviveByType(getContext(), cachedLevel, cachedCount, reviveType, new ReviveResultCallback() {
            @Override
            public void onFailed() {
                busy = false;
                hideLoading();
                if (revivalCallback != null) {
                    revivalCallback.onFailed();
                }
            }

            @Override
            public void onSuccess(int type) {
                busy = false;
                hideLoading();
                if (revivalCallback != null) {
                    revivalCallback.onSuccess(type);
                    // Records the revive after the parent's success handler has run, and only when
                    // a result callback is set.
                    ReviveHelper.recordRevivedId(cachedLevel, reviveType);
                }
            }

            @Override
            public void onCancelled() {
                busy = false;
                hideLoading();
                if (revivalCallback != null) {
                    revivalCallback.onCancelled();
                }
            }
        })) {
            // When reviveByType returns true, busy and the loading dialog are cleared at once and
            // no result callback is called from this path.
            busy = false;
            hideLoading();
        }
    }

    public GameReviveButton(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Exactly one of the two buttons is visible at a time; the label shows the apple cost for this
     * level and revive number.
     */
    private void showAppleRevive(int revivalLevel, int reviveCount) {
        appleButton.setVisibility(VISIBLE);
        coinButton.setVisibility(GONE);

        appleCountText.setText(String.format("X%d 复活", ReviveManager.getAppleCost(revivalLevel, reviveCount)));
    }

    /**
     * Mirror of showAppleRevive for coins, with the coin cost taken from ReviveManager.
     */
    private void showCoinRevive(int revivalLevel, int reviveCount) {
        appleButton.setVisibility(GONE);
        coinButton.setVisibility(VISIBLE);

        coinCountText.setText(String.format("X%d 复活", ReviveManager.getRevivalCoinCost(revivalLevel, reviveCount)));
    }

    public GameReviveButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.game_revive_button, this);
        appleButton = (FrameLayout) findViewById(R.id.apple_revival_bt);
        appleCountText = (TextView) findViewById(R.id.apple_revival_count_tv);
        coinButton = (FrameLayout) findViewById(R.id.revival_coin_bt);
        coinCountText = (TextView) findViewById(R.id.revival_coin_count_tv);

        appleButton.setOnClickListener(clickListener);
        coinButton.setOnClickListener(clickListener);
        ViewHelper.applyFeedback(appleButton);
        ViewHelper.applyFeedback(coinButton);
    }

    /**
     * Creates the dialog manager once and reuses it for later taps.
     */
    public void showLoading() {

        if (loadingDialog == null) {
            loadingDialog = new DialogManager();
        }

        loadingDialog.show(getContext(), null, true);
    }

    /**
     * Example: coin revive enabled but too few coins shows the apple button; coins are offered
     * only when both checks pass.
     */
    public void bind(int revivalLevel, int reviveCount) {
        this.cachedLevel = revivalLevel;
        this.cachedCount = reviveCount;

        if (ReviveManager.isCoinReviveEnabled(revivalLevel, reviveCount) && ReviveManager.hasEnoughRevivalCoins(revivalLevel, reviveCount)) {
            showCoinRevive(revivalLevel, reviveCount);
        } else {
            showAppleRevive(revivalLevel, reviveCount);
        }
    }

    /**
     * Does nothing if loading was never shown, since the manager is created only on first show.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    public void setRevivalCallback(ReviveResultCallback callback) {
        this.revivalCallback = callback;
    }

    public interface ClickCallback {

        void onClick();
    }

    public interface ReviveResultCallback {
        void onFailed();

        void onSuccess(int type);

        void onCancelled();
    }
}
