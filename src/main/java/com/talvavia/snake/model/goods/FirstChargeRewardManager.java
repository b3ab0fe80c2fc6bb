/*
 * Keeps the in-memory state of the first charge offer, the RMB reward, the life pack and the
 * relive packs, all in one shared instance. The fields are filled through the public setters, and
 * the query methods read them: hasRewardToReceive and hasUnclaimedFirstCharge take a different
 * path when the first charge info is the tiered FirstChargeRewardInfo3 type. The flags
 * chargeStage, hasCharged and rewardCollected overlap, and each setter updates only some of them.
 * fetchRewardAndNotify requests common data. On completion it preloads images from the current
 * fields, posts FirstChargeUpdatedEvent, and then runs an optional follow-up task.
 */
package com.talvavia.snake.model.goods;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.article.reward.LifePackInfo;
import com.talvavia.snake.model.entity.article.reward.RMBRewardInfo;
import com.talvavia.snake.model.entity.article.reward.RelivePackInfo;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeBaseModel;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo3;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.FirstChargeUpdatedEvent;
import com.talvavia.snake.module.network.api.SkinLevelApi;
import com.talvavia.snake.module.network.api.StaticInfoApi;
import com.talvavia.snake.module.network.api.FirstChargeHandler;
import com.talvavia.snake.module.network.api.RewardListHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * First charge reward data management class\n
 * Including first charge reward, RMB reward, life pack and relive packs.\n
 */
public class FirstChargeRewardManager {

    /**
     * Result of a pack reward request
     */
    public interface RewardCallback {
        /**
         * Called with the list when requestPackReward succeeds. That path never calls onComplete.
         */
        void onRewardsReceived(ArrayList<RewardInfo> rewards);

        /**
         * In requestPackReward this is called only after an error toast, so any cleanup after
         * success must be done in onRewardsReceived.
         */
        void onComplete();
    }

    /**
     * The class loader creates the holder only on the first getInstance call, which gives lazy and
     * thread-safe creation without locking.
     */
    private static class InstanceHolder {
        static final FirstChargeRewardManager instance = new FirstChargeRewardManager();
    }

    public static FirstChargeRewardManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean rmbRewardTaken;               // Is RMB reward received
    private FirstChargeBaseModel firstChargeInfo; // First charge reward information
    private RMBRewardInfo rmbRewardInfo;          // RMB reward
    private LifePackInfo lifePackInfo;            // Life pack
    private boolean rewardCollected;              // Is first charge reward received
    /**
     * Kept in line with hasCharged by setChargeStage and setCharged. setReceivedStage does not
     * change it.
     */
    private int chargeStage = 0;                  // Recharge stage (0 not charged, 1 charged but not received, 2 received)
    private boolean hasCharged;                   // Has the first charge been paid
    /**
     * Never null. setRelivePacks refills this same list in place.
     */
    private ArrayList<RelivePackInfo> relivePacks = new ArrayList<>(); // Relive packs

    public boolean isReceived() {
        return rewardCollected;
    }

    public boolean isCharged() {
        return hasCharged;
    }

    /**
     * Despite the local name, this only checks whether info for that pack type is loaded. It
     * returns true when the field is null and for any packType other than 1 to 3. Example:
     * packType 2 with rmbRewardInfo set gives false.
     */
    public boolean isUnpurchased(int packType) {

        boolean isPurchased = false;
        if (packType == 1) {
            isPurchased = firstChargeInfo != null;                // 1 First charge reward
        } else if (packType == 2) {
            isPurchased = rmbRewardInfo != null;                  // 2 RMB reward
        } else if (packType == 3) {
            isPurchased = lifePackInfo != null;                   // 3 Life pack
        }
        return !isPurchased;
    }

    public boolean isRmbRewardTaken() {
        return rmbRewardTaken;
    }

    public boolean isRmbRewardAvailable() {
        return rmbRewardInfo != null && !rmbRewardTaken;
    }

