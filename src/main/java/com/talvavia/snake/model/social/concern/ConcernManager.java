/*
 * Keeps the signed-in user's follow list in memory as an ordered list plus a uid-keyed map that
 * lookups use, along with a separate uid list kept by addMutual, removeMutual and loadConcernList.
 * setConcernList fills both follow collections at once. concern and unfollowUser call SocialApi
 * first and change local state only in their success callbacks, then update the friend rank cache
 * and tell the caller. A successful follow also sends a chat message and posts it as a ChatPage
 * event. The instance is created lazily, and reset drops it so the next getInstance starts empty.
 */
package com.talvavia.snake.model.social.concern;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.event.ChatPage;
import com.talvavia.snake.module.network.api.SocialApi;
import com.talvavia.snake.module.network.handler.follow.BlackListHandler;
import com.talvavia.snake.module.network.handler.follow.FollowActionHandler;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.online.model.OnlineState;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConcernManager
{

    private static ConcernManager instance = null;

    /**
     * Kept in step with concernMap: setConcernList, concern and unfollowUser add or remove entries
     * in both.
     */
    ArrayList<UserInfo> concernList = new ArrayList<>();

    private Map<String, UserInfo> concernMap = new HashMap<>();

    private ConcernManager()
    {

    }


    public static ConcernManager getInstance()
    {
        if (instance == null)
        {
            instance = new ConcernManager();
        }
        return instance;
    }

    public static void reset()
    {
        instance = null;
    }


    /**
     * Replaced wholesale by loadConcernList with the list SocialApi returns; addMutual and
     * removeMutual edit it one uid at a time.
     */
    private ArrayList<String> mutualUids = new ArrayList<>();

    /**
     * Never returns null: an unknown uid yields a new empty UserInfo that is not stored in
     * concernMap.
     */
    public UserInfo getUserInfo(String uid)
    {
        UserInfo userInfo = concernMap.get(uid);
        if (userInfo == null)
        {
            userInfo = new UserInfo();
        }

        return userInfo;
    }


    public void concern(final String uid, int dis_id, final FollowingUserHandler.FollowingUserCallback callback)
    {
        // Checks only the local map, so any uid not in it goes to the server.
        if (isConcerned(uid))
        {
            callback.onFailure("已经关注过对方");
        }
        else
        {
            SocialApi.followUser(uid, dis_id, new FollowingUserHandler.FollowingUserCallback()
            {
                @Override
                public void onSuccess(UserInfo info)
                {
                    // the newly followed user gets a time after every existing entry
                    long maxTime = 0;
                    int size = concernList.size();
                    for (int i = 0; i < size; i++)
                    {
                        long time = concernList.get(i).time;

                        maxTime = time > maxTime ? time : maxTime;
                    }

                    // Example: existing times 5, 9 and 3 give maxTime 9, so info.time is 10; with
                    // an empty list it is 1.
                    info.time = maxTime + 1;
                    concernList.add(info);
                    concernMap.put(uid, info);

                    // Besides adding a RankFriendInfo copy to the rank list, clears the cache time
                    // and resets this uid's score time in FriendRankCache.
                    FriendRankCache.getInstance().getFriendRankList().add(toRankFriend(info));
                    FriendRankCache.getInstance().clearFriendRankCacheTime();
                    FriendRankCache.getInstance().resetUserScoreTime(uid);

                    // The caller hears of success before the greeting is sent; which greeting goes
                    // out depends on friend_state being 1 or 0.
                    callback.onSuccess(info);

                    ChatMsg msg = null;
                    if (info.friend_state == 1)
                    {
                        msg = ChatMsgCache.getInstance().sendMsgToUser(info, "Hi，谢谢你关注我，现在我们可以开始聊天啦。");
                    }
                    else if (info.friend_state == 0)
                    {
                        msg = ChatMsgCache.getInstance().sendMsgToUser(info, "我们现在是好友啦，可以开始聊天了。");
                    }

                    // The sent message is wrapped in a one-item ChatPage with code 200 and posted
                    // on the default EventBus.
                    ChatPage page = new ChatPage();
                    page.code = 200;
                    List<ChatMsg> list = new ArrayList<>();
                    list.add(msg);
                    page.msgs = list;
                    EventBus.getDefault().post(page);
                }

                @Override
                public void onFailure(String msg)
                {
                    callback.onFailure(msg);
                }
            });
        }
    }

    public void unfollowUser(final String uid, final FollowActionHandler.FollowActionCallback callback)
    {
        SocialApi.unfollowUser(uid, new FollowActionHandler.FollowActionCallback()
        {
            @Override
            public void onSuccess()
            {
                // Removes only the first entry with this uid and then stops, so the loop never
                // reads past the shrunken list.
                int size = concernList.size();
                for (int i = 0; i < size; i++)
                {
                    UserInfo userInfo = concernList.get(i);
                    if (uid.equals(userInfo.uid))
                    {
                        concernList.remove(i);
                        break;
                    }
                }
                concernMap.remove(uid);

                // Sets this uid's friend state to -1 in the rank cache before reporting success.
                FriendRankCache.getInstance().updateFriendState(uid, -1);
                callback.onSuccess();
            }

            @Override
            public void onFailure(String msg)
            {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Clears both collections first, so the call replaces the list rather than merging into it.
     */
    public void setConcernList(List<UserInfo> userInfoList)
    {
        concernList.clear();
        concernMap.clear();

        String myUid = LoginUserStore.getUid();
        int selfIndex = -1;
        String uid;

        int size = userInfoList.size();
        for (int i = 0; i < size; i++)
        {
            UserInfo user = userInfoList.get(i);

            uid = user.uid;
            // The signed-in user's own entry is noted by index and kept out of the map.
            if (myUid.equals(uid))
            {
                selfIndex = i;
            }
            else
            {
                concernMap.put(uid, user);
            }
        }

        // Removal by index happens after the loop so indexes stay valid during it, and it changes
        // the caller's list. Example: [A, self, B] gives selfIndex 1, and concernList ends as [A,
        // B].
        if (selfIndex > -1)
        {
            userInfoList.remove(selfIndex);
        }

        concernList.addAll(userInfoList);
    }


    /**
     * Returns the live list, not a copy, so changes made by callers change this manager's state.
     */
    public ArrayList<UserInfo> getConcernList()
    {
        return concernList;
    }

    public void addMutual(final String uid, final SimpleHandler.SimpleCallback callback)
    {
        SocialApi.blockUser(uid, new SimpleHandler.SimpleCallback()
        {
            @Override
            public void onSuccess()
            {
                // The contains check keeps mutualUids free of duplicates.
                if (!mutualUids.contains(uid))
                {
                    mutualUids.add(uid);
                }
                if (callback != null)
                {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String msg)
            {
                if (callback != null)
                {
                    callback.onError(msg);
                }
            }
        });
    }

    public void removeMutual(final String uid, final SimpleHandler.SimpleCallback callback)
    {
        SocialApi.unblockUser(uid, new SimpleHandler.SimpleCallback()
        {
            @Override
            public void onSuccess()
            {
                if (mutualUids.contains(uid))
                {
                    mutualUids.remove(uid);
                }
                if (callback != null)
                {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String msg)
            {
                if (callback != null)
                {
                    callback.onError(msg);
                }
            }
        });
    }


    public boolean isConcerned(String uid)
    {
        return concernMap.containsKey(uid);
    }

    /**
     * True only for a followed uid whose UserInfo reports a two-way follow; unknown uids give
     * false.
     */
    public boolean isTwoWayConcern(String uid)
    {
        if (concernMap.containsKey(uid))
        {
            UserInfo userInfo = concernMap.get(uid);
            return userInfo.isTwoWayConcern();
        }
        else
        {
            return false;
        }
    }


    /**
     * Fills mutualUids from SocialApi.fetchFollowSuggestions; on failure the current list is left
     * as it is.
     */
    public void loadConcernList()
    {
        SocialApi.fetchFollowSuggestions(new BlackListHandler.BlackListCallback()
        {
            @Override
            public void onSuccess(ArrayList<String> uids)
            {
                mutualUids = uids;
            }

            @Override
            public void onFailure(String msg)
            {

            }
        });
    }

    /**
     * Scans mutualUids linearly by string equality; uid must be non-null, since equals is called
     * on it.
     */
    public boolean isMutual(String uid)
    {
        boolean bool = false;
        for (String item : mutualUids)
        {
            if (uid.equals(item))
            {
                bool = true;
                break;
            }
        }

        return bool;
    }

    /**
     * Shorthand for concern with dis_id 0.
     */
    public void concern(String uid, FollowingUserHandler.FollowingUserCallback back)
    {
        concern(uid, 0, back);
    }


    /**
     * Copies only the fields the rank list uses: uid, avatar, grade info, nickname, gender and
     * friend state.
     */
    public static RankFriendInfo toRankFriend(UserInfo user)
    {
        RankFriendInfo friendInfo = new RankFriendInfo();
        friendInfo.uid = user.uid;
        friendInfo.avatar = user.avatar;
        friendInfo.grade_info = user.grade_info;
        friendInfo.nickname = user.nickname;
        friendInfo.gender = user.gender;
        friendInfo.friend_state = user.friend_state;

        return friendInfo;
    }

    /**
     * Skips invalid models; otherwise walks three parallel lists by the index of model.states, so
     * uidList and statesInfo need at least as many items.
     */
    public void updateOnlineStates(UserOnlineModel model)
    {
        if (model.isValid())
        {
            if (concernList == null)
                return;

            for (int i = 0; i < model.states.size(); i++)
            {
                String uid = model.uidList.get(i);
                int online_state = model.states.get(i);
                OnlineState onlineState = model.statesInfo.get(i);

                updateOnlineState(uid, online_state, onlineState);
            }
        }
    }

    /**
     * Writes into the UserInfo from getUserInfo, which is the stored entry only when the uid is
     * followed.
     */
    public void updateOnlineState(String uid, int friend_state, OnlineState onlineState)
    {
        UserInfo user = getUserInfo(uid);
        if (user != null)
        {
            user.online_friend_state = friend_state;
            user.onlineState = onlineState;
        }

    }
}
