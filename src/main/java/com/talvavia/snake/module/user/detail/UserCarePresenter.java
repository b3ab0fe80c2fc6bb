/*
 * Handles the actions on a user's detail card: follow, chat, gift, daily care, blacklist and
 * signature edits. Each action first checks for a guest login and for score info. It then either
 * answers on the view at once or starts a request. That request's callback dismisses loading,
 * shows a toast, updates the score info in place and posts EventBus events so other listeners can
 * refresh. Most callbacks read the scoreInfo field when they fire, so a setScoreInfo call made
 * mid-request changes which object they update; sendCare is the exception, because it uses its own
 * captured argument.
 */
package com.talvavia.snake.module.user.detail;

import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.model.event.UserInfoWrapper;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.game.text.SensitiveWordFilter;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.handler.follow.FollowActionHandler;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.network.api.CareRequests;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.user.detail.event.DescTag;
import com.talvavia.snake.module.user.detail.event.NameTag;
import com.talvavia.snake.module.user.detail.event.ValueTag;

import org.greenrobot.eventbus.EventBus;

public class UserCarePresenter implements UserDetailContract.Presenter {

    private UserDetailContract.View view;
    /**
     * Null until supplied. The follow, chat, gift, care, block and edit-info actions skip their
     * work while it is null.
     */
    private UserScoreInfo scoreInfo;

    public UserCarePresenter(UserScoreInfo scoreInfo, UserDetailContract.View view) {
        this.scoreInfo = scoreInfo;
        this.view = view;
    }

    /**
     * Reads the flag shared with sendCare's callbacks. If either callback has already set it, the
     * spinner is skipped.
     */
    void showLoadingIfNoResult(boolean[] hasResult) {
        if (!hasResult[0]) {
            view.showLoading();
        }
    }

