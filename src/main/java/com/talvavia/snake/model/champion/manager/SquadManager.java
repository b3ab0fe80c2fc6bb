/*
 * Manages the user's squad. It caches one squad model and calls HTTP endpoints to create, join,
 * leave, kick, disband and apply. The squad id is always read from ChampionRaceManager's cached
 * race info, so race info must be loaded before these calls target the right squad. Successful
 * leave and disband clear both the local squad model and the squad in race info. Create and apply
 * write their results into race info. Membership and captain checks scan only the cached model,
 * which refreshSquadInfo replaces.
 */
package com.talvavia.snake.model.champion.manager;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadMember;
import com.talvavia.snake.module.network.api.ChampionHttpApi;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;

import java.util.ArrayList;

/**
 * 战队管理
 */
public class SquadManager {

    public long lastSyncTime;
    public long lastUpdateTime;

    /**
     * Replaced whole by refreshSquadInfo and resetSquadInfo, so references obtained earlier from
     * getSquadInfo can go stale.
     */
    private SquadInfoModel squadInfo = new SquadInfoModel();

    private static class InstanceHolder {
        private final static SquadManager instance = new SquadManager();
    }

    /**
     * 获取当前战队 id
     * @return
     */
    public static int getSquadId() {
        // Comes from the cached race info, so after ChampionRaceManager.reset() or a squad reset
        // this reflects the empty default.
        return ChampionRaceManager.getRaceInfo().squad_id;
    }

    /**
     * 获取战队信息
     * @param squadId
     * @param callback
     */
    public static void fetchSquadInfo(int squadId,
                                      final BaseHandler.ResultCallback<SquadInfoModel> callback) {
        ChampionHttpApi.loadSquadInfo(squadId, callback);
    }

    /**
     * 退出战队
     * @param callback
     */
    public static void leaveSquad(final SimpleHandler.SimpleCallback callback) {
        // Leaving is a kick of the user's own uid from the current squad; on success both caches
        // are cleared before the caller is notified.
        kickMember(LoginUserStore.getUid(), new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                getInstance().resetSquadInfo();
                ChampionRaceManager.getRaceInfo().resetSquad();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * 加入战队
     * @param uid
     * @param callback
     */
    public static void joinSquad(String uid, SimpleHandler.SimpleCallback callback) {
        ChampionHttpApi.targetUserAction(uid, callback);
    }

    /**
     * 创建战队
     * @param callback 返回战队 id
     */
    public static void createSquad(String logoId, String des,
                                   final BaseHandler.ResultCallback<Integer> callback) {
        ChampionHttpApi.updateSquadLogo(logoId, des, new BaseHandler.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer intdata, String code) {

                // The new id from the server is stored in race info first, so getSquadId already
                // returns it inside the caller's callback.
                ChampionRaceManager.getRaceInfo().createSquad(intdata);
                if (callback != null) {
                    callback.onSuccess(intdata, code);
                }

            }

            @Override
            public void onError(String errorMessage) {

                if (callback != null) {
                    callback.onError(errorMessage);
                }

            }
        });
    }

    /**
     * 将队长移到列表首位
     * @param list 战队成员列表
     */
    public static void moveCaptainToFront(ArrayList<SquadMember> list) {
        if (list == null) return;
        SquadMember mem = null;
        // Only the first captain found is moved; other members keep their relative order. Example:
        // [A, B(captain), C] becomes [B, A, C]. An empty list or one with no captain is left
        // unchanged.
        for (SquadMember member : list) {
            if (member.isCaptain()) {
                mem = member;
                break;
            }
        }
        if (mem != null) {
            list.remove(mem);
            list.add(0, mem);
        }
    }

    public static boolean isSquadMember(String uid) {
        boolean isMe = false;
        // Checks only the cached model, so the answer is current only as of the last
        // refreshSquadInfo.
        for (SquadMember sm : SquadManager.getSquadInfo().squadMembers) {
            if (TextUtils.equals(sm.uid, uid)) {
                isMe = true;
                break;
            }
        }
        return isMe;
    }

    public static SquadInfoModel getSquadInfo() {
        return SquadManager.getInstance().squadInfo;
    }

    public static void disbandSquad(final SimpleHandler.SimpleCallback callback) {
        // On success the same cleanup as leaveSquad runs, clearing both the local model and the
        // squad in race info.
        ChampionHttpApi.confirmSquad(2, getSquadId(), new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                getInstance().resetSquadInfo();
                ChampionRaceManager.getRaceInfo().resetSquad();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    public static void kickMember(String uid, final SimpleHandler.SimpleCallback callback) {
        //队长踢人
        ChampionHttpApi.targetSquadAction(uid, getSquadId(), callback);
    }

    /**
     * 战队报名，成功后更新比赛信息
     *
     * @param callback
     */
    public static void applyToSquad(final SimpleHandler.SimpleCallback callback) {
        // On success the cached race info is marked as applied, without refetching.
        ChampionHttpApi.confirmSquad(1, getSquadId(), new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {

                ChampionRaceManager.getRaceInfo().applySuccess();

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    public static boolean isSelfCaptain() {
        boolean isCaptain = false;
        for (SquadMember sm : SquadManager.getSquadInfo().squadMembers) {
            // Both conditions must hold on the same member: a captain flag on someone else or the
            // user's entry without the flag gives false.
            if (sm.isCaptain() && TextUtils.equals(sm.uid, LoginUserStore.getUid())) {
                isCaptain = true;
                break;
            }
        }
        return isCaptain;
    }

    public static long getGameStartTime() {
        return ChampionRaceManager.getRaceInfo().game_start_time;
    }

    public static SquadManager getInstance() {
        return SquadManager.InstanceHolder.instance;
    }

    public void refreshSquadInfo(final BaseHandler.ResultCallback<SquadInfoModel> callback) {
        fetchSquadInfo(getSquadId(), new BaseHandler.ResultCallback<SquadInfoModel>() {
            @Override
            public void onSuccess(SquadInfoModel data, String code) {
                // A null payload is turned into an error and the previous squadInfo is kept; only
                // non-null data replaces the cache.
                if (data != null) {
                    squadInfo = data;
                    if (callback != null) {
                        callback.onSuccess(data, code);
                    }
                } else {
                    if (callback != null) {
                        callback.onError("数据异常");
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    // 重置战队信息
    public void resetSquadInfo() {
        // A new empty model replaces the old one, so membership and captain checks return false
        // until the next refresh fills squadMembers.
        squadInfo = new SquadInfoModel();
    }
}
