/*
 * Hosts the main menu screen: a HomeView underneath, and a container layout that overlays one
 * panel at a time (rank, rules, events, skins, user info or friends). onCreate registers the
 * activity on the default EventBus, attaches the update checker, starts the match-config manager
 * and registers one receiver for connectivity and session-error broadcasts. onDestroy undoes each
 * of these and then ends the process. Subscribers, all delivered on the main thread, react to
 * server pushes such as invites, match binds and API commands by refreshing views or starting the
 * online game. Panels return to the home view through showHomeView, which the back key also calls
 * while the overlay is visible, and lifecycle callbacks and activity results are forwarded to
 * IntentRouter.
 */
package com.talvavia.snake.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.base.HomeContainerView;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.clip.ClipHelper;
import com.talvavia.snake.helper.dialog.AlertDialogUtil;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.pref.Preferences;
import com.talvavia.snake.helper.startup.StartupHelper;
import com.talvavia.snake.helper.update.UpdateManager;
import com.talvavia.snake.helper.util.ChannelUtil;
import com.talvavia.snake.helper.util.GameStateManager;
import com.talvavia.snake.helper.util.NetUtil;
import com.talvavia.snake.module.account.IntentRouter;
import com.talvavia.snake.module.account.LoginCallback;
import com.talvavia.snake.module.account.RouterCleanup;
import com.talvavia.snake.module.account.UserSession;
import com.talvavia.snake.module.event.RefreshCoinEvent;
import com.talvavia.snake.module.event.RefreshUserEvent;
import com.talvavia.snake.module.event.TencentInitEvent;
import com.talvavia.snake.module.exchange.apple.AppleExchanger;
import com.talvavia.snake.module.game.ui.RuleView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.AvatarUploadView;
import com.talvavia.snake.module.home.HomeManager;
import com.talvavia.snake.module.home.HomeView;
import com.talvavia.snake.module.home.event.EventIndicator;
import com.talvavia.snake.module.home.event.EventManager;
import com.talvavia.snake.module.home.eventlist.EventListView;
import com.talvavia.snake.module.home.friend.FriendListActivityLauncher;
import com.talvavia.snake.module.home.friend.FriendManager;
import com.talvavia.snake.module.home.friend.FriendPanelListener;
import com.talvavia.snake.module.home.friend.FriendRequestManager;
import com.talvavia.snake.module.home.rank.EvaluateRewardDialog;
import com.talvavia.snake.module.home.rank.RankDataManager;
import com.talvavia.snake.module.home.rank.RankRewardDialog;
import com.talvavia.snake.module.home.rank.RankView;
import com.talvavia.snake.module.home.skin.SkinView;
import com.talvavia.snake.module.home.skin.chest.ChestManager;
import com.talvavia.snake.module.home.user.UserInfoView;
import com.talvavia.snake.module.manager.ActivityResultDispatcher;
import com.talvavia.snake.module.manager.InviteManager;
import com.talvavia.snake.module.manager.UserDataManager;
import com.talvavia.snake.module.net.api.EvaluateApi;
import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snake.module.net.config.MatchConfigManager;
import com.talvavia.snake.module.net.handler.EvaluateRewardHandler;
import com.talvavia.snake.module.net.handler.friend.FriendListHandler.FriendListCallback;
import com.talvavia.snake.module.net.handler.friend.FriendRequestHandler.FriendRequestCallback;
import com.talvavia.snake.module.plugin.PluginConfigHandler;
import com.talvavia.snake.online.event.ApiCommandEvent;
import com.talvavia.snake.online.event.GroupInfo;
import com.talvavia.snake.online.event.InvitePushEvent;
import com.talvavia.snake.online.event.MSBindEvent;
import com.talvavia.snake.online.event.MatchConfigEvent;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.OnlineGameState;
import com.talvavia.snake.online.main.client.OnlineClient;
import com.talvavia.snake.online.main.ui.dialog.InviteDialog;
import com.talvavia.snake.online.net.tcp.PingUtil;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {
    /**
     * Bound to the main looper; used only to delay the evaluate-reward request in onResume by 500
     * ms.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private HomeView homeView;
    private RelativeLayout containerLayout;
    /**
     * Holds the current panel; containerLayout wraps it, and that layout's visibility decides
     * whether back closes a panel or leaves the activity.
     */
    private HomeContainerView containerView;
    /**
     * Created lazily on the first non-guest showFriendView and then reused; stays null until then,
     * so the API-command refreshes and request 103 results check it first.
     */
    private FriendPanelListener friendView;

    /**
     * Replaced with a new instance each time a skin panel opens, so refreshCoins only reaches the
     * most recently opened one.
     */
    private SkinView skinView;
    private RankView rankView;
    private UserInfoView userInfoView;
    /**
     * Set by showAvatarUpload; image results for request codes 100 to 102 pass the uploaded URL to
     * it.
     */
    private AvatarUploadView avatarUploadView;

    /**
     * Created once in onCreate and reused for every invite shown.
     */
    private InviteDialog inviteDialog;
    /**
     * Milliseconds of the last kick that was actually handled; starts at 0, so the first kick
     * always passes the 15-second check.
     */
    private long lastKickTime;

    /**
     * Set again in onCreate from the live state, so the first connectivity broadcast is compared
     * with the real starting state rather than this default.
     */
    private boolean lastNetConnected = true;
    NetworkReceiver networkReceiver;

    /**
     * Handles both connectivity changes and the custom "sid_error" action on one receiver. Both
     * actions are registered in registerNetworkReceiver, "sid_error" with the local broadcast
     * manager only, so other apps cannot send it.
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("666", "onReceive: "+intent);

            String action = intent.getAction();
            // Calling equals on the constant means a null action simply falls through both
            // branches.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Log.i("999", "----->HomeActivity NetWorkBroadcast onReceive, isNetworkConnected=" + NetUtil.isNetworkConnected() + " lastNetConnected=" + lastNetConnected);
                boolean isNetConnected = NetUtil.isNetworkConnected();
                // Only a change from disconnected to connected re-checks the version; for example
                // false then true checks, while true then true does nothing.
                if (isNetConnected && !lastNetConnected) {
                    // 网络刚连通, 重新查询版本
                    UpdateManager.getInstance().checkVersion();
                }
                // Updated on every connectivity broadcast so a later drop followed by a reconnect
                // is detected again.
                lastNetConnected = isNetConnected;
            } else if ("sid_error".equals(action)) {
                // handleKicked drops repeats that arrive within 15 seconds of the last handled
                // one.
                handleKicked();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        inviteDialog = new InviteDialog(this);

        // These lookups must follow setContentView, otherwise findViewById finds nothing.
        homeView = (HomeView) findViewById(R.id.activity_home_main_view);
        containerLayout = (RelativeLayout) findViewById(R.id.activity_home_container_lay);
        containerView = (HomeContainerView) findViewById(R.id.activity_home_container);
        // Built once and reused by every showRankView call.
        rankView = new RankView(this);

        // 注册EventBus
        EventBus.getDefault().register(this);

        // Read before the receiver is registered so the first broadcast has a correct previous
        // state to compare with.
        lastNetConnected = NetUtil.isNetworkConnected();
        // Attach comes before checkVersion; onDestroy detaches this activity again.
        UpdateManager.getInstance().attach(this);
        UpdateManager.getInstance().checkVersion();
        registerNetworkReceiver();

        MatchConfigManager.getInstance().start();

        Log.i("999", "---->HomeActivity onCreate channel=" + ChannelUtil.getChannel());

        // Set after homeView is found because the listener calls homeView.observeChests.
        listenSkinChest();

        // The result is discarded; the call only obtains the singleton here, and onDestroy
        // releases it.
        GameStateManager.getInstance();

        // Routes the launch intent; onTencentInitEvent routes the same intent again once that
        // event arrives.
        IntentRouter.handleIntent(this, getIntent());

        // Created once; showUserInfo and refreshUserData both load the session user into it.
        userInfoView = new UserInfoView(this);

        StartupHelper.init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("999", "---->HomeActivity onDestroy");
        RouterCleanup.release();
        AppleExchanger.release();
        GameStateManager.getInstance().release();
        UpdateManager.getInstance().detach(this);
        unregisterNetworkReceiver();
        MatchConfigManager.getInstance().stop();
        EventBus.getDefault().unregister(this);
        com.analytics.session.SessionTracker.unregister(this);
        IntentRouter.onDestroy(this);
        // Ends the whole process after every release above has run, so any new teardown step must
        // be placed before this call.
        System.exit(0);
    }

    // 监听宝箱变化, 刷新首页UI
    private void listenSkinChest() {
        final ChestManager chestManager = ChestManager.getInstance();

        // The listener holds this activity's homeView through the ChestManager singleton.
        chestManager.setChestListener(new ChestManager.ChestListener() {
            @Override
            public void onChestChanged() {
                homeView.observeChests();
            }
        });
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        // The same receiver object is registered with two managers, system-wide for connectivity
        // and locally for "sid_error", so both must be unregistered.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("sid_error"));
    }

    /**
     * Must mirror registerNetworkReceiver; removing it from only one manager would leave it
     * registered with the other.
     */
    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitePs(InvitePushEvent psInfo) {
        final String invite_uid = psInfo.inviteUid;
        final int group_id = psInfo.groupId;
        final int type = psInfo.type;
        if (type == 1) {
            HomeManager.getInstance().checkGroupInvite(new HomeManager.CheckCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        HomeManager.getInstance().checkShowable(new HomeManager.CheckCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    // Empty branch: while a game runs or for guests the invite is
                                    // dropped.
                                    if (OGameActivity.isRunning || UserSession.isGuest()) {

                                    } else {
                                        inviteDialog.show(invite_uid, group_id, type);
                                        Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + invite_uid + " group_id=" + group_id);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            HomeManager.getInstance().checkInvite(new HomeManager.CheckCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        HomeManager.getInstance().checkShowable(new HomeManager.CheckCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    if (OGameActivity.isRunning || UserSession.isGuest()) {

                                    } else {
                                        inviteDialog.show(invite_uid, group_id, type);
                                        Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + invite_uid + " group_id=" + group_id);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 多人在线游戏事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSBindEvent(MSBindEvent event) {
        // Only code 200 is acted on; every other code falls through the switch unchanged.
        int err_code = event.code;
        int game_state = event.state;

        // This log reads event.groupInfo and event.matchInfo, so both must be non-null for every
        // event, including codes other than 200.
        Log.i("666", "------->HomeActivity onMSBindEvent code=" + err_code + " state=" + game_state
                + " group_id=" + event.groupInfo.groupId + " matchinfo="+event.matchInfo.summary);

        switch (err_code) {
            case 200:
                // Runs for every successful bind, even when the game screen is already open.
                PingUtil.uploadAfterBindMatch();

                // With the game screen already running nothing else is needed, so neither state
                // below is handled.
                if (OGameActivity.isRunning) {
                    return;
                }

                switch (game_state) {
                    case 3:
                        // Copies group id, room id and score info into the shared
                        // OnlineGameState.room before starting the game screen with the group's
                        // game info.
                        GroupInfo groupScoreInfo = event.groupInfo;
                        OnlineGameState.room.groupId = groupScoreInfo.groupId;
                        OnlineGameState.room.roomId = groupScoreInfo.roomId;
                        OnlineGameState.room.setScoreInfo(groupScoreInfo.scoreInfo);
                        OGameActivity.start(this, groupScoreInfo.gameInfo);
                        break;

                    case 5:
                        //绑定in_game状态
                        OnlineGameState.match.setMatchInfo(event.matchInfo);
                        AlertDialogUtil.showConfirm(HomeActivity.this, "提示", "检测到您正在游戏中, 是否恢复游戏?", "恢复", new AlertDialogUtil.Callback() {
                            @Override
                            public void onConfirm() {
                                // Confirming starts the game screen without game info, with
                                // enterType set to 2.
                                OnlineGameState.enterType = 2;
                                OGameActivity.start(HomeActivity.this);
                            }

                            @Override
                            public void onCancel() {
                                // The cast selects the WriteCallback-typed parameter for the null
                                // argument; after leaving, all online state is reset.
                                OnlineClient.getInstance().leaveGame((WriteCallback) null);
                                OnlineGameState.reset();
                            }
                        });
                        break;
                }
                break;
        }
    }

    /**
     * 通过eventbus监听接口命令消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiCommend(ApiCommandEvent event) {
        // Dispatches on event.type: 1 refetches friends, 2 refetches friend requests, 6 finishes a
        // task by id, 8 lowers the remaining count; other types are ignored, and fetch failures
        // are ignored too.
        Log.i("666", "----->HomeActivity onApiCommend: " + event.type);
        if (event.type == 1) {
            FriendManager.getInstance().fetchFriendList(new FriendListCallback() {
                @Override
                public void onSuccess(ArrayList<UserInfo> friend_list, int max_friend_num) {
                    // Stores the fetched friend list in the request manager before any view
                    // refreshes.
                    FriendRequestManager.getInstance().setFriendList(friend_list);

                    // Both views are checked because either may not exist yet; friendView is null
                    // until the friend panel has been opened.
                    if (homeView != null) {
                        homeView.refreshFriendIndicator();
                    }
                    if (friendView != null) {
                        friendView.refreshFriendList();
                        friendView.refreshRequestList();
                        friendView.friendListView.refresh();
                        friendView.requestListView.refresh();
                    }
                }

                @Override
                public void onFail(String err_msg) {

                }
            });
        } else if (event.type == 2) {
            FriendRequestManager.getInstance().fetchRequestList(new FriendRequestCallback() {
                @Override
                public void onSuccess(ArrayList<UserInfo> list) {
                    if (homeView != null) {
                        homeView.refreshFriendIndicator();
                    }
                    if (friendView != null) {
                        friendView.refreshRequestList();
                        friendView.requestListView.refresh();
                    }
                }

                @Override
                public void onFail(String err_msg) {

                }
            });
        } else if (event.type == 6) {
            // event.data must be a JSON object with an integer "id"; anything else makes the parse
            // or getAsInt throw on the main thread.
            JsonObject dataJson = new JsonParser().parse(event.data).getAsJsonObject();
            int skin_id = dataJson.get("id").getAsInt();
            EventManager.getInstance().finishTask(skin_id);
        } else if (event.type == 8) {
            // Lowers the count locally by one without asking the server, for example 3 becomes 2,
            // then redraws the user info bar.
            UserSession.setRemainCount(UserSession.getRemainCount() - 1);
            if (homeView != null) {
                homeView.userInfoView.refresh();
            }
        }
    }

    public void showHomeView() {
        Log.i("999", "------>showHomeView");
        // Hiding the overlay and resetting alpha to 1 means a fade set by setContainerAlpha never
        // carries over to the next panel.
        containerLayout.setVisibility(View.GONE);
        containerLayout.setAlpha(1.0f);

        homeView.refreshAll();
    }

    /**
     * Lets callers fade the overlay; showHomeView and every show method reset it to fully opaque.
     */
    public void setContainerAlpha(float alpha) {
        containerLayout.setAlpha(alpha);
    }

    public void showRankView() {
        containerLayout.setAlpha(1.0f);
        containerLayout.setVisibility(View.VISIBLE);

        // Reuses the single rankView and refreshes it on every show.
        containerView.showView(rankView);
        rankView.refresh();
    }

    public void showRankRewardDialog() {
        RankRewardDialog rankRewardDialog = new RankRewardDialog(this);
        DialogHelper.show(this, rankRewardDialog, 1);
    }

    /**
     * Each call builds a new RuleView whose close callback returns to the home view.
     */
    public void showGameView() {
        containerLayout.setAlpha(1.0f);
        containerLayout.setVisibility(View.VISIBLE);
        RuleView ruleView = new RuleView(this);
        ruleView.setCallback(new RuleView.RuleViewCallback() {
            @Override
            public void onClose() {
                showHomeView();
            }
        });
        containerView.showView(ruleView);
    }

    public void showHomeEventView() {
        containerLayout.setAlpha(1.0f);
        containerLayout.setVisibility(View.VISIBLE);
        EventListView eventView = new EventListView(this);
        containerView.showView(eventView);
    }

    /**
     * This and the three methods after it each build a new SkinView and differ only in the call
     * made after showView: none, refresh, load or start.
     */
    public void showSkinShop() {
        containerLayout.setAlpha(1.0f);
        containerLayout.setVisibility(View.VISIBLE);
        skinView = new SkinView(this);
        containerView.showView(skinView);
    }

    public void showSkinPanelAndRefresh() {
        containerLayout.setAlpha(1.0f);
        containerLayout.setVisibility(View.VISIBLE);
        skinView = new SkinView(this);
        containerView.showView(skinView);
        skinView.refresh();
    }

    public void showSkinPanelAndLoad() {
        containerLayout.setAlpha(1.0f);
        containerLayout.setVisibility(View.VISIBLE);
        skinView = new SkinView(this);
        containerView.showView(skinView);
        skinView.load();
    }

    public void showSkinPanelAndStart() {
        containerLayout.setAlpha(1.0f);
        containerLayout.setVisibility(View.VISIBLE);
        skinView = new SkinView(this);
        containerView.showView(skinView);
        skinView.start();
    }

    /**
     * No-op before any skin panel has been opened; called on RefreshCoinEvent.
     */
    public void refreshCoins() {
        if (skinView != null) {
            skinView.refreshCoins();
        }
    }

    public void showUserInfo() {
        containerLayout.setAlpha(1.0f);
        containerLayout.setVisibility(View.VISIBLE);

        // Loads whatever user the session holds at the moment of showing, so a changed user
        // appears without rebuilding the view.
        userInfoView.loadUserInfo(UserSession.getUserInfo());
        containerView.showView(userInfoView);
    }

    public void showAvatarUpload() {
        containerLayout.setAlpha(1.0f);
        containerLayout.setVisibility(View.VISIBLE);
        // Shown as a dialog rather than in the container, yet the overlay is still made visible;
        // the reference is kept for the upload result.
        avatarUploadView = new AvatarUploadView(this);
        DialogHelper.show(this, avatarUploadView, 1);
    }

    /**
     * Non-guests get the reused in-container friend panel with fresh data; guests get a
     * FriendListActivityLauncher dialog instead.
     */
    public void showFriendView() {
        if (!UserSession.isGuest()) {
            containerLayout.setAlpha(1.0f);
            containerLayout.setVisibility(View.VISIBLE);

            if (friendView == null) {
                friendView = new FriendPanelListener(this);
            }

            containerView.showView(friendView);
            friendView.loadData();
        } else {
            final FriendListActivityLauncher listActivity = new FriendListActivityLauncher(this);
            DialogHelper.show(this, listActivity, 1);
        }
    }

    public void refreshHomeView() {
        homeView.refreshFriendIndicator();
    }

    /**
     * Called on RefreshUserEvent and after auto-login following a kick; cached rank, invite and
     * user data are cleared before rank data reloads, then the user panel and home view redraw for
     * the new user.
     */
    public void refreshUserData() {
        Log.i("111", "doUserChange: ");
        RankDataManager.getInstance().clear();
        InviteManager.getInstance().reset();

        UserDataManager.getInstance().reset();

        RankDataManager.getInstance().reload();

        userInfoView.loadUserInfo(UserSession.getUserInfo());
        if (homeView != null) {
            homeView.refreshAll();
            homeView.registerDataCallbacks();
            homeView.refreshRankData();
            homeView.refreshFollowWxButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCorrectMatchConfig(MatchConfigEvent rankConfig) {
        Log.i("666", "----->onCorrectMatchConfig: " + rankConfig.mode + "  " + rankConfig.modeId);
        String match_mode = rankConfig.mode;
        int mode_id = rankConfig.modeId;
        // Passes the pushed mode name and id straight to the config manager.
        MatchConfigManager.getInstance().correctConfig(match_mode, mode_id);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel; only when the overlay is not shown does the activity
        // handle back normally.
        if (containerLayout.isShown()) {
            showHomeView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("999", "---->HomeActivity onConfigurationChanged newConfig=" + newConfig);
        // Re-applies the plugin configuration after each configuration change this activity
        // handles itself.
        PluginConfigHandler.handle(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEventIndicator(EventIndicator.ChangeEvent event) {
        if (homeView != null) {
            homeView.refreshEventIndicator();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTencentInitEvent(TencentInitEvent event) {
        // Routes the launch intent a second time, now that the init event has arrived.
        IntentRouter.handleIntent(this, getIntent());
        Log.i("999", "---->HomeActivity onTencentInitEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserEvent(RefreshUserEvent event) {
        refreshUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCoinEvent(RefreshCoinEvent event) {
        refreshCoins();
    }

    /**
     * Ignores kicks within 15000 ms of the last handled one; for example handled at 0, ignored at
     * 10000, handled again at 16000. The time is stored before auto-login so broadcasts arriving
     * during login are dropped.
     */
    public void handleKicked() {
        final long curTime = System.currentTimeMillis();
        if (curTime - lastKickTime < 15000) {
            return;
        }
        lastKickTime = curTime;
        ToastUtil.show("您已经被挤下线");
        LoginApi.autoLogin(new LoginCallback() {
            @Override
            public void onSuccess(UserInfo user) {
                refreshUserData();
                showHomeView();
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 100 to 102 go to ClipHelper for image handling and upload, 103 goes to the friend
        // panel if it exists, and every other code goes to ActivityResultDispatcher.
        switch (requestCode) {
            case 100:
            case 101:
            case 102:
                ClipHelper.handleResult(this, true, requestCode, resultCode, data, new ClipHelper.UploadCallback() {
                    @Override
                    public void onImageUploaded(String url) {
                        Log.i("999", "----->onImageUploaded url=" + url);

                        if (avatarUploadView != null) {
                            avatarUploadView.setAvatarUrl(url);
                        }
                    }
                });
                break;
            case 103:
                if (friendView != null) {
                    friendView.onActivityResult(resultCode, data);
                }
                break;
            default:
                ActivityResultDispatcher.getInstance().dispatch(this, requestCode, resultCode, data);
                break;
        }


        // Runs for every result, whichever branch handled it above.
        IntentRouter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IntentRouter.onRestart(this);
        Log.i("999", "---->HomeActivity onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        IntentRouter.onStop(this);
        Log.i("999", "---->HomeActivity onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        IntentRouter.onPause(this);
        Log.i("999", "---->HomeActivity onPause");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentRouter.onNewIntent(intent);
        Log.i("999", "---->HomeActivity onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentRouter.onResume(this);
        Log.i("999", "---->HomeActivity onPause");

        if (homeView != null) {
            // Clears the content view's stopped flag before anything refreshes.
            homeView.contentView.stopped = false;
            homeView.refreshWxReward();
        }

        final int reward_state = UserSession.getRewardState();

        // The reward is requested only when the session reward state is 0 and the
        // "evaluate_pressed" preference is true, 500 ms after resume; success sets the state to 1,
        // so later resumes skip it.
        if (reward_state == 0 && Preferences.getInstance().getBoolean("evaluate_pressed", false)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EvaluateApi.requestReward(new EvaluateRewardHandler.Callback() {
                        @Override
                        public void onSuccess(final int have_item_num, final int score) {
                            Preferences.getInstance().putBoolean("evaluate_pressed", true);
                            UserSession.setRewardState(1);

                            EvaluateRewardDialog rewardDialog = new EvaluateRewardDialog(HomeActivity.this);
                            rewardDialog.setReward(have_item_num, score);
                            DialogHelper.show(HomeActivity.this, rewardDialog, 1);
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.show(msg);
                        }
                    });
                }
            }, 500);
        }

        // The content and user info bars refresh on every resume, whether or not a reward was
        // requested.
        if (homeView != null) {
            homeView.contentView.refresh();
            homeView.userInfoView.refresh();
        }
    }
}
