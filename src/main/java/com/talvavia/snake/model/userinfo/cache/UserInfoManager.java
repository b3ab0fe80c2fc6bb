/*
 * Central cache of user profiles, queried by uid. Asynchronous lookups try, in order, the followed
 * users in ConcernManager, the in-memory map, the logged-in user, optionally the local database,
 * and finally UserInfoLoader. Requests for one uid that arrive within 500 ms of an in-flight
 * request are queued and answered with that request's result. A synchronous getter falls back to a
 * temporary user when nothing is known. The manager also copies online states onto cached profiles
 * and persists profiles through SKStore.
 */
package com.talvavia.snake.model.userinfo.cache;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.lib.db.baseModel.BaseModel;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.model.OnlineState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class UserInfoManager {
    /**
     * Profiles known in memory, filled from the database, the network and save calls.
     */
    private HashMap<String, UserInfo> userInfos = new HashMap<>();
    /**
     * Start time of the in-flight network request per uid, removed when that request succeeds or
     * fails.
     */
    private HashMap<String, Long> requestTimes = new HashMap<>();
    /**
     * Listeners that arrived while a request for the same uid was in flight, answered when that
     * request completes.
     */
    private HashMap<String, ArrayList<UserInfoListener>> pendingCallbacks = new HashMap<>();
    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static UserInfoManager instance;
    /**
     * Used only to make nicknames for temporary users.
     */
    private Random random = new Random();

    private UserInfoManager() {

    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    private void fetchUserInfoInternal(final String uid, final boolean fromDb, final UserInfoListener listener) {
        if (ConcernManager.getInstance().isConcerned(uid)) {
            //1.如果是关注好友，走此路径，走此通道时，绝不走服务器请求
            UserInfo userInfo = ConcernManager.getInstance().getUserInfo(uid);
            if (listener != null) {
                listener.onSuccess(userInfo);
            }
        } else if (userInfos.containsKey(uid)) {
            //2.缓存中有数据
            if (listener != null) {
                listener.onSuccess(userInfos.get(uid));
            }
        } else if (LoginUserStore.getUid().equals(uid)) {
            //走此通道时，返回登录用户的信息
            UserInfo loginUserInfo = LoginUserStore.getUserInfo();
            if (listener != null) {
                listener.onSuccess(loginUserInfo);
            }
        } else {
            //3.从数据库中去
            if (fromDb) {
                UserInfo model = new UserInfo();
                // 转义单引号
                String escapedUid = uid == null ? null : uid.replace("'", "''");
                // The uid is placed inside quotes with single quotes doubled, so o'k becomes
                // 'o''k'. A null uid becomes the literal text 'null'.
                String sql = "select * from " + model.getTableName() + " where " + model.getPrimaryKeyName() + " = " + "'" + escapedUid + "'";
                BaseModel baseModel = SKStore.querySync(model, sql);
                Log.e("999", "------->getUserInfo from db model=" + baseModel);
                if (baseModel != null) {
                    UserInfo userInfo = (UserInfo) baseModel;
                    // A database hit is cached in memory, so later calls stop at the in-memory
                    // step.
                    userInfos.put(uid, userInfo);
                    if (listener != null) {
                        listener.onSuccess(userInfo);
                    }
                    return;
                }
            }

            //4.如果缓存中没有，调接口获取
            if (requestTimes.containsKey(uid)) {
                long time = requestTimes.get(uid);
                // Example: a request started at t=0. A call at t=300 is queued here. A call at
                // t=700, with the first request still running, starts a second request and
                // overwrites the start time; whichever completes first flushes the queue.
                if (System.currentTimeMillis() - time < 500) {
                    Log.e("999", "------->getUserInfo 小于500毫秒, uid=" + uid);
                    if (!pendingCallbacks.containsKey(uid)) {
                        pendingCallbacks.put(uid, new ArrayList<UserInfoListener>());
                    }
                    // A null listener is queued as well; both delivery loops skip nulls.
                    pendingCallbacks.get(uid).add(listener);
                    return;
                }
            }
            // The start time is recorded before the request, so calls made while it runs are
            // queued.
            requestTimes.put(uid, System.currentTimeMillis());
            // UserInfoLoader has its own 500 ms cache, so a recent fetch may answer without a
            // network call.
            UserInfoLoader.getInstance().loadUserInfo(uid, new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    userInfo.uid = uid;
                    userInfos.put(uid, userInfo);
                    // Only database-enabled lookups write the fetched profile back to storage.
                    if (fromDb) {
                        SKStore.saveAsync(userInfo);
                    }
                    if (listener != null) {
                        listener.onSuccess(userInfo);
                    }
                    // Queued listeners are told after the direct listener, in arrival order, and
                    // the queue is then dropped.
                    if (pendingCallbacks.containsKey(uid)) {
                        ArrayList<UserInfoListener> pendingList = pendingCallbacks.get(uid);
                        int size = pendingList.size();
                        Log.e("999", "------->getUserInfo 调用缓存回调, uid=" + uid + " size=" + size);
                        for (int i = 0; i < size; i++) {
                            UserInfoListener pendingListener = pendingList.get(i);
                            if (pendingListener != null) {
                                pendingListener.onSuccess(userInfo);
                            }
                        }
                        pendingCallbacks.remove(uid);
                    }
                    // Cleared last, so the next call for this uid starts a fresh request.
                    requestTimes.remove(uid);
                }

                @Override
                public void onFail(String msg) {
                    if (listener != null) {
                        listener.onFail(msg);
                    }
                    // Queued listeners receive the same failure, in order of arrival.
                    if (pendingCallbacks.containsKey(uid)) {
                        ArrayList<UserInfoListener> pendingList = pendingCallbacks.get(uid);
                        int size = pendingList.size();
                        for (int i = 0; i < size; i++) {
                            UserInfoListener pendingListener = pendingList.get(i);
                            if (pendingListener != null) {
                                pendingListener.onFail(msg);
                            }
                        }
                        pendingCallbacks.remove(uid);
                    }
                    requestTimes.remove(uid);
                }
            });
        }
    }

    /**
     * Java generics are invariant, so a list of UserInfo has to be copied into a new list typed as
     * BaseModel for saveListAsync.
     */
    private ArrayList<BaseModel> toBaseModelList(ArrayList<UserInfo> list) {
        ArrayList<BaseModel> dbList = new ArrayList<>();
        dbList.addAll(list);
        return dbList;
    }

    /**
     * 同步获取userInfo
     */
    public UserInfo getUserInfo(String uid) {
        // The logged-in user is checked first here, unlike the asynchronous path, which checks
        // followed users first.
        if (LoginUserStore.getUid().equals(uid)) {
            return LoginUserStore.getUserInfo();
        }
        UserInfo userInfo = ConcernManager.getInstance().getUserInfo(uid);
        // A result with an empty uid is treated as not found, so ConcernManager must return a
        // non-null object here.
        if (TextUtils.isEmpty(userInfo.uid)) {
            if (userInfos.containsKey(uid)) {
                userInfo = userInfos.get(uid);
            } else {
                userInfo = new UserInfo();
                userInfo.uid = uid;
                // Temporary users get a random nickname from snake0 to snake99 and are not stored,
                // so repeated calls may return different names.
                userInfo.nickname = "snake" + random.nextInt(100);
                userInfo.isTempUser = true;
            }
        }
        return userInfo;
    }

    public void saveUserInfo(UserInfo userInfo) {
        // Memory is updated immediately; the database write is queued.
        userInfos.put(userInfo.uid, userInfo);
        SKStore.saveAsync(userInfo);
    }

    public void updateOnlineStates(UserOnlineModel userOnlineModel) {
        if (!userOnlineModel.isValid() || userInfos == null) {
            return;
        }
        // Only profiles already in userInfos change, because updateOnlineState skips uids it does
        // not hold.
        for (int i = 0; i < userOnlineModel.states.size(); i++) {
            updateOnlineState(userOnlineModel.uidList.get(i),
                    userOnlineModel.states.get(i),
                    userOnlineModel.statesInfo.get(i));
        }
    }

    public void updateOnlineState(String uid, int online_friend_state, OnlineState onlineState) {
        UserInfo userInfo = userInfos.get(uid);
        if (userInfo != null) {
            userInfo.online_friend_state = online_friend_state;
            userInfo.onlineState = onlineState;
        }
    }

    /**
     * 获取用户信息, 拉取网络数据
     */
    public void fetchUserInfo(final String uid, final UserInfoListener listener) {
        // Network path: no database read, and the fetched profile is not written to the database.
        fetchUserInfoInternal(uid, false, listener);
    }

    public void saveUserInfoList(ArrayList<UserInfo> list) {
        // When a uid appears twice, the later entry wins in the map, and all entries are passed to
        // the database save.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            UserInfo userInfo = list.get(i);
            userInfos.put(userInfo.uid, userInfo);
        }
        SKStore.saveListAsync(toBaseModelList(list));
    }

    public void fetchUserInfoFromDb(final String uid, final UserInfoListener listener) {
        // Reads the database before the network and saves network results back to it.
        fetchUserInfoInternal(uid, true, listener);
    }

    /**
     * Warms the cache for each team member. Results are discarded, and uids fetched within the
     * last 500 ms only queue the no-op listener.
     */
    public void prefetchUserInfos(ArrayList<PlayerAttributes> team) {
        for (PlayerAttributes playerAttributes : team) {
            fetchUserInfo(playerAttributes.uid, new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
    }
}
