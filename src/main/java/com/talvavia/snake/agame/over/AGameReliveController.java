/*
 * Drives the ad-based revive for a relive view. requestAdRelive shows a rewarded video. On success
 * it revives through the view, records the revive and reports the reward; on failure it resumes
 * the view's countdown and shows the message. The server's reply to the report updates the stored
 * remaining ad-revive count that canWatchAd checks.
 */
package com.talvavia.snake.agame.over;

import android.content.Context;

import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.snake.agame.game.widget.AGameReliveView;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.game.logic.ReviveHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.AdRequests;
import com.talvavia.snake.module.network.api.ad.CountCallback;

public class AGameReliveController {
    private AGameReliveView reliveView;
    private Context context;

    public AGameReliveController(AGameReliveView reliveView) {
        this.reliveView = reliveView;
        this.context = reliveView.getContext();
    }

    // 广告奖励上传
    private void reportAdReward(String advertId) {
        // The count returned by the server replaces the stored remaining ad-revive count; on
        // failure the stored count is left unchanged.
        AdRequests.requestAdByProvider(1, advertId, new CountCallback.CountListener() {
            @Override
            public void onSuccess(int count) {
                LoginUserStore.setRemainAdRelive(count);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    // 请求广告复活
    public void requestAdRelive() {
        AdHelper.showRewardVideo(ContextUtil.getActivity(context),
                3, 1,
                new AdResultCallback() {
                    @Override
                    public void onFail(String msg) {
                        onReliveFailed(msg);
                    }

                    @Override
                    public void onSuccess(String advertId) {
                        // The view is revived before the report is sent, so the revive does not
                        // depend on the report's outcome.
                        reliveView.reviveByAd();
                        ReviveHelper.recordRevivedId(8, 3);
                        reportAdReward(advertId);
                    }
                }, true);
    }

    public void onReliveFailed(String msg) {
        reliveView.resumeCountdown();
        ToastUtil.show(msg);
    }

    public boolean canWatchAd() {
        int remainAdRelive = LoginUserStore.getRemainAdRelive();
        // Because && short-circuits, showInterstitial is called only when the stored count is
        // above zero, and its result then decides the answer.
        return remainAdRelive > 0 && AdHelper.showInterstitial(ContextUtil.getActivity(context), 3);
    }
}
