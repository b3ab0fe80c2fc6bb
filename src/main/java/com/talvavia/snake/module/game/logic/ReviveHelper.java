/*
 * Runs the rewarded-video revive for a GameRevivalView and tracks, per game mode, which ids have
 * been revived. Static comma-separated strings hold the ids for modes 1, 2 and 8: recordRevivedId
 * appends, getRevivedIdList wraps a list in brackets, and clearRevivedIds empties one after the
 * server answers a score submission. Each instance is tied to one view. revive asks AdHelper for a
 * rewarded video; on success it calls the view's onTimeout, counts the revive, records it and
 * reports it, so the local count of remaining ad revives follows the server.
 */
package com.talvavia.snake.module.game.logic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.network.api.AdRequests;
import com.talvavia.snake.module.game.ui.GameOverView;
import com.talvavia.snake.module.game.ui.GameRevivalView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ad.CountCallback;
import com.talvavia.ad.listener.AdResultCallback;

public class ReviveHelper {

    /**
     * 存储复活过的 id 列表
     */
    public static String endlessRevivedIds = "";
    public static String limitRevivedIds = "";
    public static String exciteRevivedIds = "";

    /**
     * Builds a comma list with no leading comma; recording 3 twice in mode 1 gives "3,3". Modes
     * other than 1, 2 and 8 are ignored.
     */
    public static void recordRevivedId(int mode, int num) {
        if (mode == 1) {
            if (TextUtils.isEmpty(endlessRevivedIds))
                endlessRevivedIds = String.valueOf(num);
            else
                endlessRevivedIds = endlessRevivedIds + "," + String.valueOf(num);
        } else if (mode == 2) {
            if (TextUtils.isEmpty(limitRevivedIds))
                limitRevivedIds = String.valueOf(num);
            else
                limitRevivedIds = limitRevivedIds + "," + String.valueOf(num);
        } else if (mode == 8) {
            if (TextUtils.isEmpty(exciteRevivedIds))
                exciteRevivedIds = String.valueOf(num);
            else
                exciteRevivedIds = exciteRevivedIds + "," + String.valueOf(num);
        }
    }

    @NonNull
    private int getPlayType() {
        // 8 in excite mode, 3 otherwise; passed as the play type to showRewardVideo and
        // showInterstitial.
        return GameOverView.isExciteMode() ? 8 : 3;
    }

    public static void clearRevivedIds(int gameType) {
        if (gameType == 1)
            endlessRevivedIds = "";
        else if (gameType == 2)
            limitRevivedIds = "";
        else if (gameType == 8)
            exciteRevivedIds = "";
    }

    private GameRevivalView view;
    private Context context;

    public ReviveHelper(GameRevivalView view) {
        this.view = view;
        this.context = view.getContext();
    }

    private void reportReviveResult(String providerId) {
        // On success, the server's remaining revive count replaces the local one; on failure
        // nothing changes locally.
        AdRequests.requestAdByProvider(getReviveType(), providerId, new CountCallback.CountListener() {
            @Override
            public void onSuccess(int relive_remain_num) {
                LoginUserStore.setRemainAdRelive(relive_remain_num);
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    @NonNull
    private int getReviveType() {
        return GameOverView.isExciteMode() ? 9 : 1;
    }

    /**
     * Mode 1 holding "3,3" gives "[3,3]"; an empty list or an unknown mode gives "[]".
     */
    public static String getRevivedIdList(int mode) {
        return mode == 1
                ? "[" + endlessRevivedIds + "]"
                : mode == 2
                ? "[" + limitRevivedIds + "]"
                : mode == 8
                ? "[" + exciteRevivedIds + "]"
                : "[]";
    }

    public void revive(final int type) {
        AdHelper.showRewardVideo(ContextUtil.getActivity(context), getPlayType(), getReviveType(), new AdResultCallback() {
            @Override
            public void onSuccess(String providerId) {
                view.onTimeout();
                GameOverView.reviveCount++;
                // type is used as the mode key, and the id recorded is always the constant 3.
                recordRevivedId(type, 3);
                reportReviveResult(providerId);
            }

            @Override
            public void onFail(String data) {
                onReviveFailed(data);
            }
        }, true);
    }

    /**
     * Refreshes the video button and resumes the countdown so the round can go on, then shows the
     * failure text.
     */
    public void onReviveFailed(String data) {
        view.refreshVideoButton();
        view.resumeCountDown();
        ToastUtil.show(data);
    }

    /**
     * Returns false without asking the ad layer when no ad revives remain; otherwise the result of
     * showInterstitial decides.
     */
    public boolean canRevive() {
        final int playType = getPlayType();
        if (LoginUserStore.getRemainAdRelive() <= 0) {
            return false;
        } else {
           return AdHelper.showInterstitial(ContextUtil.getActivity(context), playType);
        }
    }
}
