/*
 * Loads data for the social panel and reports results through a PanelListener. A squad load first
 * makes sure the squad info is valid. It then fetches user info for each member except the
 * logged-in user, gathers the results by uid, and delivers them once all have arrived. After a
 * failure it schedules a full retry five seconds later. The friend-rank and nearby-people loads
 * only signal the listener when they finish, and the panel then rebuilds from its own sources.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.location.LocationHelper;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadMember;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankRewardInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.network.handler.request.FriendRankHandler;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.social.nearPeople.NearPeopleManager;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SocialPanelLoader {

    SocialPanelModel model;
    SocialPanelContract.PanelListener listener;
    /**
     * One shared instance, so removeCallbacks can cancel a queued retry before a new one is
     * posted. A retry reruns ensureSquadThenRun and with it the whole squad load.
     */
    Runnable retryTask = this::refreshAll;

    public SocialPanelLoader(SocialPanelModel model, SocialPanelContract.PanelListener listener) {
        this.model = model;
        this.listener = listener;
    }

    final void loadSquadMembers() {
        SquadInfoModel infoModel = SquadManager.getSquadInfo();
        final ArrayList<UserInfo> resultList = new ArrayList<UserInfo>();

        // Even with no valid squad the listener gets a call, with an empty list, so the panel's
        // list is cleared instead of keeping old members.
        if ((infoModel.isInvalidData())) {
            listener.onListLoaded(resultList);
            return;
        }
        final List<SquadMember> members = infoModel.squadMembers;
        // This is the number of results expected: every member except the logged-in user, if that
        // user appears once in the list. Example: a squad of 4 that includes the player gives 3,
        // so the list is delivered after the third distinct uid is stored.
        final int lastIndex = members.size() - 1;
        // Keyed by uid, so a repeated result for the same member does not count twice toward the
        // expected size.
        final HashMap<String, UserInfo> infos = new HashMap<String, UserInfo>();

        UserInfoListener infoListener = new UserInfoListener() {
            @Override
            public void onFail(String info) {
                // A failure while results are still missing cancels any pending retry and queues
                // one 5000 ms later. A failure that arrives once the count is complete is ignored.
                int size = infos.size();
                if (size != lastIndex) {
                    MainThreadExecutor.removeCallbacks(retryTask);
                    MainThreadExecutor.postDelayed(retryTask, 5000L);
                }
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    infos.put(userInfo.getUid(), userInfo);
                }
                int size = infos.size();
                // The delivered list is built from the map values, so it follows HashMap order,
                // not squad order. The model re-sorts it in setUsers unless the player is leader.
                if (size == lastIndex) {
                    listener.onListLoaded(new ArrayList<UserInfo>(infos.values()));
                }
            }
        };
        boolean fetched = false;
        for (SquadMember member : members) {
            // Skips the logged-in user, so only the other members are fetched.
            if (!TextUtil.equalsOrBothEmpty(LoginUserStore.getUid(), member.getUid())) {
                fetched = true;
                UserInfoManager.getInstance().fetchUserInfoFromDb(member.getUid(), infoListener);
            }
        }
        // If the squad holds only the logged-in user, nothing was requested and no callback will
        // come, so the empty list is reported here.
        if (!fetched) {
            listener.onListLoaded(resultList);
        }
    }

    final void refreshAll() {
        ensureSquadThenRun();
    }

    public void loadRankFriends() {
        // The returned ranks are not read here. onRefresh makes the panel rebuild its state, and
        // errors are dropped silently.
        FriendRankCache.getInstance().loadFriendRank(new FriendRankHandler.FriendRankCallback() {
            @Override
            public void onFriendRank(List<RankFriendInfo> rankFriendInfos, @Nullable RankRewardInfo rankRewardInfo, @Nullable JsonObject jsonObject) {
                listener.onRefresh();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public void loadNearPeople() {
        // Without a successful location fix nothing is requested and no callback fires. In that
        // case the view schedules a locate retry.
        if (LocationHelper.getInstance().isLocateSuccess()) {
            double latitude = LocationHelper.getInstance().latitude;
            double longitude = LocationHelper.getInstance().longitude;
            NearPeopleManager.getInstance().loadNearby(longitude, latitude, new BaseHandler.ResultCallback<NearPeopleData>() {

                @Override
                public void onSuccess(NearPeopleData user, String msg) {
                    // Success is reported as onError(null). The view then reloads the nearby list
                    // in nearby mode, and because the message is empty it shows no toast.
                    listener.onError(null);
                }

                @Override
                public void onError(String info) {
                    listener.onError(info);
                }
            });
        }

    }

    public void ensureSquadThenRun() { // 小队信息无效时先刷新再加载成员

        final Runnable action = this::loadSquadMembers;

        if (SquadManager.getSquadInfo().isInvalidData()) {
            // Both outcomes go on to load members. If the data is still invalid after a failed
            // refresh, loadSquadMembers reports an empty list.
            SquadManager.getInstance().refreshSquadInfo(new BaseHandler.ResultCallback<SquadInfoModel>() {
                @Override
                public void onSuccess(SquadInfoModel squadInfoModel, String tipMsg) {
                    action.run();
                }

                @Override
                public void onError(String info) {
                    action.run();
                }
            });
        } else {
            action.run();
        }
    }
}
