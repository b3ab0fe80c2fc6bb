/*
 * Exposes the eat-club state cached by EatClubManager to an EatClubContract.View2. On construction
 * it selects the last unlocked tab and schedules a reload half a second later. Reloads and box
 * claims post EatClubRefreshEvent on EventBus so listeners redraw. The skin helpers find the
 * highest owned level among the chosen skin's same-level articles. They then pick the next level's
 * article, capped at 3, and build its hint from that article's collect progress.
 */
package com.talvavia.snake.module.eatclub.main;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.home.main.event.eatclub.EatClubRefreshEvent;
import com.talvavia.snake.module.network.api.EatClubApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 数据提供
 */

public class EatClubPresenter {

    EatClubContract.View2 view;

    public EatClubPresenter(EatClubContract.View2 view) {
        this.view = view;
        EatClub.TabListBean taskBean = getEatClub().getLastUnlockedTab();
        if (taskBean != null) {
            // The last unlocked tab id is saved to user prefs before its list position is pushed
            // to the view.
            UserPrefs.getInstance().putInt("KEY_EAT_LAST_UNLOCKED_READ_TAB", taskBean.getTab_id());
            view.setSelectedIndex(indexOfTab(taskBean));
        }
        scheduleRefresh();
    }

    /**
     * Linear search by tab_id; a tab missing from the list falls back to position 0 rather than
     * -1.
     */
    private int indexOfTab(EatClub.TabListBean taskBean) {
        for (int i = 0; i < getEatClub().getTab_list().size(); i++) {
            if (taskBean.getTab_id() == getEatClub().getTab_list().get(i).getTab_id()) {
                return i;
            }
        }
        return 0;
    }

    private void scheduleRefresh() {
        // Runs reloadData on the main thread 500 ms later instead of inside the constructor.
        MainThreadExecutor.postDelayed(() -> {
            reloadData();
        }, 500L);
    }

    /**
     * 刷新数据
     */
    final void reloadData() {
        // Only success is acted on, by posting a refresh event; onError does nothing.
        EatClubManager.getInstance().fetchEatClub(new EatClubManager.Callback() {

            @Override
            public void onSuccess(EatClub result) {
                EventBus.getDefault().post(new EatClubRefreshEvent());
            }

            @Override
            public void onError(String reason) {
            }
        });
    }

    public EatClub getEatClub() {
        return EatClubManager.getInstance().getEatClub();
    }

    public void selectTab(int pos) {
        // pos indexes the current tab list, so an out-of-range pos fails here, before any request
        // is sent.
        final EatClub.TabListBean bean = getEatClub().getTab_list().get(pos);
        // Asks for this tab's box rewards for the currently chosen skin.
        EatClubApi.fetchSkinTabRewards(getEatClub().getChosen_skin(), bean.getTab_id(), new BaseHandler.ResultCallback<List<RewardInfo>>() {
            @Override
            public void onSuccess(List<RewardInfo> rewards, String msg) {
                // Box state 1 is set and the manager notified before hasFinish is evaluated, so
                // the check runs on the updated tab.
                bean.setBox_state(1);
                EatClubManager.getInstance().notifyBoxStateChanged();
                boolean hasFinish = getEatClub().hasFinish();
                if (hasFinish) {
                    EatClubManager.getInstance().setFinished(true);
                }
                // view.onSkinUnlocked is wrapped as the dialog callback and runs only if hasFinish
                // was true when the claim succeeded.
                GeneralRewardView.showRewardWithCallback(view.getContext(), rewards, () -> notifySelectedIndex(hasFinish));
                // Rewards are granted and the refresh event posted right after the dialog is
                // requested, without waiting for its callback.
                RewardDispatcher.getInstance().grantRewards(rewards);
                EventBus.getDefault().post(new EatClubRefreshEvent());
            }

            @Override
            public void onError(String reason) {
                ToastUtil.show(reason);
            }

            private void notifySelectedIndex(boolean hasFinish) {
                if (hasFinish) {
                    view.onSkinUnlocked();
                }
            }
        });
    }

    public String getImageUrl() {
        return getNextSkin().getGoodInfoModel().getImgurl();
    }

    public String getHintText() {
        // Hint is chosen from the owned level plus the next skin's collect progress.
        return SkinHintText.getHintText(getCurrentLevel(), getDetailInfo());
    }

    /**
     * Highest skin level; getNextSkin clamps its target to this.
     */
    public int getLevelCap() {
        return 3;
    }

    /**
     * Highest level among the chosen skin's same-level articles whose belong info says the user
     * owns them; 0 when none are owned.
     */
    public int getCurrentLevel() {
        int lvl = 0;
        for (SkinModel skinModel : OwnedSkinStore.reorderByIds().getSameLevelArticles(getEatClub().getChosen_skin())) {
            if (skinModel.getBelongInfo().belongMe()) {
                if (skinModel.getInfo().getLevel() > lvl) {
                    lvl = skinModel.getInfo().getLevel();
                }
            }
        }
        return lvl;
    }

    public CollectProgress getDetailInfo() {
        return CollectProgress.create(getNextSkin());
    }

    public SkinModel getNextSkin() {
        // Current level plus one, clamped at the cap: 0 gives 1, 2 gives 3, 3 stays 3.
        int nextLvl = getCurrentLevel() + 1 < getLevelCap() ? getCurrentLevel() + 1 : getLevelCap();
        List<SkinModel> skinModels = OwnedSkinStore.reorderByIds().getSameLevelArticles(getEatClub().getChosen_skin());
        // Defaults to the first article, so an empty list fails here; the loop then keeps the last
        // article whose level equals nextLvl.
        SkinModel next = skinModels.get(0);
        for (SkinModel skinModel : skinModels) {
            if (skinModel.getInfo().getLevel() == nextLvl) {
                next = skinModel;
            }
        }
        return next;
    }
}
