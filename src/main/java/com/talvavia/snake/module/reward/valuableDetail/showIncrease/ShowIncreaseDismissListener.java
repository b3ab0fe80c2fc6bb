/*
 * Given to GeneralRewardView as the callback for each pending reward list; when it fires,
 * ShowIncreaseView opens the next list or closes once none remain.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

/**
 * 魅力奖励 - 关闭监听器
 */
final class ShowIncreaseDismissListener implements OnShowListener {
    private final ShowIncreaseView view;

    private ShowIncreaseDismissListener(ShowIncreaseView view) {
        this.view = view;
    }

    public static OnShowListener create(ShowIncreaseView view) {
        return new ShowIncreaseDismissListener(view);
    }

    @Override
    public void onShow() {
        view.onRewardDismissed();
    }
}
