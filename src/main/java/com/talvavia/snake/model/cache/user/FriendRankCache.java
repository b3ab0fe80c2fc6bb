/*
 * Holds the logged-in user's friend rank list and per-user score records, each behind a load
 * timestamp that decides whether a call is answered from memory or sent to the server.
 * loadFriendRank and loadUserScore fetch when their timestamp is older than the configured
 * lifetime. The clear methods zero a timestamp so the next load fetches, and the update methods
 * patch cached records locally. friendRankList is changed in place and friendByUid is rebuilt
 * after each change, so lookups by uid follow the list. sortFriendRank and markRankIndex are
 * static helpers that order any list for a rank type and write tie-aware positions into each
 * entry.
 */
package com.talvavia.snake.model.cache.user;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankRewardInfo;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.RaceRequests;
import com.talvavia.snake.module.network.handler.request.FriendRankHandler;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Description:    好友榜单与用户成绩缓存
 */
public class FriendRankCache extends CachedJsonModel {

    //************* 缓存 *******************

    private static FriendRankCache instance;
    private static String TAG = FriendRankCache.class.getSimpleName();

    // 缓存限制（单位：毫秒）
    public long rankExpireMillis = 0;
    /**
     * Lifetime of a score record. The 30 s default is replaced on every loadUserScore call by the
     * configured seconds times 1000.
     */
    private long userScoreExpireMillis = 30 * 1000;

    // 分数隔一段时间就查一遍，不用内存使用这里的缓存
    HashMap<String, UserScoreInfo> userScoreCache = new HashMap<>();
    /**
     * Load time per uid. A missing key or a stored 0 makes loadUserScore fetch that uid again.
     */
    HashMap<String, Long> userScoreTimeCache = new HashMap<>();

    // 好友榜单
    private List<RankFriendInfo> friendRankList = new ArrayList<>();
    private RankRewardInfo rankReward = null;
    /**
     * Zero means never fetched or cleared. The list restored in the constructor leaves it at 0, so
     * the first loadFriendRank always goes to the server.
     */
    private long friendRankTime = 0;
    /**
     * Derived from friendRankList by rebuildFriendIndex, which also runs when an entry is removed.
     */
    private HashMap<String, RankFriendInfo> friendByUid = new HashMap<>();

    //*************** 单例构造器 ***********************
    private FriendRankCache() {
        // Restores the list and reward from the stored JSON before any fetch, so callers see the
        // previous session's data at once.
        initFriendRank();
    }

    public static FriendRankCache getInstance() {
        if (instance == null) {
            instance = new FriendRankCache();
        }
        return instance;
    }

    /**
     * Drops the singleton. The next getInstance builds a fresh one with empty score maps and
     * reloads the rank list through initFriendRank.
     */
    public static void resetInstance() {
        instance = null;
    }

    // 本地分数更新时，刷新一下榜单的数据缓存
    public void updateScoreAndRefresh(int lastScore, int type) {
        // Score types here are 1 (end), 2 (limit) and 8 (excite), a different code set from the
        // 0–7 rank types of sortFriendRank. For the own row, types 1 and 2 only expire the list so
        // the server supplies the new value, while type 8 also writes the new best in place.
        // Example with type 8: week_best 40, history_best 90 and lastScore 60 raise week_best to
        // 60, leave history_best alone and clear the list time.
        Log.i(TAG, "updateScoreRefreshRank: " + lastScore + "  " + type);
        // 好友榜单中也有自己的数据
        if (friendRankList != null) {
            // The loop does not stop at the first match, so every row carrying the own uid is
            // checked.
            for (RankFriendInfo friendInfo : friendRankList) {
                if (friendInfo.uid.equals(LoginUserStore.getUid())) {
                    if (type == 2) {
                        if (friendInfo.tw_limit < lastScore) {
                            clearFriendRankCacheTime();
                        }
                    } else if (type == 1) {
                        if (friendInfo.tw_end < lastScore) {
                            clearFriendRankCacheTime();
                        }
                    } else if(type == 8){
                        if(friendInfo.excite_info.week_best < lastScore){
                            friendInfo.excite_info.week_best = lastScore;
                            clearFriendRankCacheTime();
                        }
                        if(friendInfo.excite_info.history_best < lastScore){
                            friendInfo.excite_info.history_best = lastScore;
                            clearFriendRankCacheTime();
                        }
                    }
                }
            }

            // The own score record is raised in place and its timestamp zeroed. Readers see the
            // new value now, and the next loadUserScore refetches it. With no record, nothing
            // changes here.
            UserScoreInfo scoreInfo = userScoreCache.get(LoginUserStore.getUid());
            if(scoreInfo != null){
                if (type == 2) {
                    if (lastScore > scoreInfo.limit_len) {
                        clearUserScoreCacheTime();
                        scoreInfo.limit_len = lastScore;
                    }
                } else if (type == 1) {
                    if (lastScore > scoreInfo.end_len) {
                        clearUserScoreCacheTime();
                        scoreInfo.end_len = lastScore;
                    }
                } else if(type == 8){
                    if(lastScore > scoreInfo.exciteStat.max_score){
                        clearUserScoreCacheTime();
                        scoreInfo.exciteStat.max_score = lastScore;
                    }
                }
            }
        }
    }

