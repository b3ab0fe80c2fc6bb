/*
 * Keeps the in-memory mail list, replaced by fetchMails and written to MailCache after each
 * change. markRead and claimAnnex update the mail flags locally and call MailApi. A claim grants
 * the rewards through RewardDispatcher and removes the mail on success or on certain failure
 * codes. The caller's callbacks may be null and are checked before use.
 */
package com.talvavia.snake.model.session;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.MailCache;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.module.network.api.MailApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.net.mail.MailListCallback;
import com.talvavia.snake.module.net.mail.MailOperationCallback;
import com.talvavia.snake.module.net.mail.MailRewardCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件管理
 */
public class MailManager {

    /**
     * getMails returns this same instance, so callers see, and can change, the list that saveMails
     * persists.
     */
    private List<MailInfo> mails = new ArrayList<>();

    public static MailManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final MailManager INSTANCE = new MailManager();
    }

    /**
     * Removes only the first match by simplifyEqual; the break also avoids reading past the
     * shifted indices.
     */
    public static void removeMail(List<MailInfo> from, MailInfo mail) {
        for (int index = 0; index < from.size(); index++) {
            if (from.get(index).simplifyEqual(mail)) {
                from.remove(index);
                break;
            }
        }
    }

    /**
     * Rewards are applied only when the mail has an annex; otherwise only a toast is shown.
     */
    private void grantAnnex(MailInfo mail) {
        if (mail.hasAnnex()) {
            RewardDispatcher.applyRewardList(mail.annexs);
        } else {
            ToastUtil.show("邮件系统逻辑错误,无附件出现领取功能");
        }
    }

    /**
     * The read flag is set and saved locally whatever the network result. Only mails without an
     * annex report the read to the server, while annexed mails become read through claimAnnex.
     */
    public void markRead(MailInfo info) {
        info.read = true;
        // 无附件邮件，设置已读状态
        if (!info.hasAnnex()) {
            if (info.type == MailInfo.TYPE_SYSTEM) {
                // 仅当邮件时间晚于本地记录的时间时上报
                if (MailCache.getPublicMailReadTime() < info.timestamp) {
                    MailApi.markRead(MailInfo.TYPE_SYSTEM, info.id, info.timestamp, new MailOperationCallback.OperationListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.show(msg);
                        }
                    });
                }
            } else if (info.type == MailInfo.TYPE_USER) {
                MailApi.markRead(MailInfo.TYPE_USER, info.id, info.timestamp, new MailOperationCallback.OperationListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        }
        saveMails();
    }

    /**
     * Both local guards report code -100 to the listener without any network call.
     */
    public void claimAnnex(final MailInfo mail, final MailRewardCallback.RewardListener listener) {
        // 本地防止重复领取
        if (!mail.hasAnnex()) {
            ToastUtil.show("邮件无附件");
            if (listener != null) {
                listener.onFailure("邮件无附件", -100);
            }
        } else if (mail.rewarded) {
            ToastUtil.show("邮件已领取附件");
            if (listener != null) {
                listener.onFailure("邮件已领取附件", -100);
            }
        } else {
            // On success the mail is marked, the rewards are granted, and the mail is removed and
            // saved before the caller's listener runs.
            MailApi.claimMail(mail.type, mail.id, mail.timestamp, new MailRewardCallback.RewardListener() {
                @Override
                public void onSuccess(int mailType, int mailId) {
                    mail.rewarded = true;
                    mail.read = true;
                    grantAnnex(mail);
                    removeMail(mails, mail);
                    saveMails();

                    if (listener != null) {
                        listener.onSuccess(mailType, mailId);
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    mail.read = true;

                    // Codes 1 and 2 mark the mail rewarded and remove it, code 4 removes it
                    // without marking it, and any other code only leaves it read.
                    switch (code) {
                        case 1:
                        case 2:
                            mail.rewarded = true;
                            removeMail(mails, mail);
                            break;
                        case 4:
                            removeMail(mails, mail);
                            break;
                        default:
                            break;
                    }
                    saveMails();

                    if (listener != null) {
                        listener.onFailure(msg, code);
                    }
                }
            });
        }

    }

    public void fetchMails(final BaseHandler.ResultCallback<List<MailInfo>> callback) {
        MailApi.fetchMailList(new MailListCallback.MailListListener() {
            @Override
            public void onFailure(@NonNull String msg) {
                // The toast appears only when nothing is cached locally and the message is not
                // empty.
                if (mails.size() == 0 && !TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }

                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onMailsLoaded(@NonNull List<MailInfo> mails) {
                // The contents are replaced in place, so references obtained from getMails stay
                // valid.
                MailManager.this.mails.clear();
                MailManager.this.mails.addAll(mails);

                saveMails();
                if (callback != null) {
                    callback.onSuccess(MailManager.this.mails, null);
                }
            }
        });

    }

    public List<MailInfo> getMails() {
        return mails;
    }

    public void saveMails() {
        MailCache.saveMails(mails);
    }

    /**
     * Keeps only mails whose indicatorUnread is true; index-- rechecks the element that shifts
     * into the removed slot.
     */
    public void removeReadMails() {
        for (int index = 0; index < mails.size(); index++) {
            MailInfo info = mails.get(index);
            if (!info.indicatorUnread()) {
                mails.remove(index);
                index--;
            }
        }
        saveMails();
    }
}
