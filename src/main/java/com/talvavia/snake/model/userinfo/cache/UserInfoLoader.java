/*
 * Loads user profiles. The logged-in user is served from LoginUserStore; other users come from a
 * short-lived in-memory cache or a network request. A result fetched less than 500 ms earlier is
 * returned directly. Otherwise a new request is made, and on success it stores the profile and the
 * fetch time before notifying the listener. Failures are passed through and leave the cache as it
 * was.
 */
package com.talvavia.snake.model.userinfo.cache;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.network.api.ProfileRequests;

import java.util.HashMap;

/**
 * 获取UserInfo信息
 *
 */
public class UserInfoLoader {

    /**
     * Last profile fetched per uid. Entries are never removed, only replaced by a later fetch.
     */
    private HashMap<String, UserInfo> userInfos = new HashMap<>();
    /**
     * Wall-clock time in milliseconds of the last successful fetch per uid, written together with
     * userInfos.
     */
    private HashMap<String, Long> fetchTimes = new HashMap<>();

    public static UserInfoLoader getInstance() {
        return UserInfoLoaderHolder.instance;
    }

    public void loadUserInfo(String uid, UserInfoListener listener) {
        // TextUtils.equals compares by content and treats two nulls as equal.
        if (TextUtils.equals(uid, LoginUserStore.getUid())) {
            if (listener != null) {
                UserInfo loginUserInfo = LoginUserStore.getUserInfo();
                listener.onSuccess(loginUserInfo);
            }
        } else {
            long nowTime = System.currentTimeMillis();
            if (userInfos.containsKey(uid) && fetchTimes.containsKey(uid)) {
                Long lastGetTime = fetchTimes.get(uid);
                // Fetched at t=1000: a call at t=1400 is 400 ms later and served from memory,
                // while a call at t=1600 fetches again.
                if (nowTime - lastGetTime < 500) {  // 小于500毫秒
                    if (listener != null) {
                        listener.onSuccess(userInfos.get(uid));
                    }
                    return;
                }
            }
            // No deduplication happens here, so overlapping calls for one uid each start their own
            // request.
            ProfileRequests.requestTargetUser(uid, new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // The uid is overwritten with the requested one before caching, so the map key
                    // and the object's uid always match.
                    userInfo.uid = uid;
                    userInfos.put(uid, userInfo);
                    fetchTimes.put(uid, System.currentTimeMillis());
                    if (listener != null) {
                        listener.onSuccess(userInfo);
                    }

                }

                @Override
                public void onFail(String msg) {
                    if (listener != null) {
                        listener.onFail(msg);
                    }
                }
            });
        }
    }

    private static class UserInfoLoaderHolder {
        private static final UserInfoLoader instance = new UserInfoLoader();
    }
}