    /**
     * False when no first charge info is loaded. For the tiered type the answer comes from the
     * model itself. Otherwise the charge must be paid and the reward not yet collected.
     */
    public boolean hasRewardToReceive() {
        boolean hasReward = false;
        if (firstChargeInfo != null) {
            if (firstChargeInfo instanceof FirstChargeRewardInfo3) {
                hasReward = ((FirstChargeRewardInfo3) firstChargeInfo).hasReward2Receive();
            } else {
                if (hasCharged && !rewardCollected) {
                    hasReward = true;
                }
            }
        }
        return hasReward;
    }

    /**
     * False when no info is loaded. For the tiered type it is true until every level is charged.
     * Otherwise it is true until the first charge is paid.
     */
    public boolean hasUnclaimedFirstCharge() {
        boolean hasUnclaimed = false;
        if (firstChargeInfo != null) {
            if (firstChargeInfo instanceof FirstChargeRewardInfo3) {
                hasUnclaimed = !((FirstChargeRewardInfo3) firstChargeInfo).hasChargeAllLevel();
            } else {
                hasUnclaimed = !hasCharged;
            }
        }
        return hasUnclaimed;
    }

    public RMBRewardInfo getRmbRewardInfo() {
        return rmbRewardInfo;
    }

    public LifePackInfo getLifePackInfo() {
        return lifePackInfo;
    }

    // Is life pack active
    public boolean isLifePackActive() {
        // State 0 is active, and setLifePackState(true) is what writes 0.
        return lifePackInfo != null && lifePackInfo.state == 0;
    }

    public FirstChargeBaseModel getFirstChargeInfo() {
        return firstChargeInfo;
    }

    public int getChargeStage() {
        return chargeStage;
    }

    /**
     * Matches on pack_id and returns the first hit, or null when none matches.
     */
    public RelivePackInfo findRelivePack(int goodsId) {
        RelivePackInfo relivePack = null;
        for (RelivePackInfo packInfo : relivePacks) {
            if (packInfo.pack_id == goodsId) {
                relivePack = packInfo;
                break;
            }
        }
        return relivePack;
    }

    /**
     * Matches on goods_id, not pack_id as findRelivePack does, and removes only the first match.
     * Nothing happens when no pack matches.
     */
    public void removeRelivePack(int goodsId) {
        RelivePackInfo packInfo = null;
        for (RelivePackInfo pack : relivePacks) {
            if (pack.goods_id == goodsId) {
                packInfo = pack;
                break;
            }
        }

        if (packInfo != null) {
            relivePacks.remove(packInfo);
        }
    }

    /**
     * Set recharge stage
     *
     * @param chargeStage Recharge stage 0 not recharged 1 recharged 2 received
     */
    public void setChargeStage(int chargeStage) {
        // Any nonzero stage marks the charge as paid. rewardCollected is left as it is, so stage 2
        // also needs setReceivedStage or setRewardReceived to mark the reward received.
        this.chargeStage = chargeStage;
        if (chargeStage == 0) { // Not charged
            hasCharged = false;
        } else {
            hasCharged = true; // Recharged
        }
    }

    /**
     * Set RMB reward info
     *
     * @param rmbRewardInfo
     */
    public void setRmbRewardInfo(RMBRewardInfo rmbRewardInfo) {
        this.rmbRewardInfo = rmbRewardInfo;
    }

    /**
     * Set first charge reward info
     *
     * @param firstChargeInfo
     */
    public void setFirstChargeInfo(FirstChargeBaseModel firstChargeInfo) {
        this.firstChargeInfo = firstChargeInfo;
    }

    /**
     * Set RMB reward received
     *
     * @param received
     */
    public void setRmbRewardTaken(boolean received) {
        rmbRewardTaken = received;
    }

    /**
     * Set life pack
     *
     * @param packInfo
     */
    public void setLifePackInfo(LifePackInfo packInfo) {
        lifePackInfo = packInfo;
    }

