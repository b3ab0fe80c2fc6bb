/*
 * Connects the home screen to server pushes, socket bind results and UI events. The activity
 * creates it, hands it a HomeView through setHomeView and registers it on the default EventBus,
 * which then calls its @Subscribe methods. Most handlers run on the main thread and either refresh
 * one home panel through homeView, which may still be null, or call into singleton managers and
 * caches. onApiCommend sorts pushes by numeric id, and many of them carry JSON in the name field
 * that is parsed with Gson. onMSBindEvent and restoreRaceState decide whether to reopen the online
 * game or show a recover dialog, and they share dialogCallback for the continue-or-leave choice.
 * reloadHomeData, run from onUserChangerEvent, reloads the per-user caches and then starts the
 * home startup sequence.
 */
package com.talvavia.snake.module.home.main;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.helper.dialognew.RecoverDialogHelper;
import com.talvavia.snake.helper.dialognew.callback.DialogButtonListener;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkEvent;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkFlag;
import com.talvavia.snake.helper.media.LogUploader;
import com.talvavia.snake.helper.prefs.ClanPrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.activity.activity.ActivityProgress;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionGetRaceState;
import com.talvavia.snake.model.entity.eatclub.EatClubProgress;
import com.talvavia.snake.model.entity.social.clan.ClanApplyListModel;
import com.talvavia.snake.model.entity.social.clan.ClanInvitedInfoList;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.littlegame.LittleGameManager;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.event.BroadcastEvent;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.model.event.NumericPair;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.event.StringPair;
import com.talvavia.snake.model.event.UserChangedEvent;
import com.talvavia.snake.model.event.UserWrapper;
import com.talvavia.snake.model.event.WeightInfo;
import com.talvavia.snake.model.event.charm.CharmStarPopupEvent;
import com.talvavia.snake.model.event.charm.CharmUserShowEvent;
import com.talvavia.snake.model.event.clan.ClanAnimEvent;
import com.talvavia.snake.model.event.clan.ClanPopupEvent;
import com.talvavia.snake.model.event.clan.ClanRedDotEvent;
import com.talvavia.snake.model.event.squad.SquadChangedEvent;
import com.talvavia.snake.model.activity.reward.ActivityEventManager;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.activity.reward.ReCallManager;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.session.AppActiveManager;
import com.talvavia.snake.model.manager.session.SyncMsgCache;
import com.talvavia.snake.model.social.CharmRankManager;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.social.ShareInfoManager;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.model.chat.cache.ChatSessionManager;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.manager.social.chat.ScoreRankCache;
import com.talvavia.snake.model.clan.cache.ClanApplyCache;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanCacheManager;
import com.talvavia.snake.model.clan.cache.ClanInviteCache;
import com.talvavia.snake.model.clan.cache.ClanMemberManager;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.social.concern.FansManager;
import com.talvavia.snake.model.manager.social.friend.FriendListCache;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.wedding.WeddingStatusStore;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.model.goods.HeadFrameManager;
import com.talvavia.snake.model.manager.user.UserInfoCache;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.home.main.event.RewardListHolder;
import com.talvavia.snake.module.home.main.event.SelfInfoRefreshEvent;
import com.talvavia.snake.module.home.main.event.SidErrorEvent;
import com.talvavia.snake.module.home.main.event.TimestampHolder;
import com.talvavia.snake.module.home.main.event.activity.ActivityRefreshEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanApplyRefreshEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanInviteViewedEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanMemberChangeEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanNewApplyEvent;
import com.talvavia.snake.module.home.main.event.hint.CounterHolder;
import com.talvavia.snake.module.home.main.event.hint.FinalIntHolder;
import com.talvavia.snake.module.home.main.event.hint.IntHolder;
import com.talvavia.snake.module.home.main.event.clan.KickOutEvent;
import com.talvavia.snake.module.home.main.event.clan.LeaveClanEvent;
import com.talvavia.snake.module.home.main.event.eatclub.EatClubRefreshEvent;
import com.talvavia.snake.module.home.main.event.fans.FansListRefreshEvent;
import com.talvavia.snake.module.home.main.event.friend.FansIndicatorRefreshEvent;
import com.talvavia.snake.module.home.main.event.CharmStateHolder;
import com.talvavia.snake.module.home.main.event.indicator.FriendIndicatorEvent;
import com.talvavia.snake.module.home.main.event.indicator.MailIndicatorEvent;
import com.talvavia.snake.module.home.main.event.profile.ProfileRefreshEvent;
import com.talvavia.snake.module.home.main.event.rank.RankPageHolder;
import com.talvavia.snake.module.home.main.event.rank.SeasonRewardState;
import com.talvavia.snake.module.home.main.event.reward.SigninShowEvent;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.home.main.logic.EvaluateRewardManager;
import com.talvavia.snake.module.home.main.logic.FriendListManager;
import com.talvavia.snake.module.home.main.logic.HomeStartupManager;
import com.talvavia.snake.module.home.main.logic.MailLoader;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.home.main.logic.popup.LastWeekRankLogic;
import com.talvavia.snake.module.home.main.logic.popup.PopupChainLogic;
import com.talvavia.snake.module.home.main.logic.popup.SeasonRewardLogic;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.network.api.LoginApi;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.network.api.ReliveRequests;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.clan.handler.ClanInvitedListHandler;
import com.talvavia.snake.module.network.api.user.BalanceCallback;
import com.talvavia.snake.module.request.balance.DiamondCountHandler;
import com.talvavia.snake.module.network.handler.follow.FollowerListHandler;
import com.talvavia.snake.module.network.handler.follow.NewFollowerCountHandler;
import com.talvavia.snake.module.network.match.MatchConfigManager;
import com.talvavia.snake.module.social.nearPeople.NearPeopleManager;
import com.talvavia.snake.module.social.wedding.site.WeddingSitView;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.data.GroupInfo;
import com.talvavia.snake.online.data.NameCount;
import com.talvavia.snake.online.data.RoomStatus;
import com.talvavia.snake.online.model.PlayerSummary;
import com.talvavia.snake.online.model.wedding.WeddingState;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.PingUtil;
import com.talvavia.snake.online.net.tcp.api.ChampionApi;
import com.talvavia.snake.online.net.tcp.api.ChatApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Has no view of its own: every UI update goes through homeView and every dialog, intent or game
 * launch uses activity as its context.
 */