    /**
     * Example: a reply after 300 ms sets the flag, so the check at 1000 ms shows nothing. A reply
     * after 2500 ms arrives too late: the check at 1000 ms shows loading, and the reply later
     * dismisses it. The parameter shadows the field, so the callbacks update the object passed in.
     */
    private void sendCare(final UserScoreInfo scoreInfo) {
        // An array, not a boolean, because captured locals must be effectively final; the array
        // lets the callback and the posted runnable share one mutable slot.
        final boolean[] hasResult = {false};
        // show the loading only if the request takes longer than a second
        MainThreadExecutor.postDelayed(CareResultCheckRunnable.create(this, hasResult), 1000L);
        CareRequests.requestCareCount(scoreInfo.uid, new BaseHandler.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer careNum, String rid) {
                // Set the flag first so a delayed check that has not fired yet will skip the
                // loading.
                hasResult[0] = true;
                view.dismissLoading();
                // Mark the target as cared locally and take the server's count, so the card
                // updates without a refetch.
                scoreInfo.socialInfo.setCared();
                scoreInfo.socialInfo.updateCareNum(careNum);
                view.showToast("守护成功");
                EventBus.getDefault().post(new DescTag(scoreInfo.uid));
                view.onCareClick();
            }

            @Override
            public void onError(String msg) {
                hasResult[0] = true;
                view.dismissLoading();
                view.showToast(msg);
            }
        });
    }

    /**
     * Wired to the panel's edit-own-info button. It only forwards to the view once score info
     * exists.
     */
    @Override
    public void reloadInfo() {
        if (scoreInfo != null) {
            view.editUserData();
        }
    }

    /**
     * Replaces the object that later actions, and pending callbacks that read this field, will
     * use.
     */
    public void setScoreInfo(UserScoreInfo scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    /**
     * Checks the new signature in order: empty, then sensitive words, then unchanged. Each
     * rejection calls refreshSignature, and the first two also show a toast. On success, the rank
     * cache, the local score info and a ValueTag event all receive the new text. On error, the
     * view is refreshed after the toast.
     */
    public void updateSignature(final String signature) {
        if (TextUtils.isEmpty(signature)) {
            view.showToast("签名不能为空");
            view.refreshSignature();
        } else if (!SensitiveWordFilter.getInstance().isValid(signature)) {
            view.showToast("签名中包含敏感词");
            view.refreshSignature();
        } else {
            // Same text as stored, so no request is sent; the view is only refreshed.
            if (signature.equals(scoreInfo.signature)) {
                view.refreshSignature();
                return;
            }
            view.showLoading();
            ProfileRequests.updateSignature(signature, new SimpleHandler.SimpleCallback() {
                @Override
                public void onError(String errorMsg) {
                    view.dismissLoading();
                    view.showToast(errorMsg);
                    view.refreshSignature();
                }

                @Override
                public void onSuccess() {
                    view.dismissLoading();
                    view.showToast("签名修改成功");
                    FriendRankCache.getInstance().updateSignature(signature);
                    scoreInfo.signature = signature;
                    EventBus.getDefault().post(new ValueTag(signature));
                }
            });
        }
    }

    /**
     * Guests get the login dialog. Otherwise friend_state 0 and 1 both count as already following
     * (the panel labels them mutual and followed), so the click asks the view to confirm an
     * unfollow. Any other value, such as -1, starts followUser.
     */
    @Override
    public void onFollowClicked() {
        //判断是否是游客登录
        if (LoginUserStore.isGuestLogin()) {
            view.showLoginDialog();
        } else if (scoreInfo != null) {
            if (scoreInfo.friend_state == 0 || scoreInfo.friend_state == 1) {
                view.confirmUnfollow();
            } else {
                followUser();
            }
        }
    }

    /**
     * A stranger gets a toast saying a follow is required first. Otherwise a minimal UserInfo
     * holding uid, nickname and avatar is wrapped and posted on EventBus after the view's openChat
     * call.
     */
    @Override
    public void onChatClicked() {
        if(!checkLoggedIn()) {
            return;
        }
        if (scoreInfo != null) {
            if (scoreInfo.isStrenger()) {
                view.showToast("关注以后才能私聊哦");
            } else {
                UserInfoWrapper eventUser = new UserInfoWrapper();
                UserInfo userInfo = new UserInfo();
                userInfo.uid = scoreInfo.uid;
                userInfo.nickname = scoreInfo.nickname;
                userInfo.avatar = scoreInfo.avatar;
                eventUser.userInfo = userInfo;
                view.openChat();
                EventBus.getDefault().post(eventUser);
            }
        }
    }

    /**
     * Wired to the panel's send-gift button. Guests get the login dialog, and the gift is offered
     * only when the uid is non-empty.
     */
    @Override
    public void onUserInfoClicked() {
        if (LoginUserStore.isGuestLogin()) {
            view.showLoginDialog();
        } else {
            if (scoreInfo != null && !TextUtils.isEmpty(scoreInfo.uid)) {
                view.sendGift();
            }
        }
    }

    /**
     * Order of checks: guest, then self (a toast), then already cared (a toast). The very first
     * tap only shows the care tips and stores first_care as false; the request starts from the
     * next tap. Example: tap 1 shows the tips with no request, and tap 2 calls sendCare.
     */
    @Override
    public void onCareClicked() {
        if (scoreInfo != null) {
            if (LoginUserStore.isGuestLogin()) {
                view.showLoginDialog();
            } else if (scoreInfo != null) {
                if (scoreInfo.uid.equals(LoginUserStore.getUid())) {
                    view.showToast("不要太自恋哟");
                } else {
                    if (scoreInfo.socialInfo.isCared()) {
                        view.showToast("今天已经守护过了");
                        return;
                    }
                    if (UserPrefs.getInstance().getBoolean("first_care", true)) {
                        view.showCareTips();
                        UserPrefs.getInstance().putBoolean("first_care", false);
                    } else {
                        sendCare(scoreInfo);
                    }
                }
            }
        }
    }

    /**
     * Blocking goes through ConcernManager.addMutual. The panel's isMutual test reads this same
     * state to choose between block and unblock. On success, a NameTag event carries the uid.
     */
    @Override
    public void blockUser() {
        if (scoreInfo != null) {
            view.showLoading();
            ConcernManager.getInstance().addMutual(scoreInfo.uid, new SimpleHandler.SimpleCallback() {
                @Override
                public void onSuccess() {
                    view.showToast("操作成功");
                    view.dismissLoading();
                    EventBus.getDefault().post(new NameTag(scoreInfo.uid));
                }

                @Override
                public void onError(String errorMsg) {
                    view.dismissLoading();
                    view.showToast(errorMsg);
                }
            });
        }
    }

    /**
     * Reverse of blockUser through removeMutual. Unlike blocking, it posts no event on success.
     */
    @Override
    public void unblockUser() {
        if (scoreInfo != null) {
            view.showLoading();
            ConcernManager.getInstance().removeMutual(scoreInfo.uid, new SimpleHandler.SimpleCallback() {
                @Override
                public void onSuccess() {
                    view.dismissLoading();
                    view.showToast("操作成功");
                }

                @Override
                public void onError(String errorMsg) {
                    view.dismissLoading();
                    view.showToast(errorMsg);
                }
            });
        }
    }

    /**
     * Wired to the panel's head-frame text button. It only asks the view to change the avatar.
     */
    @Override
    public void onDialogClosed() {
        view.changeAvatar();
    }


    /**
     * Shared guest gate: it shows the login dialog and returns false for a guest, and returns true
     * otherwise. The panel's block popup calls it before acting.
     */
    @Override
    public boolean checkLoggedIn() {
        if (LoginUserStore.isGuestLogin()) {
            view.showLoginDialog();
            return false;
        } else {
            return true;
        }
    }

    /**
     * On success, friend_state takes the server's value and follower_count rises by one locally.
     * For example, 41 becomes 42 with no refetch. The rank cache then gets the new count, a
     * FriendRefreshEvent is posted, and the view redraws the profile and panel.
     */
    public void followUser() {
        if (scoreInfo != null) {
            view.showLoading();
            ConcernManager.getInstance().concern(scoreInfo.uid, scoreInfo.getJump_from(), new FollowingUserHandler.FollowingUserCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    view.dismissLoading();
                    view.showToast("关注成功");
                    scoreInfo.friend_state = userInfo.friend_state;
                    scoreInfo.follower_count++;
                    FriendRankCache.getInstance().updateFollowerCount(scoreInfo.uid, scoreInfo.follower_count);
                    EventBus.getDefault().post(new FriendRefreshEvent());
                    view.refreshProfileAndPanel();
                }

                @Override
                public void onFailure(String errMessage) {
                    view.dismissLoading();
                    view.showToast(errMessage);
                }
            });
        }
    }

    /**
     * Mirror of followUser. friend_state becomes -1, which the panel shows as plus-follow and
     * which onFollowClicked treats as not following. follower_count drops by one. The view refresh
     * runs before the event post here, the reverse of followUser.
     */
    public void unfollowUser() {
        if (scoreInfo != null) {
            view.showLoading();
            ConcernManager.getInstance().unfollowUser(scoreInfo.uid, new FollowActionHandler.FollowActionCallback() {
                @Override
                public void onSuccess() {
                    view.dismissLoading();
                    view.showToast("已经取消关注");
                    scoreInfo.friend_state = -1;
                    scoreInfo.follower_count--;
                    FriendRankCache.getInstance().updateFollowerCount(scoreInfo.uid, scoreInfo.follower_count);
                    view.refreshProfileAndPanel();
                    EventBus.getDefault().post(new FriendRefreshEvent());
                }

                @Override
                public void onFailure(String errMessage) {
                    view.dismissLoading();
                    view.showToast(errMessage);
                }
            });
        }
    }
}
