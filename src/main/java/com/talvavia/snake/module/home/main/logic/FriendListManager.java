/*
 * Refreshes the friend indicator by loading the whole fan list the first time FansManager is
 * initialised and only the new-follower count afterwards. Either success posts a
 * FriendIndicatorEvent built with no arguments, while failures are ignored and post nothing.
 */
package com.talvavia.snake.module.home.main.logic;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.social.concern.FansManager;
import com.talvavia.snake.module.home.main.event.indicator.FriendIndicatorEvent;
import com.talvavia.snake.module.network.handler.follow.FollowerListHandler;
import com.talvavia.snake.module.network.handler.follow.NewFollowerCountHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class FriendListManager {
    public static void loadFriendList() {
        // The full fan list is fetched only while FansManager reports its first init; every later
        // call uses the lighter new-follower count request.
        if (FansManager.getInstance().isFirstInit()) {
            FansManager.getInstance().fetchFans(new FollowerListHandler.FollowerListCallback() {
                @Override
                public void onSuccess(ArrayList<UserInfo> userInfoList, int nextIndex, int fansNum, int concernNum) {
                    EventBus.getDefault().post(new FriendIndicatorEvent());
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        } else {
            FansManager.getInstance().fetchNewFollowerCount(new NewFollowerCountHandler.NewFollowerCountCallback() {
                @Override
                public void onSuccess(int unreadFollowerNum) {
                    EventBus.getDefault().post(new FriendIndicatorEvent());
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }
    }
}
