/*
 * Claims a mail's attachments through the shared MailManager and routes the result back to the
 * view. Loading is turned on before the request and turned off in both the success and the failure
 * callback.
 */
package com.talvavia.snake.module.mail.maildetailview;

import android.support.annotation.NonNull;

import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.model.session.MailManager;
import com.talvavia.snake.module.net.mail.MailRewardCallback;

public class MailDetailPresenter {
    private
    @NonNull
    MailDetailContract.View2 view;

    public MailDetailPresenter(@NonNull MailDetailContract.View2 view) {
        this.view = view;
    }

    /**
     * 领取奖励
     *
     * @param mail 邮件
     */
    public void receiveReward(@NonNull MailInfo mail) {
        view.setLoading(true);
        // Each outcome clears loading before handing the result to the view, so the view's reward
        // screen or toast appears with the loading dialog already closed.
        MailManager.getInstance().claimAnnex(mail, new MailRewardCallback.RewardListener() {
            @Override
            public void onSuccess(int coins, int gems) {
                view.setLoading(false);
                view.onReceiveSuccess(coins, gems);
            }

            @Override
            public void onFailure(String errMsg, int retCode) {
                view.setLoading(false);
                view.onReceiveFailed(errMsg, retCode);
            }
        });
    }

}