    /**
     * Set relive packs; a null list is ignored
     *
     * @param reliveGiftPack1Info relive packs
     */
    public void setRelivePacks(ArrayList<RelivePackInfo> reliveGiftPack1Info) {
        // A null list keeps the old packs, while an empty list clears them. The elements are
        // copied into this manager's own list, so later changes to the caller's list do not affect
        // it.
        if (reliveGiftPack1Info != null) {
            this.relivePacks.clear();
            this.relivePacks.addAll(reliveGiftPack1Info);
        }
    }

    /**
     * Set life pack state: 0 when true, 1 otherwise
     */
    public void setLifePackState(boolean isReceived) {
        if (lifePackInfo != null) {
            // True maps to 0, which isLifePackActive counts as active. Nothing happens when no
            // life pack is loaded.
            lifePackInfo.state = isReceived ? 0 : 1;
        }
    }

    /**
     * Update reward information
     */
    public void fetchRewardAndNotify(final Runnable postFetchTask) {

        // Request reward data, then preload images and notify
        StaticInfoApi.fetchCommonData(new FirstChargeHandler.FirstChargeCallback() {

            @Override
            public void onError(String msg) {
                // A failure only shows the message: no event is posted and postFetchTask does not
                // run.
                ToastUtil.show(msg);
            }

            @Override
            public void onComplete() {
                // Load images
                preloadImages();
                // Notify to refresh data
                EventBus.getDefault().post(new FirstChargeUpdatedEvent());

                if (postFetchTask != null) {
                    postFetchTask.run();
                }
            }
        });
    }

    /**
     * Load images
     */
    private void preloadImages() {
        // Preload first charge reward images
        if (firstChargeInfo != null && !TextUtils.isEmpty(firstChargeInfo.bg_imgurl)) {
            // A null listener starts each load without waiting for or handling the result.
            ImageLoader.loadImageWithListener(firstChargeInfo.bg_imgurl, (ImageLoadingListener) null);
        }
        if (firstChargeInfo != null && !TextUtils.isEmpty(firstChargeInfo.gif_imgurl)) {
            ImageLoader.loadImageWithListener(firstChargeInfo.gif_imgurl, (ImageLoadingListener) null);
        }
        if (firstChargeInfo != null && !TextUtils.isEmpty(firstChargeInfo.tipsImgUrl)) {
            ImageLoader.loadImageWithListener(firstChargeInfo.tipsImgUrl, (ImageLoadingListener) null);
        }

        // Preload RMB reward images
        if (rmbRewardInfo != null && !TextUtils.isEmpty(rmbRewardInfo.bg_imgurl)) {
            ImageLoader.loadImageWithListener(rmbRewardInfo.bg_imgurl, (ImageLoadingListener) null);
        }
        if (rmbRewardInfo != null && !TextUtils.isEmpty(rmbRewardInfo.gif_imgurl)) {
            ImageLoader.loadImageWithListener(rmbRewardInfo.gif_imgurl, (ImageLoadingListener) null);
        }
        if (rmbRewardInfo != null && !TextUtils.isEmpty(rmbRewardInfo.tipsImgUrl)) {
            ImageLoader.loadImageWithListener(rmbRewardInfo.tipsImgUrl, (ImageLoadingListener) null);
        }

        // Preload life pack images
        if (lifePackInfo != null && !TextUtils.isEmpty(lifePackInfo.tips_imgurl)) {
            ImageLoader.loadImageWithListener(lifePackInfo.tips_imgurl, (ImageLoadingListener) null);
        }
        if (lifePackInfo != null && !TextUtils.isEmpty(lifePackInfo.bg_imgurl)) {
            ImageLoader.loadImageWithListener(lifePackInfo.bg_imgurl, (ImageLoadingListener) null);
        }
        if (lifePackInfo != null && !TextUtils.isEmpty(lifePackInfo.gif_imgurl)) {
            ImageLoader.loadImageWithListener(lifePackInfo.gif_imgurl, (ImageLoadingListener) null);
        }

        // Preload relive pack images
        for (RelivePackInfo relivePackInfo : relivePacks) {
            // Null entries in the pack list are skipped.
            if (relivePackInfo != null && !TextUtils.isEmpty(relivePackInfo.bg_imgurl)) {
                ImageLoader.loadImageWithListener(relivePackInfo.bg_imgurl, (ImageLoadingListener) null);
            }
            if (relivePackInfo != null && !TextUtils.isEmpty(relivePackInfo.gif_imgurl)) {
                ImageLoader.loadImageWithListener(relivePackInfo.gif_imgurl, (ImageLoadingListener) null);
            }
        }
    }

