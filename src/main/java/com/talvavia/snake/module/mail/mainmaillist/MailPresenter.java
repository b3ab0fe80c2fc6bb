/*
 * Drives the mail list screen: it reads mails from the MailManager singleton, pushes them to the
 * view and claims attachments one mail at a time. Claiming all is a chain: receiveNextReward picks
 * the first unclaimed mail with an attachment that is not in skippedMails, and claimAnnex reports
 * back. On success the view shows the reward, and its callback picks the next mail. On failure the
 * mail goes into skippedMails, so the chain moves on to other mails and ends instead of retrying
 * it.
 */
package com.talvavia.snake.module.mail.mainmaillist;

import android.support.annotation.NonNull;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.model.session.MailManager;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.net.mail.MailRewardCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 对应{@link MailView}的Presenter
 * 任务：
 * 1. 通过{@link MailManager}获取邮件列表
 * 2. 通过控制{@link MailContract.MailListView}显示/更新界面
 * 3. 执行并处理邮件领取奖励
 */
public class MailPresenter {
    private MailContract.MailListView view;
    // Mails whose claim failed, so the picker does not select them again
    private final Set<MailInfo> skippedMails = new HashSet<>();

    public MailPresenter(MailContract.MailListView view) {
        this.view = view;
    }

    /**
     * The loading dialog is shown before the network claim, and both callbacks hide it first, so
     * it does not stay up after either outcome.
     */
    private void receiveReward(@NonNull MailInfo mailInfo) {
        view.showLoading(true);
        MailManager.getInstance().claimAnnex(mailInfo, new MailRewardCallback.RewardListener() {
            @Override
            public void onSuccess(int diamond, int gold) {
                view.showLoading(false);
                // 显示奖励
                view.showReward(mailInfo);
                // 更新列表
                refreshView();
            }

            @Override
            public void onFailure(String failureMsg, int errCode) {
                view.showLoading(false);
                skippedMails.add(mailInfo);
                // Error code -100 skips the failure report and the read mark and goes straight to
                // the next mail; any other code reports the failure, which also continues the
                // chain, then marks the mail read and redraws.
                if (errCode == -100) {
                    receiveNextReward();
                } else {
                    view.onReceiveFailed(mailInfo);
                    // 标记为已阅读
                    mailInfo.read = true;
                    // 更新列表
                    refreshView();
                }
            }
        });
    }

    /**
     * Cached mails are shown at once, then shown again when the fetch succeeds; a failed fetch
     * leaves the cached list on screen.
     */
    public void loadMails() {
        refreshView();
        MailManager.getInstance().fetchMails(new BaseHandler.ResultCallback<List<MailInfo>>() {
            @Override
            public void onSuccess(List<MailInfo> data, String info) {
                refreshView();
            }

            @Override
            public void onError(String info) {
            }
        });
    }

    public void refreshView() {
        view.onMailsLoaded(MailManager.getInstance().getMails());
    }

    /**
     * Mails are checked in list order and the first match wins; when none is left it only shows a
     * toast, which ends a claim-all chain.
     */
    public void receiveNextReward() {
        MailInfo mailInfo = null;
        for (MailInfo mail : MailManager.getInstance().getMails()) {
            if (mail.hasAnnex() && !mail.rewarded && !skippedMails.contains(mail)) {
                mailInfo = mail;
                break;
            }
        }
        if (mailInfo == null) {
            ToastUtil.show("没有未领取奖励的邮件");
        } else {
            receiveReward(mailInfo);
        }
    }

    public void deleteReadMails() {
        MailManager.getInstance().removeReadMails();
        refreshView();
    }
}