public class HomeController {

    /**
     * Set once in the constructor and used even while homeView is still null, so dialogs and game
     * launches never wait for the view.
     */
    public HomeActivity activity;
    /**
     * Stays null until setHomeView is called. Nearly every handler checks it first, so UI
     * refreshes for events that arrive earlier are skipped, not queued, while cache updates in the
     * same handlers still run.
     */
    public HomeView homeView;

    /**
     * Time in milliseconds of the last call to checkOtherDeviceLogin that got past its throttle.
     * It starts at 0, so the first call is far more than 15 seconds after it and always gets
     * through.
     */
    private long lastLoginCheckTime;

    /**
     * Run by the continue buttons of dialogCallback. It is read at click time, so whatever the
     * field holds when the user clicks is what runs. By default it queries the race state again.
     */
    Runnable continueAction = this::restoreRaceState;
    /**
     * Shared by every champion recover dialog in this class. Left and single clicks run
     * continueAction; a right click abandons the race. When restoreRaceState fails, it reopens the
     * dialog with this same listener, so a failed retry brings the user back to the same choice.
     */
    DialogButtonListener dialogCallback = new DialogButtonListener() {
        @Override
        public void onLeftClick() {
            continueAction.run();
        }

        @Override
        public void onRightClick() {
            leaveRaceAndReset();
        }

        @Override
        public void onSingleClick() {
            continueAction.run();
        }
    };