    /**
     * Get reward information
     */
    public void requestPackReward(int skinId, final int goodsID, int level, final  RewardCallback callback) {
        // callback must not be null, because both branches call it.
        SkinLevelApi.fetchSkinLevel(skinId, goodsID, level, new RewardListHandler.RewardArrayCallback() {
            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
                // On failure the message is shown first and then the caller is told the request
                // has ended.
                callback.onComplete();
            }

            @Override
            public void onRewards(ArrayList<RewardInfo> rewardList) {
                callback.onRewardsReceived(rewardList);
            }
        });
    }

    /**
     * Set first charge paid; stage becomes 1
     */
    public void setCharged(boolean charged) {
        // Passing false clears hasCharged but leaves chargeStage at its old value.
        hasCharged = charged;
        if (hasCharged) {
            chargeStage = 1;
        }
    }

    /**
     * Set reward received; stage becomes 2
     */
    public void setRewardReceived(boolean received) {
        // Passing false clears the flag but leaves chargeStage as it was.
        rewardCollected = received;
        if (rewardCollected) {
            chargeStage = 2;
        }
    }

    /**
     * Set RMB reward received
     */
    public void setRmbRewardTakenByState(int state) {
        // Any nonzero state counts as taken, and only 0 means not taken.
        rmbRewardTaken = state == 0 ? false : true;
    }

    /**
     * Set reward received from the recharge stage
     * @param chargeStage Recharge stage: 2 means received, anything else not received
     */
    public void setReceivedStage(int chargeStage) {
        // Only stage 2 sets rewardCollected to true, and every other value leaves it false.
        // chargeStage and hasCharged are not changed here, so call setChargeStage as well.
        rewardCollected = false;
        if (chargeStage == 1) {// Charged, not received
            rewardCollected = false;
        } else if (chargeStage == 2) {// Received
            rewardCollected = true;
        } else {// Not charged
        }
    }

    /**
     * Same as fetchRewards: a fetch with no follow-up task.
     */
    public void refreshRewards() {
        fetchRewards();
    }

    public void fetchRewards() {
        fetchRewardAndNotify(null);
    }

    /**
     * Update first charge tiers: tier 1 is reached at 6, tier 2 at 30
     *
     * @param totalChargeSum Total charge
     */
    public void updateFirstChargeProgress(int totalChargeSum) {
        // Only the tiered type is updated. State moves up only from NOT_BUY, so tiers already
        // received keep their state. rewardList3 needs at least one entry once the sum reaches 6
        // and two once it reaches 30. Example: a sum of 10 upgrades only entry 0, while a sum of
        // 30 upgrades both.
        if (firstChargeInfo instanceof FirstChargeRewardInfo3) {
            FirstChargeRewardInfo3 firstChargeRewardInfo3 = (FirstChargeRewardInfo3) firstChargeInfo;
            if (totalChargeSum >= 6) {
                int state = firstChargeRewardInfo3.rewardList3.get(0).state;
                if (state == FirstChargeBaseModel.NOT_BUY) {// Not recharged
                    firstChargeRewardInfo3.rewardList3.get(0).state = FirstChargeBaseModel.HAS_BUY_NOT_RECEIVE;
                }
            }
            if (totalChargeSum >= 30) {
                int state = firstChargeRewardInfo3.rewardList3.get(1).state;
                if (state == FirstChargeBaseModel.NOT_BUY) {// Not recharged
                    firstChargeRewardInfo3.rewardList3.get(1).state = FirstChargeBaseModel.HAS_BUY_NOT_RECEIVE;
                }
            }
        }
    }
}
