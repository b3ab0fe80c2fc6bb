/*
 * Bottom-bar social icon whose red dot follows pending messages held by the MarryManager
 * singleton. refreshState decides the dot, and while the view is attached a listener re-runs it
 * whenever the unread count changes. Guests never see the dot. When the friend-rank cache has no
 * score for the user, refreshState asks for one and schedules another refresh.
 */
package com.talvavia.snake.module.home.main.viewController.bottom.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.home.main.widgets.BottomBaseIconView;
import com.talvavia.snake.module.login.LoginUserStore;

public class SocialIconView extends BottomBaseIconView {

    public SocialIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.home_bottom_social);
    }

    public void refreshState() {
        if (LoginUserStore.isGuestLogin()) {
            setDotVisible(false);
        } else {
            // The dot shows if either syncMessages() or getUnreadCount() is above zero, e.g. 0
            // synced and 2 unread still gives a visible dot.
            boolean hasUnreadMsg = MarryManager.getInstance().getUnreadCount() > 0;
            setDotVisible(MarryManager.getInstance().syncMessages() > 0 || hasUnreadMsg);

            UserScoreInfo info = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
            // On a cache miss the score is requested, and refreshState runs again after 500 ms on
            // success or 1000 ms on error; if the cache is still empty at that point, another
            // request follows.
            if (info == null) {
                // 刷新
                FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
                    @Override
                    public void onUserScore(@Nullable UserScoreInfo info, JsonObject jData) {
                        postDelayed(() -> refreshIconAfterRetry(), 500);
                    }

                    @Override
                    public void onError(String error) {
                        postDelayed(() -> refreshIcon(), 1000);
                    }

                    private void refreshIcon() {
                        refreshState();
                    }

                    private void refreshIconAfterRetry() {
                        refreshState();
                    }
                });
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // For guests the manager state is reset before the listener is registered.
        if (LoginUserStore.isGuestLogin()) MarryManager.getInstance().reset();
        MarryManager.getInstance().addListener(scoreListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the same listener instance that was added on attach, so each attach is paired
        // with one detach.
        MarryManager.getInstance().removeListener(scoreListener);
    }

    private MarryManager.MarryListener scoreListener = new MarryManager.MarryListener() {
        @Override
        public void onChurchStateChanged(boolean isOpen) {

        }

        @Override
        public void onUnreadCountChanged(int unreadCount) {
            refreshState();
        }
    };
}