    public HomeController(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Abandon path: sends the leave request with no callback, then clears the local champion info
     * and the general game state right away, without waiting for the server's answer.
     */
    private void leaveRaceAndReset() {
        ChampionApi.leaveChampionRace(null);
        GameState.clearChampionInfo();
        GameState.resetState();
    }

    /**
     * Called last in reloadHomeData, after every cache load has been started.
     */
    private void enterHomeLogic() {
        HomeStartupManager.start(activity, true, null);
    }

    /**
     * Asks the race manager for the current race state and acts on the reply. A missing puState
     * becomes a synthetic error 500, which abandons the race. Any other failure shows a toast and
     * reopens the recover dialog. A valid state is stored in matchInfo and the game is reopened.
     */
    final void restoreRaceState() {
        Log.e("dev_log", "恢复的时候直接自己获取 racestate");
        //自己获取状态数据
        PidCallbackManager.Callback callback = new PidCallbackManager.Callback() {


            // Not an override: onSuccess calls it after a cast, so a packet of any other type
            // throws ClassCastException in that cast.
            public void handleRaceState(ChampionGetRaceState packet) {
                // A null puState is handled exactly like server error 500, so both end in
                // leaveRaceAndReset and neither shows the dialog again.
                if (packet.puState == null) {
                    //表示一个错误
                    onFail(new TCPError(500, null));
                } else {
                    // Copies the pushed state into the shared GameState before the branch below
                    // reads GameState.isChampionRound and before the game activity starts.
                    GameState.matchInfo.updateFromPush(packet.puState);
                    // A champion round, or race state 2, 3 or 4, sets stage 2 and passes 5 as the
                    // fourth launch argument. Any other state leaves stage as it is and passes -1.
                    if (GameState.isChampionRound() ||
                            packet.puState.state == 3 ||
                            packet.puState.state == 4 ||
                            packet.puState.state == 2) {
                        GameState.stage = 2;
                        OGameActivity.startWithParams(activity, 5, 1, 5, true);
                    } else {
                        OGameActivity.startWithParams(activity, 5, 1, -1, true);
                    }
                }
            }

            @Override
            public void onFail(TCPError error) {
                // Only code 500 abandons the race, and this includes the synthetic one made from a
                // null puState. Any other code keeps the race and lets the user choose again.
                if (error.error == 500) {
                    leaveRaceAndReset();
                } else {
                    // TextUtils.isEmpty is true for both null and "", so the toast ends with the
                    // retry hint in those cases. Otherwise it ends with a colon followed by the
                    // server's desc.
                    ToastUtil.show("获取比赛数据失败" + (TextUtils.isEmpty(error.desc) ? "，请重试" : (":" + error.desc)));
                    RecoverDialogHelper.showRecoverDialog(activity, GameState.matchInfo.recoverType, dialogCallback);
                }
            }

            @Override
            public void onSuccess(Object packet) {
                handleRaceState((ChampionGetRaceState) packet);
            }

        };

        // The only request this method makes; success, failure and the recover dialog are all
        // reached through callback.
        ChampionRaceManager.getInstance().
                requestRaceState(callback);
    }

    // 注册事件
    public void registerEventBus() {
        // Must be paired with unregisterEventBus. EventBus throws if the same subscriber registers
        // twice, and while registered the bus keeps this controller, and through it the activity,
        // reachable.
        EventBus.getDefault().register(this);
    }

    /**
     * Can be called before or after registerEventBus; until then the handlers skip their panel
     * refreshes.
     */
    public void setHomeView(HomeView homeView) {
        this.homeView = homeView;
    }

    // 注销事件
    public void unregisterEventBus() {
        // After this, pushes stop updating caches through this controller as well, not just the
        // UI.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a session that was taken over on another device, at most once every 15 seconds, so
     * bursts of SidErrorEvent do not pile up toasts and screen switches. Example: a first call at
     * time T gets through, a call at T+9000 ms returns at once, and a call at T+16000 ms gets
     * through again.
     */
    public void checkOtherDeviceLogin() {
        long now = System.currentTimeMillis();
        if (now - lastLoginCheckTime < 15000) {
            return;
        }
        lastLoginCheckTime = now;
        // The wedding status reset runs on both branches below, before either the login screen or
        // the guest login.
        WeddingStatusStore.getInstance().resetAsync();
        // The config picks the path: either send the user to StartActivity to log in, or log in as
        // a guest and stay on the home screen.
        if (ConfigManager.getInstance().config.userConfig.canShowLoginpage()) {
            ToastUtil.show("您的账号已在其他设备上登录，如非本人操作，建议修改账号密码。");
            Intent intent = new Intent(activity, StartActivity.class);
            intent.putExtra("JUST_LOGIN", true);
            // If StartActivity is already in the task, CLEAR_TOP finishes the activities above it,
            // including this one. JUST_LOGIN travels with the intent as an extra.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            ToastUtil.show("您的账号已在其他设备上登录，已切换到游客账号。");
            // On success, the BoolValue(false) post reaches onUserChangerEvent in this controller,
            // which reloads home data for the guest account; the home fragment is then shown
            // again. On failure, the error text is shown and the activity closes.
            LoginApi.loginDefault(new LoginCallback2() {
                @Override
                public void onSuccess(UserInfo user) {
                    EventBus.getDefault().post(new BoolValue(false));
                    activity.showHomeFragment();
                }

                @Override
                public void onFailure(String errMsg) {
                    ToastUtil.show(errMsg);
                    activity.finish();
                }
            });
        }
    }

    /**
     * Reloads every cache that depends on the current user, then refreshes the panels, and ends
     * with the startup sequence. The cache loads do not depend on homeView, so calling this before
     * a view is attached still loads the data.
     */
    public void reloadHomeData() {
        // 主页初始化的缓存初始化
        FriendListCache.getInstance().load();
        FriendRankCache.getInstance().initFriendRank();
        ShareInfoManager.getInstance().preload();
        SyncMsgCache.getInstance().load();
        FriendRankCache.getInstance().loadFollowedInfo();
        ScoreRankCache.getInstance().load();
        ChatMsgManager.getInstance().clearPending();
        ChatMessageCache.getInstance().reset();
        BroadcastManager.getInstance().restartPolling();
        BroadcastManager.getInstance().loadMessages(0, null);
        ClanMsgManager.getInstance().load();
        UserInfoCache.getInstance().load();
        // Cleared first, so refreshAll starts from empty clan data and not from the previous
        // user's.
        ClanCacheManager.clearData();
        ClanCacheManager.refreshAll();
        ClanCache.getInstance().refreshCurrentClan();
        CharmRankManager.getInstance().refreshFame(null);
        PingUtil.ping();                    // 请求ping值
        LocationUtil.locate();
        // Drops the eat-club listener and disables the feature; later pushes with id 49 still pass
        // progress to the manager.
        EatClubManager.getInstance().setListener(null);
        EatClubManager.getInstance().setEnabled(false);

        // 主页刷新内容
        if (homeView != null) {
            homeView.getTopPanelViewController().refreshUserInfo();
            homeView.getBottomPanelViewController().refreshAll();
            homeView.getTopPanelViewController().setQualifyingVisible(false);
            ConcernManager.getInstance().loadConcernList();
            refreshClanInvite();
        }

        // Posted with no purchase data; its subscribers get only the signal.
        EventBus.getDefault().post(new PurchaseSuccessEvent());
        OnlineBetaManager.getInstance().fetchBetaInfo();
        OnlineBetaManager.getInstance().fetchMaxScore();

        MailLoader.loadMail();
        FriendListManager.loadFriendList();
        CharmLevelManager.syncCharmInfo();
        LittleGameManager.getInstance().preloadAsync();

        // Runs last, after the panel refresh, so the startup sequence starts once every load above
        // has been started.
        enterHomeLogic();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doChatFromGame(UserWrapper wrapper) {
        // Opens the chat container in this activity, then posts just the wrapped UserInfo on the
        // bus to whatever subscribes to that type.
        ChatContainerView.createInContext(activity, 2, 2);
        EventBus.getDefault().post(wrapper.userInfo);
    }

    /**
     * Fetches clan invites and posts their unread count as a CounterHolder, which onGetInvited
     * turns into the clan badge. Failures are ignored, so the badge keeps its old value.
     */
    public void refreshClanInvite() {
        ClanInviteCache.getInstance().fetchInvites(new ClanInvitedListHandler.Listener() {
            @Override
            public void onSuccess(ClanInvitedInfoList model) {
                CounterHolder event = new CounterHolder();
                event.count = ClanInviteCache.getInstance().getUnreadCount();
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(String msg, JsonObject jsonRet) {

            }
        });
    }

    // 收到服务器推送
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiCommend(PlayerSummary push) {

        // Handles a server push by push.id; for most ids push.name carries JSON or a number. Ids
        // 25, 36, 37 and 49 wrap their parsing in try blocks that ignore failures and fall back to
        // defaults or skip the work. Ids that match no branch do nothing.
        Log.i("666", "----->HomeActivity onApiCommend: " + push.id);
        if (push.id == 2) { // 被人关注了
            // Fetches the fans again. For the first begin entries of the fan list, it sets
            // friend_state to 0 in the fan entry, the matching concern entry and the rank cache,
            // then posts the refresh. Example: begin 3 with 10 fans updates indices 0 to 2, and
            // begin 3 with only 2 fans stops after index 1.
            FansManager.getInstance().fetchFans(
                    new FollowerListHandler.FollowerListCallback() {
                        @Override
                        public void onFailure(String msg) {
                        }

                        @Override
                        public void onSuccess(ArrayList<UserInfo> list, int time, int begin, int total) {
                            EventBus.getDefault().post(new FansListRefreshEvent());
                            List<UserInfo> fans = FansManager.getInstance().getFans();
                            for (int i = 0; i < begin && i < fans.size(); i++) {
                                UserInfo userInfo = fans.get(i);
                                userInfo.friend_state = 0;
                                UserInfo concern = ConcernManager.getInstance().getUserInfo(userInfo.uid);
                                concern.friend_state = userInfo.friend_state;
                                FriendRankCache.getInstance().updateFriendState(userInfo.uid, userInfo.friend_state);
                            }
                            //更新
                            EventBus.getDefault().post(new FriendRefreshEvent());
                        }
                    });
            // 查询新增的粉丝
            FansManager.getInstance().fetchNewFollowerCount(new NewFollowerCountHandler.NewFollowerCountCallback() {
                @Override
                public void onSuccess(int count) {
                    // The count is not used; success only refreshes the top panel's friend area
                    // and posts the fan indicator event.
                    if (homeView != null) homeView.getTopPanelViewController().refreshFriend();
                    EventBus.getDefault().post(new FansIndicatorRefreshEvent());
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        } else if (push.id == 10) {
            // The id 10 payload is JSON with following_uid. That uid is given friend_state 1 in
            // both the rank cache and the concern entry before the fans are fetched again.
            JsonObject jsonObject = new JsonParser().parse(push.name).getAsJsonObject();
            String followingUid = jsonObject.get("following_uid").getAsString();
            FriendRankCache.getInstance().updateFriendState(followingUid, 1);
            UserInfo concern = ConcernManager.getInstance().getUserInfo(followingUid);
            concern.friend_state = 1;
            FansManager.getInstance().fetchFans(
                    new FollowerListHandler.FollowerListCallback() {
                        @Override
                        public void onFailure(String msg) {
                        }

                        @Override
                        public void onSuccess(ArrayList<UserInfo> arrayList, int time, int begin, int total) {
                            EventBus.getDefault().post(new FansListRefreshEvent());
                            //更新
                            EventBus.getDefault().post(new FriendRefreshEvent());
                        }
                    });
            // 查询新增的粉丝
            FansManager.getInstance().fetchNewFollowerCount(new NewFollowerCountHandler.NewFollowerCountCallback() {
                @Override
                public void onSuccess(int count) {
                    if (homeView != null) homeView.getTopPanelViewController().refreshFriend();
                    EventBus.getDefault().post(new FansIndicatorRefreshEvent());
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
        // 活动通知
        else if (push.id == 6) {
            // The parsed object is turned back into a string so Gson can map it onto
            // ActivityProgress. The progress is stored even with no view; the store red dot and
            // the refresh event need one.
            JsonObject jsonObject = new JsonParser().parse(push.name).getAsJsonObject();
            ActivityProgress event = new Gson().fromJson(jsonObject.toString(),
                    ActivityProgress.class);
            ActivityEventManager.getInstance().updateProgress(event);
            if (homeView != null) {
                homeView.getRightPanelViewController().showStoreRedDot();
                EventBus.getDefault().post(new ActivityRefreshEvent());
            }
        } else if (push.id == 8) {
            // Lowers the stored key star count by one but never stores a negative value. Example:
            // from 2 it stores 1, and from 0 the decremented -1 is thrown away, so 0 stays.
            int keyStar = LoginUserStore.getKeyStar();
            keyStar--;
            if (keyStar >= 0) {
                LoginUserStore.setKeyStar(keyStar);
            }
            if (homeView != null) {
                homeView.getTopPanelViewController().refreshUserInfo();
            }
        } else if (push.id == 9) {
            LogUploader.uploadLog();
        } else if (push.id == 3) {
            // The callback only stores the returned diamond count in LoginUserStore; errors are
            // ignored and the old count is kept.
            ReliveRequests.requestReliveInfo(new DiamondCountHandler.DiamondCountCallback() {
                @Override
                public void onDiamondCount(int diamond) {
                    LoginUserStore.setDiamond(diamond);
                }

                @Override
                public void onError(String message) {
                }
            });
        } else if (push.id == 4) {
            // Stores the returned coin count; a failure leaves the stored coins unchanged.
            ProfileRequests.requestUserGoods(new BalanceCallback.BalanceListener() {
                @Override
                public void onSuccess(int coin) {
                    LoginUserStore.setCoin(coin);
                }

                @Override
                public void onFailure(String message) {
                }
            });
        } else if (push.id == 11) {
            // The same text is cached in the broadcast manager and posted unchanged as the
            // BroadcastEvent content.
            BroadcastManager.getInstance().addBroadcast(push.name);
            BroadcastEvent broadcastEvent = new BroadcastEvent();
            broadcastEvent.content = push.name;
            EventBus.getDefault().post(broadcastEvent);
        }
        //战队信息
        else if (push.id == 15) {
            // Clears all local clan membership: clan prefs, the stored clan id, which becomes
            // empty, and the cached clan data. KickOutEvent leads to the toast in onKickOutEvent,
            // and the last three posts refresh the clan popup, icon and badge through this class's
            // own handlers.
            ClanPrefs.clearClanPrefs();
            LoginUserStore.setClanId("");
            ChatSessionManager.getInstance().notifyLoginState();
            EventBus.getDefault().post(new KickOutEvent());
            // 需要清除对应的缓存
            ClanCacheManager.clearData();
            EventBus.getDefault().post(new ClanPopupEvent());
            EventBus.getDefault().post(new ClanRedDotEvent());
            EventBus.getDefault().post(new CounterHolder());
        } else if (push.id == 17) {
            JsonObject jsonObject = new JsonParser().parse(push.name).getAsJsonObject();
            String clanId = jsonObject.get("clan_id").getAsString();
            // The new clan id is stored before the clan refresh and before the events below.
            // Because the id is no longer empty, the CounterHolder posted at the end makes
            // onGetInvited set the badge to 0.
            LoginUserStore.setClanId(clanId);
            ClanPrefs.clearClanPrefs();
            ClanPrefs.setFirstNeedJoinHint(true);
            ClanPrefs.setLastShowClanPosition(4);
            ClanCache.getInstance().refreshCurrentClan();
            ChatSessionManager.getInstance().notifyLoginState();
            EventBus.getDefault().post(new IntHolder(2));
            EventBus.getDefault().post(new ClanPopupEvent());
            EventBus.getDefault().post(new ClanRedDotEvent());
            EventBus.getDefault().post(new CounterHolder());
        } else if (push.id == 13) {
            refreshClanInvite();
        } else if (push.id == 12) {
            // 重置缓存数据
            ClanMemberManager.getInstance().lastFetchTime = 0;
            EventBus.getDefault().post(new ClanMemberChangeEvent());
            //更新红点状态
            EventBus.getDefault().post(new ClanRedDotEvent());
        } else if (push.id == 14) {
            EventBus.getDefault().post(new ClanNewApplyEvent());
        } else if (push.id == 16) {
            // The role number read from the JSON is posted on the bus as a FinalIntHolder.
            JsonObject jsonObject = new JsonParser().parse(push.name).getAsJsonObject();
            int role = jsonObject.get("role").getAsInt();
            EventBus.getDefault().post(new FinalIntHolder(role));
        } else if (push.id == 26) {
            JsonObject jsonObject = new JsonParser().parse(push.name).getAsJsonObject();
            String senderUid = jsonObject.get("sender").getAsString();
            // Pushes sent by the current user are skipped; both names are read only when the
            // sender is someone else.
            if (!LoginUserStore.getUid().equals(senderUid)) {
                String senderName = jsonObject.get("senderName").getAsString();
                String receiverName = jsonObject.get("receiverName").getAsString();
                EventBus.getDefault().post(new StringPair(senderName, receiverName));
            }
        } else if (push.id == 25) {
            // name must hold a number; a non-numeric value is dropped silently and no charm check
            // runs.
            try {
                String reservedData = push.name;
                long now = Long.parseLong(reservedData);
                CharmLevelManager.checkCharmLevelUp(now);
            } catch (Exception ignored) {
            }
        } else if (push.id == 28) {
            // Any failure inside this branch propagates to EventBus, which handles subscriber
            // exceptions.
            ClanMsgManager.getInstance().sendDailyFirstMsg(Integer.parseInt(push.name));
        } else if (push.id == 33) {
            HeadFrameManager.getInstance().updateFromJson(push.name);
        } else if (push.id == 37) {
            // platform starts at 2, so a missing or unparsable field still refreshes the profile.
            // Only a readable value other than 2 skips the refresh.
            int platform = 2;
            try {
                JsonObject jsonObject = new JsonParser().parse(push.name).getAsJsonObject();
                platform = jsonObject.get("platform").getAsInt();
            } catch (Exception ignored) {
            }
            if (platform == 2) {
                EventBus.getDefault().post(new ProfileRefreshEvent());
            }
        } else if (push.id == 36) {
            // msg_type falls back to 0 when the JSON or the field is missing, and the marriage
            // manager is called in either case.
            int msg_type = 0;
            try {
                JsonObject jsonObject = new JsonParser().parse(push.name).getAsJsonObject();
                msg_type = jsonObject.get("msg_type").getAsInt();
            } catch (Exception ignored) {
            }
            MarryManager.getInstance().onMarryPushType(msg_type);
        } else if (push.id == 40) {
            ReCallManager.getInstance().markTipsShown();
        } else if (push.id == 41) {
            HomePieceManager.refreshPieceInfo();
        } else if (push.id == 42) {
            EventBus.getDefault().post(new SquadChangedEvent());
        } else if (push.id == 43) {
            ChampionRaceManager.fetchRaceStatus();
        } else if (push.id == 45) {
            // The bet-record flag is written before the id is parsed, so it is set even if
            // push.name is not a number.
            UserPrefs.getInstance().putBoolean("KEY_CHAMPION_RACE_BET_RECORD_UPDATE_FLAG", true);
            int betId = Integer.valueOf(push.name);
            BetManager.postBetEvent(betId);
        } else if (push.id == 51) {
            OnlineBetaManager.applyServerSwitch(push.name);
        } else if (push.id == 49) {
            // Any exception from the JSON parse, the Gson mapping or the progress update is
            // ignored.
            try {
                JsonObject jsonObject = new JsonParser().parse(push.name).getAsJsonObject();
                EatClubProgress event = new Gson().fromJson(jsonObject.toString(),
                        EatClubProgress.class);
                EatClubManager.getInstance().updateProgress(event);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A sticky subscription: EventBus delivers the latest TimestampHolder again when this
     * controller registers. The panels refresh only if homeView is already set at that moment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBetaStateRefresh(TimestampHolder event) {
        if (homeView != null) {
            homeView.getCenterPanelViewController().contentView.refreshBetaState();
        }
        if (homeView != null) {
            homeView.getBottomPanelViewController().refreshCharmStar();
        }
    }

    //魅力值更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmDotRefresh(CharmStateHolder event) {
        if (homeView != null) {
            // The event's enabled flag alone decides whether the qualifying entry is shown.
            homeView.getTopPanelViewController().setQualifyingVisible(event.enabled);
        }
    }

    //新魅力值排行榜
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmStarPopupEvent(CharmStarPopupEvent event) {
        if (homeView != null) {
            homeView.getBottomPanelViewController().refreshCharmStar();
        }
    }

    //显示新魅力值榜
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmUserShowEvent(CharmUserShowEvent event) {
        if (homeView != null) {
            homeView.getBottomPanelViewController().refreshCharmStar();
        }
    }

    //查询当前页面活跃状态
    @Subscribe
    public void onCheckHomeActivityLiveEvent(DeepLinkFlag flag) {
        // With no thread mode, this runs on the poster's thread before post returns, so whoever
        // posts the DeepLinkFlag can read flag.flag right afterwards to learn that a registered
        // controller exists.
        flag.flag = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanAnimEvent(ClanAnimEvent event) {
        if (homeView != null) {
            homeView.getBottomPanelViewController().refreshClanPop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanInviteViewd(ClanInviteViewedEvent event) {
        if (homeView != null) {
            // Hides the clan icon dot directly, without checking the invite or apply counts again.
            homeView.getBottomPanelViewController().clanIcon.setDotVisible(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanNewApplyEvent(ClanNewApplyEvent event) {
        // Fetches the clan applications again. Only on success are the apply list refresh and the
        // red dot refresh posted; errors leave both as they were.
        ClanApplyCache.getInstance().requestApplies(new BaseHandler.ResultCallback<ClanApplyListModel>() {
            @Override
            public void onSuccess(ClanApplyListModel data, String msg) {
                EventBus.getDefault().post(new ClanApplyRefreshEvent());
                EventBus.getDefault().post(new ClanRedDotEvent());
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanPopupEvent(ClanPopupEvent event) {
        if (homeView != null) {
            homeView.getBottomPanelViewController().refreshClanPop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanRedDotChanged(ClanRedDotEvent event) {
        if (homeView != null) {
            homeView.getBottomPanelViewController().refreshClanIcon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCorrectMatchConfig(NameCount pair) {
        Log.i("666", "----->onCorrectMatchConfig: " + pair.name + "  " + pair.count);
        String name = pair.name;
        int count = pair.count;
        // The name and count are passed to the match config without any check.
        MatchConfigManager.getInstance().setConfig(name, count);
    }

    // 处理外部跳转事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeepLinkJumpEvent(DeepLinkEvent event) {
        //判断为碎片活动链接,并且当前有游戏正在进行,则不触发DeeplinkJump
        if (!(JumpHelper.isPieceActivityUrl(event.url) && (AGameActivity.active || OGameActivity.active))) {
            // A piece activity link is held back only while either game activity is active. Every
            // other link, and a piece link when no game is running, is handled here with 4 as the
            // third argument.
            JumpHelper.handleUrl(activity, event.url, 4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEatClubRefresh(EatClubRefreshEvent event) {
        if (homeView != null) {
            homeView.getBottomPanelViewController().updateEatClubEntry();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluateReward(RewardListHolder event) {
        // Showing the rewards is left to the manager, with the activity as the context.
        EvaluateRewardManager.showRewards(activity, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendIndicatorRefresh(FriendIndicatorEvent event) {
        if (homeView != null) {
            homeView.getTopPanelViewController().refreshFriend();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInvited(CounterHolder event) {
        // Invites count only for users without a clan; a clan member's badge is forced to 0.
        // Nothing is shown until a view is set.
        if (homeView == null) {
            return;
        }
        if (TextUtils.isEmpty(LoginUserStore.getClanId())) {
            homeView.getBottomPanelViewController().updateClanBadge(event.count);
        } else {
            homeView.getBottomPanelViewController().updateClanBadge(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitePs(CounterInfo info) {
        // label, count and total are read as the inviter uid, the group id and the online number.
        String uid = info.label;
        int groupId = info.count;
        int onlineNumber = info.total;
        // The invite dialog appears only when no game activity is active. An online number of 1
        // needs free mode to be open; any other number needs beta to be open. Example: an online
        // number of 3 with beta closed shows nothing, even when free mode is open.
        if ((!OGameActivity.active) && (!AGameActivity.active)) {
            if (onlineNumber == 1) {
                if (OnlineBetaManager.getInstance().isFreeModeOpen()) {
                    activity.showOnlineDialog(info);
                    Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + uid + " group_id=" + groupId);
                }
            } else {
                if (OnlineBetaManager.getInstance().isBetaOpen()) {
                    activity.showOnlineDialog(info);
                    Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + uid + " group_id=" + groupId);
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutEvent(KickOutEvent event) {
        // No toast is shown while the game is restarting. The id 15 push posts this event after
        // the clan data has already been cleared.
        if (!GameState.isRestarting()) {
            ToastUtil.show("您已被踢出了战队");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveClanEvent(LeaveClanEvent event) {
        // 需要清除对应的缓存
        ClanCacheManager.clearData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(WeightInfo event) {
        // The WeightInfo payload is not read; any such event refreshes the follow status of nearby
        // people.
        NearPeopleManager.getInstance().refreshFollowStatus();
    }


    // MS Bind 事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSBindEvent(RoomStatus mbBindRet) {
        // GameState takes the bind result before the code check, so it changes even when the bind
        // did not return 200.
        GameState.updateMatchState(mbBindRet);
        int err = mbBindRet.roomId;
        int status = mbBindRet.mode;
        Log.i("666", "------->HomeActivity onMSBindEvent code=" + err + " state=" + status + " group_id=" + mbBindRet.groupInfo.groupId);
        // Only code 200 continues; any other code only logs. The follow-up requests below are sent
        // before any recovery decision is made.
        if (err == 200) {
            GameConnect.getInstance().sendGetSingleMessage();
            ChatApi.getSystemMsg();
            PingUtil.uploadAfterBindMatch();
            // A started wedding takes priority over every game-recovery path and uses the activity
            // as its context.
            if (mbBindRet.weddingState != null && mbBindRet.weddingState.isInitialized()) {
                GamePackets.weddingState state = mbBindRet.weddingState;
                WeddingRoomManager.applyWeddingState(activity, mbBindRet.weddingState);
                WeddingSitView.show(activity);
                EventBus.getDefault().post(new WeddingState(mbBindRet.weddingState));
            } else {
                // Recovery runs only when the online game activity is not already open. Status 3,
                // 4 and 5 each recover in a different way, and any other status does nothing.
                if (!OGameActivity.active) {
                    if (status == 3) {
                        GroupInfo groupInfo = mbBindRet.groupInfo;

                        // Team id, owner and members are copied into GameState.teamInfo before the
                        // game starts, in the same way for status 3 and status 4.
                        GameState.teamInfo.teamId = groupInfo.groupId;
                        GameState.teamInfo.ownerUid = groupInfo.owner;
                        GameState.teamInfo.setMembers(groupInfo.uids, groupInfo.rings);
                        // In a round, the race entry info is fetched first. The game then opens
                        // directly, unless championState is 3, in which case the shared recover
                        // dialog lets the user choose.
                        if (mbBindRet.isInRound()) {
                            ChampionRaceManager.getInstance().withEnterRaceInfo(new ChampionRaceManager.EnterRaceCallback() {
                                @Override
                                public void onEnterRaceInfo(ChampionEnterRaceInfo info) {
                                    Log.e("dev_log", "OnlineState.STATE_GROUP 可能是组队中或者是中场休息");
                                    if (GameState.matchInfo.championState == 3) {
                                        RecoverDialogHelper.showRecoverDialog(activity, GameState.matchInfo.recoverType, dialogCallback);
                                    } else {
                                        OGameActivity.startWithParams(activity, 5, 1, -1, true);
                                    }
                                }
                            });
                        } else {
                            OGameActivity.startWithParams(activity, groupInfo.gameMode, 0, -1, false);
                        }
                    } else if (status == 4) {
                        GroupInfo groupInfo = mbBindRet.groupInfo;

                        GameState.teamInfo.teamId = groupInfo.groupId;
                        GameState.teamInfo.ownerUid = groupInfo.owner;
                        GameState.teamInfo.setMembers(groupInfo.uids, groupInfo.rings);
                        if (mbBindRet.isInRound()) {
                            ChampionRaceManager.getInstance().withEnterRaceInfo(new ChampionRaceManager.EnterRaceCallback() {
                                @Override
                                public void onEnterRaceInfo(ChampionEnterRaceInfo info) {
                                    // Uses the outer status, which is always 4 in this branch.
                                    // Since it is never reassigned, the callback can capture it.
                                    OGameActivity.startWithParams(activity, groupInfo.gameMode, 1, status, true);
                                }
                            });
                        } else {
                            OGameActivity.startWithParams(activity, groupInfo.gameMode, 0, status, false);
                        }
                    } else if (status == 5) {
                        // Rebuilds matchInfo from the member list, then picks a dialog by the
                        // first match in this order: a pending round, team mode, rob-coin mode,
                        // and otherwise the offline dialog.
                        GameState.matchInfo.update(mbBindRet.memberList);
                        if (GameState.matchInfo.hasRound()) {
                            RecoverDialogHelper.showRecoverDialog(activity, GameState.matchInfo.recoverType, dialogCallback);
                        } else if (GameState.matchInfo.isTeamMode()) {
                            // Team mode offers only a single button, which sets stage 2 and
                            // reopens the game; this dialog gives no way to leave.
                            RecoverDialogHelper.showBattleRecoverDialog(activity, new DialogButtonListener() {
                                @Override
                                public void onSingleClick() {
                                    GameState.stage = 2;
                                    OGameActivity.start(activity);
                                }
                            });
                        } else if (GameState.matchInfo.isRobCoinMode()) {
                            // Left sets stage 2 and reopens the game. Right sends the leave
                            // request with no callback and resets local state at once, without
                            // waiting for the server.
                            RecoverDialogHelper.showSystemRecoverDialog(activity, new DialogButtonListener() {
                                @Override
                                public void onLeftClick() {
                                    // 继续游戏
                                    GameState.stage = 2;
                                    OGameActivity.start(activity);
                                }

                                @Override
                                public void onRightClick() {
                                    // 直接退出
                                    GameConnect.getInstance().sendLeaveGame(null);
                                    GameState.resetState();
                                }
                            });
                        } else {
                            // 离线恢复
                            RecoverDialogHelper.showOfflineRecoverDialog(activity, new DialogButtonListener() {
                                @Override
                                public void onLeftClick() {
                                    GameState.stage = 2;
                                    OGameActivity.start(activity);
                                }

                                @Override
                                public void onRightClick() {
                                    GameConnect.getInstance().sendLeaveGame(null);
                                    GameState.resetState();
                                }
                            });
                        }
                    }
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailIndicatorRefresh(MailIndicatorEvent event) {
        if (homeView != null) {
            homeView.getTopPanelViewController().refreshMail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPingRefresh(PingUtil.PingRefreshEvent event) {
        if (homeView != null) {
            // rtt from the ping event is passed on unchanged to the network quality display.
            homeView.getTopPanelViewController().updateNetQuality(event.rtt);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankRewardShow(RankPageHolder event) {
        // The rank reward popup is left to LastWeekRankLogic, with the activity as the context.
        LastWeekRankLogic.showRankRewards(activity, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeasonRewardShow(SeasonRewardState event) {
        // The season balance popup is left to SeasonRewardLogic, with the activity as the context.
        SeasonRewardLogic.showSeasonBalance(activity, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfInfoRefresh(SelfInfoRefreshEvent event) {
        if (homeView != null) {
            homeView.getTopPanelViewController().refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSidError(SidErrorEvent event) {
        // Every SidErrorEvent goes through the 15-second throttle in checkOtherDeviceLogin, so
        // repeated errors give one reaction.
        checkOtherDeviceLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSigninShow(SigninShowEvent event) {
        // Each SigninShowEvent checks the popup chain again against the activity's fragment
        // manager.
        PopupChainLogic.checkPopupChain(activity.getLayoutFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartMakeTeamEvent(NumericPair event) {
        // The checks run in order. A guest gets the login dialog. A valid wedding seat or a game
        // state that is not idle blocks the request with only a log line. Only after that is the
        // team game opened.
        if (LoginUserStore.isGuestLogin()) {
            //登入操作
            LoginDialog.show(activity, "LP02", null);
        } else if (WeddingRoomManager.getInstance().hasValidSitInfo()) {
            Log.e("dev_log", "home activity 您正在参加婚礼");
        } else if (!GameState.isIdle()) {
            Log.e("dev_log", "home activity 您非空闲状态");
        } else {
            OGameActivity.startWithMode(activity, 5);
            // A first value of -1 means there is no invite to accept. Any other value is sent as
            // the inviter uid together with event.second, after the game activity has been
            // started.
            int inviteUid = event.getFirstAsInt();
            if (inviteUid != -1)
                GameConnect.getInstance().sendInviteAccept(inviteUid, event.second);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangerEvent(BoolValue event) {
        // Records the app as active, then reloads all user-bound data. The panel refreshes that
        // follow repeat some of those in reloadHomeData, and they also hide the float tip.
        AppActiveManager.getInstance().recordActive(true);
        reloadHomeData();

        if (homeView != null) {
            homeView.getBottomPanelViewController().refreshClanPop();
            homeView.getBottomPanelViewController().refreshClanPop();
            homeView.getBottomPanelViewController().refreshClanIcon();
            homeView.getBottomPanelViewController().refreshCharmStar();
            homeView.getBottomPanelViewController().updateClanEntry();
            homeView.getTopPanelViewController().refreshUserInfo();
            homeView.getFloatPanelViewController().setTipVisible(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshEvent(HeadFrameChangedEvent event) {
        if (homeView != null) {
            // A head frame change only needs the top panel's user info redrawn.
            homeView.getTopPanelViewController().refreshUserInfo();
        }
    }

    // 重新ReloadHomeFragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHomeView(UserChangedEvent event) {
        // Any UserChangedEvent rebuilds the home fragment through the activity, without checking
        // homeView.
        activity.showHomeFragment();
    }
}