    /**
     * Maps a rank type to the field markRankIndex groups ties by. Unknown types give 0, so every
     * entry counts as tied at index 0.
     */
    private static int getRankValue(RankFriendInfo friend, int rank_type) {
        // Types 0–7 read the same field that the comparator in sortFriendRank orders by for that
        // type.
        int rank = 0;
        if (rank_type == 0) {
            rank = friend.tw_limit;
        } else if (rank_type == 1) {
            rank = friend.tw_end;
        } else if (rank_type == 2) {
            rank = friend.pw_limit;
        } else if (rank_type == 3) {
            rank = friend.pw_end;
        } else if (rank_type == 4) {
            rank = friend.grade_info.star;
        } else if (rank_type == 5) {
            rank = friend.excite_info.week_best;
        } else if (rank_type == 6) {
            rank = friend.excite_info.history_best;
        } else if (rank_type == 7){
            rank = friend.show;
        }
        return rank;
    }

    // 重新排序
    public static void sortFriendRank(final List<RankFriendInfo> rankFriendInfos, final int rankType) {
        // Returns on an empty list, which markRankIndex needs since it reads the first entry.
        if (rankFriendInfos == null || rankFriendInfos.size() == 0) {
            return;
        }

        // 按榜单类型降序排列
        Comparator comparator = new Comparator() {
            // Every branch puts the larger value first, so the list ends up in descending order.
            // Types outside 0–7 fall back to tw_limit.
            public int compare(Object o1, Object o2) {
                RankFriendInfo friend1 = (RankFriendInfo) o1;
                RankFriendInfo friend2 = (RankFriendInfo) o2;

                int result = 0;
                if (rankType == 0) {
                    if (friend2.tw_limit < friend1.tw_limit) {
                        result = -1;
                    } else if (friend2.tw_limit == friend1.tw_limit) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (rankType == 1) {
                    if (friend2.tw_end < friend1.tw_end) {
                        result = -1;
                    } else if (friend2.tw_end == friend1.tw_end) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (rankType == 2) {
                    if (friend2.pw_limit < friend1.pw_limit) {
                        result = -1;
                    } else if (friend2.pw_limit == friend1.pw_limit) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (rankType == 3) {
                    if (friend2.pw_end < friend1.pw_end) {
                        result = -1;
                    } else if (friend2.pw_end == friend1.pw_end) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (rankType == 4) {
                    if (friend2.grade_info.star < friend1.grade_info.star) {
                        result = -1;
                    } else if (friend2.grade_info.star == friend1.grade_info.star) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (rankType == 5) {
                    // Subtraction gives the same descending sign as the explicit branches above.
                    result = friend2.excite_info.week_best - friend1.excite_info.week_best;
                }else if (rankType == 6) {
                    result = friend2.excite_info.history_best - friend1.excite_info.history_best;
                }else if (rankType == 7){
                    result = friend2.show - friend1.show;
                }else {
                    if (friend2.tw_limit < friend1.tw_limit) {
                        result = -1;
                    } else if (friend2.tw_limit == friend1.tw_limit) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
                return result;
            }
        };

        // Collections.sort is stable, so entries with equal values keep their incoming relative
        // order.
        Collections.sort(rankFriendInfos, comparator);
        // Index marking runs after sorting because it reads the values as never rising along the
        // list.
        markRankIndex(rankFriendInfos, rankType);
    }

    // 兼容多并列的情况
    private static void markRankIndex(List<RankFriendInfo> rankFriendInfos, int rankType) {
        // Tied entries get the position of the first of them, leaving gaps after a tie. Example:
        // values 90, 90, 70, 70, 50 give indexes 0, 0, 2, 2, 4. At i = 2 the value falls below 90,
        // so template becomes 70 and index_number becomes 2.
        int template = getRankValue(rankFriendInfos.get(0), rankType);
        int index_number  = 0;
        RankFriendInfo tmp_friend_info ;
        for (int i = 0; i < rankFriendInfos.size(); i++) {
            tmp_friend_info = rankFriendInfos.get(i);
            int current_number = getRankValue(tmp_friend_info,rankType);
            if(current_number == template){
               tmp_friend_info.index = index_number;
            }else if(current_number < template){
                template = current_number;
                index_number = i;
                tmp_friend_info.index = i;
            }
        }
    }

    // 新分数是否高于缓存中本人的成绩
    public static boolean needsScoreUpdate(int lastScore, int type) {
        // Returns false when no record is cached for the logged-in user, so without a loaded
        // record a new score never counts as higher. Types map as in updateScoreAndRefresh (2
        // limit_len, 1 end_len, 8 exciteStat.max_score), and other types give false.
        UserScoreInfo userScoreInfo = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
        if (userScoreInfo == null) return false;

        if (type == 2) {
            return userScoreInfo.limit_len < lastScore;
        } else if (type == 1) {
            return userScoreInfo.end_len < lastScore;
        } else if(type == 8){
            return userScoreInfo.exciteStat.max_score < lastScore;
        }else {
            return false;
        }
    }

    void checkWeekReset(RankRewardInfo reward) {
        // 周数变化时，重置上周表演的次数
        if (reward != null && UserPrefs.getInstance().getInt("this_week", -1) != reward.week) {
            UserPrefs.getInstance().putInt("this_week", reward.week);
            UserPrefs.getInstance().putInt("last_week_unlimit_show_times", 0);
            UserPrefs.getInstance().putInt("last_week_limit_show_times", 0);
        }
    }

    //************** 榜单加载 *******************

    public void loadFriendRank(final FriendRankHandler.FriendRankCallback callback) {
        // On a Sunday the list time is cleared once. The day of year stored in prefs stops later
        // calls on that same day from clearing it again.
        Calendar myCalendar = Calendar.getInstance();
        // sunday
        boolean isSunday = (myCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        boolean sunday_reseted = UserPrefs.getInstance().getInt("sunday_reset", -1) == myCalendar.get(Calendar.DAY_OF_YEAR);
        if (isSunday && !sunday_reseted) {
            clearFriendRankCacheTime();
            // 标记本周日已经刷新过本地榜单缓存了
            UserPrefs.getInstance().putInt("sunday_reset", myCalendar.get(Calendar.DAY_OF_YEAR));
        }

        // The configured value is in seconds. For example, 60 gives 60000 ms, so a list loaded 45
        // s ago is served from memory.
        rankExpireMillis = ConfigManager.getInstance().config.apiExpireConfig.score_api.get_rank * 1000;//配置存放
        if ((System.currentTimeMillis() - friendRankTime) < rankExpireMillis) {
            // The cache hit passes null JSON and calls callback without a null check, as the fetch
            // path also does, so callers must pass one.
            callback.onFriendRank(friendRankList, rankReward, null);
            Log.e("999", "-------->updateFriendRank in cache time, return");
            return;
        }

        RaceRequests.requestRaceRank(new FriendRankHandler.FriendRankCallback() {
            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onFriendRank(List<RankFriendInfo> rankFriendInfoList, RankRewardInfo mRankRewardInfo, JsonObject dataJsonObj) {
                // 更新数据到类变量
                friendRankList.clear();
                // The list object is cleared and refilled rather than replaced, so references
                // obtained from getFriendRankList keep seeing current data.
                friendRankList.addAll(rankFriendInfoList);
                friendRankTime = System.currentTimeMillis();
                rankReward = mRankRewardInfo;
                // 回调中的数据给网络获得的新数据
                callback.onFriendRank(rankFriendInfoList, mRankRewardInfo, dataJsonObj);
                // 写入本地缓存
                isCacheSaved(dataJsonObj.toString());
                // isCacheSaved receives the raw response JSON, and the week check runs only after
                // the caller's callback has returned.
                checkWeekReset(mRankRewardInfo);
                // The uid index is rebuilt last, so during the callback above getFriendRankInfo
                // still answers from the previous list.
                rebuildFriendIndex();
            }
        });
    }

    /**
     * Fetches the followed users' rank list of the current account; the load time kept before
     * belongs to the previous account, so it is cleared first.
     */
    public void loadFollowedInfo() {
        clearFriendRankCacheTime();
        loadFriendRank(new FriendRankHandler.FriendRankCallback() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFriendRank(List<RankFriendInfo> rankFriendInfoList, RankRewardInfo rewardInfo, JsonObject dataJsonObj) {
            }
        });
    }

    /**
     * With a cached record for uid, the count is patched in place. Otherwise the logged-in user's
     * timestamp is zeroed through clearUserScoreCacheTime.
     */
    public void updateFollowerCount(String uid, int followerCount) {
        if (userScoreCache.containsKey(uid)) {
            userScoreCache.get(uid).follower_count = followerCount;
        } else {
            clearUserScoreCacheTime();
        }
    }

    public void loadUserScore(final String uid, final UserScoreHandler.UserScoreCallback callback) {
        // Keys are built as "" + uid, the same string as uid for any non-null value. Example: a
        // configured 30 gives 30000 ms, so a record loaded 31 s ago is fetched again.
        userScoreExpireMillis = ConfigManager.getInstance().config.apiExpireConfig.score_api.get_user_score_info * 1000;//配置存放

        long lastScoreTime = 0;
        boolean hasCache = userScoreTimeCache.containsKey("" + uid);

        if (hasCache) {
            lastScoreTime = userScoreTimeCache.get("" + uid);
        }
        // A record with no timestamp uses lastScoreTime 0, and a 0 stored by a clear likewise
        // makes the record count as expired.
        if (!userScoreCache.containsKey("" + uid) || (System.currentTimeMillis() - lastScoreTime) >= userScoreExpireMillis) {

            RaceRequests.requestRaceTarget(uid, new UserScoreHandler.UserScoreCallback() {
                @Override
                public void onUserScore(@Nullable UserScoreInfo userScoreInfo, JsonObject dataJsonObj) {
                    // A null result is passed on but not cached, so the next call fetches again.
                    if (userScoreInfo == null) {
                        if (callback != null) {
                            callback.onUserScore(null, dataJsonObj);
                        }
                        return;
                    }
                    // friend_state comes from the cached friend list and is -1 when uid is not in
                    // it. The caller is answered before the record and its time are stored.
                    userScoreInfo.friend_state = getFriendState(uid);
                    if (callback != null) {
                        callback.onUserScore(userScoreInfo, dataJsonObj);
                    }
                    userScoreCache.put("" + uid, userScoreInfo);
                    userScoreTimeCache.put("" + uid, System.currentTimeMillis());

                    // For followers, uid, nickname, avatar and gender are also saved through
                    // UserInfoManager.
                    if (userScoreInfo.isFollower()) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.uid = userScoreInfo.uid;
                        userInfo.nickname = userScoreInfo.nickname;
                        userInfo.avatar = userScoreInfo.avatar;
                        userInfo.gender = userScoreInfo.gender;
                        UserInfoManager.getInstance().saveUserInfo(userInfo);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            });

        } else {
            if (callback != null) {
                // Cache hit: the stored record is returned with null JSON.
                callback.onUserScore(userScoreCache.get("" + uid), null);
            }
        }
    }

    public void updatePictures(ArrayList<PictureInfo> pic_info_list) {
        // A null list is ignored. Otherwise the own record is patched or, when none is cached, its
        // timestamp is zeroed so the next load fetches it.
        if (pic_info_list == null) return;
        String uid = LoginUserStore.getUid();
        if (userScoreCache.containsKey(uid)) {
            userScoreCache.get(uid).pictureInfos = pic_info_list;
        } else {
            clearUserScoreCacheTime();
        }
    }

    @Override
    public String getCacheKey() {
        // 每个人手机上的friend_rank是不同的
        return LoginUserStore.getUid() + "friend_rank.a";
    }


    //***************** 复杂变量变化 **************************

    public void updateFriendState(String queryUid, int friendState) {
        // 更新本地的好友数据
        RankFriendInfo userFriendInfo = null;
        // Only the first row with queryUid is updated. queryUid must be non-null since equals is
        // called on it.
        for (RankFriendInfo friendInfo : friendRankList) {
            if (queryUid.equals(friendInfo.uid)) {
                friendInfo.friend_state = friendState;
                userFriendInfo = friendInfo;
                break;
            }
        }

        // An unknown uid clears the list time so the next loadFriendRank fetches it. States 0 and
        // 1 keep the row with its new state, and any other state removes it. A FriendRefreshEvent
        // is posted in every case.
        if (userFriendInfo == null) {
            // 本地没有这个好友的数据
            clearFriendRankCacheTime();

        } else if (friendState != 1 && friendState != 0) {
            // 不再是好友或粉丝时从榜单中移除
            friendRankList.remove(userFriendInfo);
            rebuildFriendIndex();
        }
        EventBus.getDefault().post(new FriendRefreshEvent());
    }

    public RankFriendInfo getFriendRankInfo(String uid) {
        // Never returns null. An unknown uid gets a new empty RankFriendInfo that is not stored,
        // so writes to it are not kept.
        RankFriendInfo friendInfo = friendByUid.get(uid);
        // 默认数据行为
        if (friendInfo == null) {
            friendInfo = new RankFriendInfo();
        }
        return friendInfo;
    }

    public List<RankFriendInfo> getFriendRankList() {
        // Returns the live list, so sorting or editing it from outside changes the cache itself.
        return friendRankList;
    }

    public void updateSignature(String signature) {
        String uid = LoginUserStore.getUid();
        // Patches the own record's signature, or zeroes its timestamp when no record is cached.
        if (userScoreCache.containsKey(uid)) {
            userScoreCache.get(uid).signature = signature;
        } else {
            clearUserScoreCacheTime();
        }
    }

    public List<RankFriendInfo> getFriendRankListCopy(){
        // Returns the same list object as getFriendRankList.
        return friendRankList;
    }


    //******************** 内部工具方法 ***************************
    public boolean hasUserScoreTime(String uid) {
        // True even when the stored time is 0 after a clear.
        return userScoreTimeCache.containsKey(uid);
    }

    public UserScoreInfo getUserScore(String uid) {
        // Null when uid has no record.
        return userScoreCache.containsKey(uid) ? userScoreCache.get(uid) : null;
    }

    void rebuildFriendIndex() {
        // If two rows share a uid, the later one wins in the index.
        friendByUid.clear();
        if (friendRankList != null && friendRankList.size() > 0) {
            for (RankFriendInfo info : friendRankList) {
                friendByUid.put(info.uid, info);
            }
        }

    }

    public void clearFriendRankCacheTime() {
        Log.i(TAG, "clearFriendRankCacheTime: ");
        // Zero makes the next loadFriendRank fetch, while the in-memory list stays readable
        // meanwhile.
        friendRankTime = 0;
    }

    public void resetUserScoreTime(String uid){
        // Stores 0 for uid, making its next loadUserScore fetch. A uid without a cached record
        // would fetch anyway.
        userScoreTimeCache.put(uid, 0l);
    }

    public int getFriendState(String queryUid) {
        // Linear scan of the list that returns -1 when uid is absent. queryUid must be non-null.
        for (RankFriendInfo friendInfo : friendRankList) {
            if (queryUid.equals(friendInfo.uid)) {
                return friendInfo.friend_state;
            }
        }
        return -1;
    }

    public void initFriendRank() {
        // Parses the JSON held by CachedJsonModel. On error the list and reward stay as they are,
        // and friendRankTime remains 0 in both cases.
        FriendRankHandler.parseFriendRank(this.getJsonObject(), new FriendRankHandler.FriendRankCallback() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFriendRank(List<RankFriendInfo> rankFriendInfoList, RankRewardInfo rewardInfo, JsonObject dataJsonObj) {
                friendRankList.clear();
                friendRankList.addAll(rankFriendInfoList);
                rankReward = rewardInfo;
                rebuildFriendIndex();
            }
        });
    }

    public void clearUserScoreCacheTime() {
        Log.i(TAG, "清除用户成绩缓存时间: ");
        // Zeroes only the logged-in user's timestamp, and other uids keep theirs.
        userScoreTimeCache.put(LoginUserStore.getUid(), 0l);
    }
}
