/*
 * Binds a ShareRewardCallback and a reward list into a Runnable; each run passes the stored list
 * to showRewardDialog, so the dialog can be shown later.
 */
package com.talvavia.snake.module.home.page.piece.ui;

import java.util.ArrayList;

final class PieceRefreshTask implements Runnable {
    private final ShareRewardCallback callback;
    /**
     * Raw list kept by reference, not copied, so changes made to it before run are what the dialog
     * receives.
     */
    private final ArrayList rewards;

    private PieceRefreshTask(ShareRewardCallback shareRewardCallback, ArrayList arrayList) {
        this.callback = shareRewardCallback;
        this.rewards = arrayList;
    }

    public static Runnable create(ShareRewardCallback shareRewardCallback, ArrayList arrayList) {
        return new PieceRefreshTask(shareRewardCallback, arrayList);
    }

    @Override
    public void run() {
        this.callback.showRewardDialog(this.rewards);
    }
}
