/*
 * Chooses which reward-detail popup, if any, to open for one RewardInfo, and reports whether one
 * was opened. Skin-chip and effect-chip rewards go to ValuableMaterialView only when their model
 * resolves and they are valuable and unconverted. Other valuable, unconverted rewards go to
 * ValuableWholeView in mode 1. Unconverted rewards of a registered show type with a positive worth
 * go to ShowIncreaseView. Every other case returns false, so the caller goes on without a dialog.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import android.content.Context;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.good.type.ArticleTypeRegistry;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.module.reward.valuableDetail.showIncrease.ShowIncreaseView;

/**
 * 奖励详情弹窗的分发
 */
public class RewardDetailDispatcher {

    /**
     * 按奖励类型展示珍贵奖励详情或增加值弹窗，已展示时返回 true
     */
    public static boolean showRewardDetail(Context context, RewardInfo rewardInfo, int increaseType, boolean needAnim, OnShowListener listener) {

        // Chip rewards are settled entirely inside this branch: even when nothing is shown here,
        // they never fall through to the whole-item or worth popups below.
        if (rewardInfo.type == RewardInfo.REWARD_SKIN_CHIP || rewardInfo.type == RewardInfo.REWARD_EFFECT_CHIP) {
            // 类型 4、6 由 ValuableMaterialView 展示
            AppearanceArticleBaseModel model = null;
            // Both lookups pass the reward count as well as the id; a null model returns false,
            // even for a valuable reward.
            if (rewardInfo.type == RewardInfo.REWARD_SKIN_CHIP) {
                model = SkinManager.getInstance().getSkinModel(rewardInfo.skinId, rewardInfo.num);
            } else if (rewardInfo.type == RewardInfo.REWARD_EFFECT_CHIP) {
                model = KillStyleCache.getInstance().getKillStyleModel(rewardInfo.skinId, rewardInfo.num);
            }
            if (model != null && rewardInfo.isValuable() && !rewardInfo.isConverted()) {
                // 珍贵
                ValuableMaterialView.show(context, rewardInfo, needAnim, listener);
                return true;
            }
            return false;
        }
        // Mode 1 makes ValuableWholeView close itself after its show sequence. increaseType is
        // forwarded so that its close can open the worth dialog.
        if (rewardInfo.isValuable() && !rewardInfo.isConverted()) {
            // 珍贵
            ValuableWholeView.show(context, rewardInfo.type, rewardInfo.skinId, rewardInfo.num,
                    increaseType, needAnim, listener, 1);
            return true;
        }
        // Converted rewards skip the worth popup as well. A show type whose worth is zero or
        // negative returns false.
        if (ArticleTypeRegistry.getInstance().isShowType(rewardInfo.type) && !rewardInfo.isConverted()) {
            int addWorth = ArticleTypeRegistry.getInstance().getShowWorth(rewardInfo.type, rewardInfo.skinId);
            if (addWorth > 0) {
                //展示增加
                ShowIncreaseView.showIncreaseDialog(context, increaseType, addWorth, listener, needAnim);
                return true;
            }
            return false;
        }
        return false;
    }


}
