/*
 * Wraps an OnShowListener so that, when the show event fires, it is handed with the stored context
 * to GeneralRewardView.finishShow instead of being called directly. Instances come only from the
 * static create method.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.content.Context;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

final class GeneralRewardCallback implements OnShowListener {
    private final Context context;
    private final OnShowListener callback;

    private GeneralRewardCallback(Context context, OnShowListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public static OnShowListener create(Context context, OnShowListener callback) {
        return new GeneralRewardCallback(context, callback);
    }

    @Override
    public void onShow() {
        GeneralRewardView.finishShow(this.context, this.callback);
    }
}
