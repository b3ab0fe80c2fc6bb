/*
 * Fills the binding dialog's horizontal reward list: each controller creates one adapter, and
 * loadRewards loads the configured bind-phone rewards into it, then attaches it to the view's
 * public recycler.
 */
package com.talvavia.snake.module.phone.bindphone;

import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.phone.bindphone.reward.RewardListAdapter;

public class RewardListController {
    private BindPhoneView bindPhoneView;
    private RewardListAdapter rewardAdapter;

    public RewardListController(BindPhoneView bindPhoneView) {
        this.bindPhoneView = bindPhoneView;
        rewardAdapter = new RewardListAdapter();
    }

    public void loadRewards() {
        rewardAdapter.setRewards(ConfigManager.getInstance().getBindPhoneConfig().reward);
        bindPhoneView.rewardRecyclerView.setAdapter(rewardAdapter);
    }
}
