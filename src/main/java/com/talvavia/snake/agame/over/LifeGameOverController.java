/*
 * Settles a finished life-mode game: settleGame builds a locally computed score record, optionally
 * shows a loading dialog, and submits the game through LifeScoreSubmitter. The callback's route
 * method picks the next screen. When the server was not reached, a dialog offers skip or retry,
 * and retry calls settleGame again with the same values. Otherwise the result goes either through
 * the rank dialog or straight to onReviveComplete. Each dialog's skip or close button also leads
 * to onReviveComplete, which shows the score and then checks for a relive pack popup.
 */
package com.talvavia.snake.agame.over;

import android.view.View;

import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.game.OffGameScoreInfoLife;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.LifeScoreHandler;

public class LifeGameOverController {
    private AGameView gameView;

    public LifeGameOverController(AGameView view) {
        this.gameView = view;
    }

    /**
     * Shows the score on the game view first, then asks AliveLifePopupManager whether to offer a
     * relive pack, so the popup comes after the score.
     */
    private void onReviveComplete(OffGameScoreInfoLife info) {
        gameView.showScoreInfo(info);
        checkAliveLifePopup();// 弹框
    }

    private void showRankDialog(final OffGameScoreInfoLife info) {
        LifeModeRankDialog.show(
                gameView.getContext(),
                info.score, info.add_gold_coin,
                new SingleClickListener() {
                    @Override
                    public void onClicked(View btn) {
                        onReviveComplete(info);
                    }
                });
    }

    private void showRankDialogWithRetry(final OffGameScoreInfoLife info) {
        LifeModeRankDialog.showWithNetError(
                gameView.getContext(),
                info.score, info.add_gold_coin,
                new SingleClickListener() {
                    @Override
                    public void onClicked(View btn) {
                        onReviveComplete(info);
                    }
                },
                new SingleClickListener() {
                    @Override
                    public void onClicked(View btn) {
                        // Retry rebuilds the whole settlement from the saved record, including
                        // needProgressDialog, so a new loading dialog and a new submission follow.
                        settleGame(info.length, info.killCount, info.score, info.comboMax,
                                info.comboExtra, info.add_gold_coin,
                                info.skinId, info.useHelmet, info.aliveTime, info.appleReliveCount, info.adReliveCount,
                                info.canRelive, info.needProgressDialog);
                    }
                });
    }

    // 检查是否要显示礼包
    public void checkAliveLifePopup() {
        AliveLifePopupManager.showAliveLifePopup(gameView.getContext());
    }

    public void settleGame(final int length, final int killCount, final int score,
                           final int comboMax, final int comboExtra, final int addGoldCoin,
                           final int skinId,
                           final int useHelmet, final int aliveTime, final int appleReliveCount,
                           final int adReliveCount, final boolean canRelive,
                           final boolean needProgressDialog) {
        // loading框
        DialogManager progressDialog = null;
        if (needProgressDialog) {
            progressDialog = new DialogManager();
            progressDialog.show(gameView.getContext(), null, true);
        }
        //离线结算
        final OffGameScoreInfoLife info = new OffGameScoreInfoLife();
        info.add_gold_coin = addGoldCoin;
        // Helmet and coin totals are derived from the local store here, e.g. 3 stored helmets with
        // 1 used gives 2; this record is what the error path shows.
        info.remain_helmet = LoginUserStore.getItemCount(20005) - useHelmet;
        info.remain_gold_coin = LoginUserStore.getGoldCoin() + addGoldCoin;
        info.limit_text = null;

        info.score = score;
        info.killCount = killCount;
        info.length = length;
        info.skinId = skinId;
        info.useHelmet = useHelmet;
        info.comboMax = comboMax;
        info.comboExtra = comboExtra;
        info.aliveTime = aliveTime;
        info.appleReliveCount = appleReliveCount;
        info.adReliveCount = adReliveCount;
        info.canRelive = canRelive;
        info.needProgressDialog = needProgressDialog;
        // Computed before submitting, because the submitter updates FriendRankCache with this
        // score before calling onLoaded; onLoaded copies this earlier value onto the server
        // result.
        info.isNewRecord = FriendRankCache.needsScoreUpdate(score, 8);

        // Final copies so the anonymous callback can capture them.
        final DialogManager finalProgressDialog = progressDialog;
        final boolean newRecord = info.isNewRecord;

        // 提交分数
        LifeScoreSubmitter.submitLifeScore(length, killCount, score, comboMax,
                comboExtra, appleReliveCount, adReliveCount, addGoldCoin, skinId, useHelmet, aliveTime, 4,
                new LifeScoreHandler.LifeScoreCallback() {
                    // connectSuccess is set only in onLoaded, so route treats an onError call as a
                    // failed upload that can be retried.
                    boolean connectSuccess = false;
                    boolean success = false;

                    private void route(OffGameScoreInfoLife o) {
                        if (!connectSuccess) { // 上传失败，可重试
                            showRankDialogWithRetry(o);
                        } else {
                            if (success) {
                                showRankDialog(o);
                            } else { // 上传成功
                                onReviveComplete(o);
                            }
                        }
                    }

                    @Override
                    public void onLoaded(OffGameScoreInfoLife o) {
                        if (finalProgressDialog != null) {
                            finalProgressDialog.dismiss();
                        }
                        connectSuccess = true;

                        // The server result takes the game's own stats; fields not reassigned
                        // here, such as the coin and helmet totals, keep the server's values.
                        o.score = score;
                        o.killCount = killCount;
                        o.length = length;
                        o.skinId = skinId;
                        o.useHelmet = useHelmet;
                        o.comboMax = comboMax;
                        o.comboExtra = comboExtra;
                        o.aliveTime = aliveTime;
                        o.canRelive = canRelive;
                        o.needProgressDialog = needProgressDialog;
                        o.isNewRecord = newRecord;
                        o.appleReliveCount = appleReliveCount;
                        o.adReliveCount = adReliveCount;
                        route(o);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The loading dialog, when shown, is closed before routing on either
                        // outcome, and the local record built in settleGame is routed in place of
                        // a server result.
                        if (finalProgressDialog != null) {
                            finalProgressDialog.dismiss();
                        }
                        route(info);
                    }
                });
    }
}
