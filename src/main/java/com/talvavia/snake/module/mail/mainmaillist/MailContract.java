/*
 * Declares the calls MailPresenter makes on the mail list screen: show a claimed reward, show a
 * fresh mail list and report a failed claim, with loading state coming through the BaseView
 * parent.
 */
package com.talvavia.snake.module.mail.mainmaillist;

import com.talvavia.snake.lib.mvp.BaseView;
import com.talvavia.snake.model.entity.system.MailInfo;

import java.util.List;

public interface MailContract {
    interface MailListView extends BaseView {
        /**
         * 显示领取的奖励
         *
         * @param mailInfo 要显示的奖励
         */
        void showReward(MailInfo mailInfo);

        /**
         * 当由{@link MailPresenter}加载并处理邮件之后，使View进行展示到界面上
         *
         * @param mails 邮件列表
         */
        void onMailsLoaded(List<MailInfo> mails);

        /**
         * 领取失败
         */
        void onReceiveFailed(MailInfo mail);
    }

}
