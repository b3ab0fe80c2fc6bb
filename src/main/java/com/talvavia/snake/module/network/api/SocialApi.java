/*
 * Sends requests about other users: listing followers, counting new ones, following and
 * unfollowing, blocking and unblocking, and searching by nickname or uid. Each method builds a
 * small map from a target uid, a nickname or time bounds. It then hands the map to
 * HttpRequester.sendWithRetry with a follow-package handler that turns the reply into a call on
 * its callback. Block and unblock share SimpleHandler, and both searches share UserInfoHandler.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.handler.follow.BlackListHandler;
import com.talvavia.snake.module.network.handler.follow.FollowActionHandler;
import com.talvavia.snake.module.network.handler.follow.FollowerListHandler;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.network.handler.follow.NewFollowerCountHandler;
import com.talvavia.snake.module.network.handler.follow.UserInfoHandler;

import java.util.HashMap;

public class SocialApi {

    public static void fetchFeedByTime(long topTime, long bottomTime, FollowerListHandler.FollowerListCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // Pages the follower list by a time window: topTime and bottomTime are sent as decimal
        // strings under toptime and bottomtime.
        map.put("toptime", String.valueOf(topTime));
        map.put("bottomtime", String.valueOf(bottomTime));

        HttpRequester.sendWithRetry(ApiUrls.followerListUrl, map, new FollowerListHandler(callback));
    }

    /**
     * 获取最新的粉丝数
     */
    public static void fetchNewerFeed(long topTime, NewFollowerCountHandler.NewFollowerCountCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // Sends only the upper time bound, unlike fetchFeedByTime. NewFollowerCountHandler
        // delivers the count.
        map.put("toptime", String.valueOf(topTime));

        HttpRequester.sendWithRetry(ApiUrls.newFollowerNumUrl, map,
                new NewFollowerCountHandler(callback));
    }

    public static void fetchFollowSuggestions(BlackListHandler.BlackListCallback callback) {
        // Posts an empty map to userBlackListUrl and parses the reply with BlackListHandler, so
        // the callback receives that handler's result type.
        HashMap<String, String> map = new HashMap<>();

        HttpRequester.sendWithRetry(ApiUrls.userBlackListUrl, map, new BlackListHandler(callback));
    }

    /**
     * 关注用户
     */
    public static void followUser(String followingUid, int source, FollowingUserHandler.FollowingUserCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("following_uid", followingUid);
        // source is sent as its decimal value alongside the uid being followed.
        map.put("source", String.valueOf(source));

        HttpRequester.sendWithRetry(ApiUrls.addFollowingUrl, map, new FollowingUserHandler(callback));
    }

    /**
     * 拉黑用户
     */
    public static void blockUser(String blackUid, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // blockUser and unblockUser send the same black_uid field and differ only in endpoint.
        map.put("black_uid", blackUid);

        HttpRequester.sendWithRetry(ApiUrls.addBlackUserUrl, map, new SimpleHandler(callback));
    }

    /**
     * 取消关注用户
     */
    public static void unfollowUser(String followingUid, FollowActionHandler.FollowActionCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // Unfollowing sends only following_uid; unlike followUser, no source field is added.
        map.put("following_uid", followingUid);

        HttpRequester.sendWithRetry(ApiUrls.deleteFollowingUrl, map, new FollowActionHandler(callback));
    }

    /**
     * 查询用户信息
     */
    public static void searchUserByNickname(@NonNull String nickname, @Nullable UserInfoHandler.UserInfoCallback callback) {
        // Here the callback is annotated @Nullable, while in searchUserById it is @NonNull, yet
        // both are passed to UserInfoHandler in the same way.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("nickname", nickname);

        HttpRequester.sendWithRetry(ApiUrls.searchUserByNicknameUrl, map, new UserInfoHandler(callback));
    }


    /**
     * 取消拉黑用户
     */
    public static void unblockUser(String blackUid, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("black_uid", blackUid);
        HttpRequester.sendWithRetry(ApiUrls.deleteBlackUserUrl, map, new SimpleHandler(callback));
    }

    /**
     * 查询用户信息
     */
    public static void searchUserById(@NonNull String searchUid, @NonNull UserInfoHandler.UserInfoCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Looks up a user by uid under search_uid at searchUserByUidUrl. The reply is parsed the
        // same way as in the nickname search.
        map.put("search_uid", searchUid);

        HttpRequester.sendWithRetry(ApiUrls.searchUserByUidUrl, map, new UserInfoHandler(callback));
    }
}
