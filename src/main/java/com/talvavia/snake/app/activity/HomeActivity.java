/*
 * Runs the main home screen. onCreate builds the fragment layer, pairs a HomeController with its
 * HomeView, and starts data loads for mail, friends, challengers, season, concern, charm, little
 * games and chat. The Android lifecycle callbacks are forwarded to FragmentCallbackDispatcher so
 * hosted layers follow the activity's state. The same callbacks also start and stop broadcast
 * polling, the season animation and music, and they track active time. onDestroy releases what
 * onCreate started and then ends the process. The static fields resumed and instance let other
 * code see whether this screen is in front and reach it.
 */
package com.talvavia.snake.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.analytics.session.SessionTracker;
import com.welib.share.ShareHelper;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.fragment.FragmentCallbackDispatcher;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.jump.deeplink.LinkedMeHelper;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.photo.PhotoPicker;
import com.talvavia.snake.lib.update.UpdateChecker;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.widget.layout.FragmentContainerLayout;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.model.event.HomeResumeEvent;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.session.AppActiveManager;
import com.talvavia.snake.model.session.AppLifecycleMonitor;
import com.talvavia.snake.model.littlegame.LittleGameManager;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.chat.cache.ChatSessionManager;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.game.logic.OfflineGameManager;
import com.talvavia.snake.module.gift.playGift.GiftPlayView;
import com.talvavia.snake.module.gift.playGift.manager.GiftSoundManager;
import com.talvavia.snake.module.home.main.HomeController;
import com.talvavia.snake.module.home.main.HomeView;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.home.main.logic.EvaluateRewardManager;
import com.talvavia.snake.module.home.main.logic.FriendListManager;
import com.talvavia.snake.module.home.main.logic.HomeStartupManager;
import com.talvavia.snake.module.home.main.logic.MailLoader;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.home.main.logic.RankChallengerLogic;
import com.talvavia.snake.module.home.main.logic.SeasonNotifyLogic;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.TencentSdkHelper;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.network.match.MatchConfigManager;
import com.talvavia.snake.module.tencent.TencentInitEvent;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.ui.dialog.InviteDialogManager;
import com.talvavia.snake.online.net.tcp.PingUtil;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home activity
 */
public class HomeActivity extends BaseActivityWithFragmentWrapper implements AppLifecycleMonitor.ForegroundListener {
    /**
     * Set true in onResume and false in onPause, so it is true only while this activity is in the
     * foreground.
     */
    public static boolean resumed = false;
    /**
     * Assigned in onCreate; this class never clears it.
     */
    public static HomeActivity instance;

    public HomeView homeView;
    public HomeController homeController;

    /**
     * Created on the first call to showOnlineDialog and reused for every later invite.
     */
    private InviteDialogManager promptDialog;
    private LayoutFragmentManager fragmentLayerManager;
    private FragmentCallbackDispatcher fragmentController;

    /**
     * Passed to HomeStartupManager.start in onResume and then cleared, so only the first resume
     * after creation passes true.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        Log.e("occcc","onCreate: ");

        setContentView(R.layout.activity_home);
        getWindow().setBackgroundDrawable(null);

        Analytics.trackEvent(this, "enter_home_ui");

        BgmPlayer.getInstance().resume(true);

        FrameLayout containerLayout = (FrameLayout) findViewById(R.id.fragment_container);
        GiftPlayView giftPlayView = (GiftPlayView) findViewById(R.id.home_gift_play_view);

        // The dispatcher wraps the layer manager. The gift view is added to it so it receives the
        // lifecycle calls this activity forwards in onStart, onResume, onPause, onStop and
        // onDestroy.
        fragmentLayerManager = new FragmentContainerLayout(containerLayout);
        fragmentController = new FragmentCallbackDispatcher(this, fragmentLayerManager);
        fragmentController.addLifecycle(giftPlayView);

        // The controller needs its view before showHomeFragment adds that view as a layer and
        // before refreshClanInvite runs. The controller's bus registration is undone in onDestroy.
        homeController = new HomeController(this);
        homeView = new HomeView(this);
        homeController.setHomeView(homeView);

        showHomeFragment();
        homeController.refreshClanInvite();
        homeController.registerEventBus();

        // The listener is set before check() so the result can reach this activity; onDestroy
        // removes it.
        UpdateChecker.getInstance((Context) this).setListener(this);
        UpdateChecker.getInstance((Context) this).check();

        // Paired with stop() in onDestroy.
        MatchConfigManager.getInstance().start();

        Log.i("999", "---->HomeActivity onCreate channel=" + AppInfo.getChannel());
        PlatformUtil.on("Tecent").useLogin().init(this, null);

        LocationUtil.locate();
        PingUtil.ping();

        // 用户数据必更
        firstResume = true;

        // 信箱数据必更
        MailLoader.loadMail();

        // 好友列表数据必更
        FriendListManager.loadFriendList();

        // 挑战数据必更
        RankChallengerLogic.registerChallengerListener();

        // 赛季逻辑
        SeasonNotifyLogic.initAccount();

        // concern
        ConcernManager.getInstance().loadConcernList();

        // charm
        CharmLevelManager.syncCharmInfo();

        // little games
        LittleGameManager.getInstance().preloadAsync();

        Log.i("999", "---->HomeActivity onCreate channel=" + AppInfo.getChannel());

        // chat
        ChatSessionManager.getInstance().refreshSession();

        // Registers this activity for the onForeground and onBackground callbacks.
        AppLifecycleMonitor.getInstance().addListener(this);

        AdHelper.resetAds();
        AdHelper.loadInterstitial(this);

        homeView.getRightPanelViewController().getFirstChargeView().setCheckFromHomeActivity(true);

        if (!ConfigManager.getInstance().config.userConfig.canShowLoginpage()){
        }
    }

    /**
     * Used in onResume to choose between posting HomeResumeEvent and restarting broadcast polling.
     */
    private boolean isHomeShown() {
        return homeView.isShown();
    }

    /**
     * Also called directly from onActivityResult for request code 100002. Music is restarted only
     * when BgmPlayer is not in its paused state.
     */
    @Override
    public void onForeground() {

        Log.e("ssssss","onForeground called ssssss = ");
        AppLifecycleMonitor.inForeground = false;
        AppActiveManager.getInstance().markResumed();

        if (!BgmPlayer.getInstance().isPaused) {
            BgmPlayer.getInstance().play();
        }
    }

    /**
     * Adds the elapsed active time to the running total and pauses music, undoing what
     * onForeground starts.
     */
    @Override
    public void onBackground() {
        Log.e("ssssss","onBackground called ssssss = ");
        AppLifecycleMonitor.inForeground = true;
        AppActiveManager.getInstance().accumulateActiveTime();
        BgmPlayer.getInstance().pause();
    }

    @Override
    public LayoutFragmentManager getLayoutFragmentManager() {
        return fragmentLayerManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If PhotoPicker handles the result, nothing else in this method runs. Otherwise the share
        // helper, the request-code branches and the Tencent helper all see it, in that order.
        if (!PhotoPicker.onActivityResult(this, requestCode, resultCode, data)) {
            ShareHelper.onActivityResult(requestCode, resultCode, data);

            // Request code 1000 triggers the team-unlock check and the robcoin unlock.
            if (requestCode == 1000) {
                OnlineBetaManager.checkTeamUnlock(this);
                OnlineBetaManager.getInstance().unlockRobcoin();
            } else if (requestCode == 100002) {
                // Code 100002 treats return from the other screen like a return to foreground,
                // restarting music and marking the session active before game state is sent,
                // the little-game list refreshed and the little game's play time reported.
                onForeground();
                GameConnect.getInstance().sendSingleGameState(2, 2000);
                LittleGameManager.getInstance().preloadAsync();
                LittleGameManager.getInstance().reportPlayTime();
            }

            TencentSdkHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onBackPressed() {
        // Open layers get the first chance to consume the back key; the activity's default
        // handling runs only if none does.
        if (!fragmentController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("999","---->HomeActivity onConfigurationChanged newConfig ="+newConfig);
    }

    /**
     * Releases ads, layers, sound managers, listeners and the bus registration set up in onCreate.
     * Active time is accumulated before the process is ended by System.exit, so it is the last
     * recorded value.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdHelper.destroyAds();
        AdHelper.destroyInterstitial(this);

        fragmentController.onDestroy();

        LoginHelper.reset();
        OfflineGameManager.getInstance().clearCache();
        SoundEffectManager.getVoiceInstance().release();
        GiftSoundManager.getInstance().release();

        UpdateChecker.getInstance((Context) this).removeListener(this);

        MatchConfigManager.getInstance().stop();
        homeController.unregisterEventBus();

        SessionTracker.unregister(this);

        TencentSdkHelper.onDestroy(this);

        Log.e("ssssss","home activity destory called");
        AppActiveManager.getInstance().accumulateActiveTime();

        PingUtil.reset();
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        TencentSdkHelper.handleIntent(intent);
        ShareHelper.handleIntent(this, intent);

        Log.i("999","---->HomeActivity onNewIntent");
    }

    /**
     * Each step here is reversed in onResume: the resumed flag, the fragment pause, broadcast
     * polling and the season animation.
     */
    @Override
    protected void onPause() {
        super.onPause();

        TencentSdkHelper.onPause(this);
        Log.i("999","---->HomeActivity onPause");

        resumed = false;

        fragmentController.onPause();

        BroadcastManager.getInstance().stopPolling();

        // 暂停游戏
        homeView.getCenterPanelViewController().contentView.pauseSeasonAnim();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        TencentSdkHelper.onRestart(this);
        Log.i("999","---->HomeActivity onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        TencentSdkHelper.onResume(this);
        Log.i("999","---->HomeActivity onPause");
        resumed = true;

        fragmentController.onResume();

        // The visitor login popup shows at most once per time the flag is raised. It clears the
        // flag and stores today's day of the year with a play count of zero; on 1 February, for
        // example, that stores 32.
        if (PopupFlags.showVisitorLogin) {
            LoginDialog.show(this, "LP10", null);
            PopupFlags.showVisitorLogin = false;
            UserPrefs.getInstance().putInt("visitor_play_date", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            UserPrefs.getInstance().putInt("visitor_today_play_num", 0);
        }

        // The callback passed in lets the startup logic hide the first-charge view on the right
        // panel.
        HomeStartupManager.start(this, firstResume, () -> hideRightPanel());

        firstResume = false;

        EvaluateRewardManager.checkEvaluateReward();

        // 刷新红点状态
        if (homeView != null) {
            homeView.getTopPanelViewController().refreshSetting();
            homeView.getBottomPanelViewController().updateClanEntry();
            homeView.getBottomPanelViewController().refreshChatBadge();
            homeView.getBottomPanelViewController().refreshSocialIcon();

            // 启动游戏
            homeView.getCenterPanelViewController().contentView.resumeSeasonAnim();
        }

        // When the home view is shown, listeners get HomeResumeEvent and the broadcast is made
        // visible. If it is hidden but the broadcast popup is open, polling stopped by onPause is
        // restarted instead.
        if (isHomeShown()) {
            EventBus.getDefault().post(new HomeResumeEvent());
            BroadcastManager.getInstance().setBroadcastVisible(true);
            homeView.getRightPanelViewController().refreshFirstCharge();

        } else if (BroadcastManager.getInstance().isPopupVisible()) {
            // 启动轮询
            BroadcastManager.getInstance().restartPolling();
            BroadcastManager.getInstance().startPolling();
        }

        long localUserLastUpdateTime = UserPrefs.getInstance().getLong("last_update_user_info_time", 0);
        long currentTime = System.currentTimeMillis();
        // The threshold is 24 × 3600 × 1000 = 86,400,000 ms, or one day. A stored time 25 hours
        // old gives 90,000,000 and triggers the request. When nothing has been stored, the default
        // of 0 makes the difference the full current time, so the request is sent.
        if (currentTime - localUserLastUpdateTime > 24 * 3600 * 1000L) {
            Log.e("999","------>HomeActivity onResume, need refresh user info, time="+
                    (currentTime - localUserLastUpdateTime)/1000);
            // The cast selects the overload that takes a LoginCallback2, so the request is sent
            // with no callback.
            ProfileRequests.requestLoginInfo((LoginCallback2) null);
        }
        
        LinkedMeHelper.setImmediate(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        fragmentController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        fragmentController.onStop();

        TencentSdkHelper.onStop(this);
        Log.i("999","---->HomeActivity onStop");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTencentInitEvent(TencentInitEvent event) {
        // Repeats the Tencent platform login init from onCreate once the init event arrives on the
        // main thread.
        PlatformUtil.on("Tecent").useLogin().init(this, null);
        Log.i("999","---->HomeActivity onTencentInitEvent");
    }

    /**
     *显示主页碎片
     */
    public void showHomeFragment() {
        // Clears every open layer first so the home view ends up as the only one.
        fragmentController.clearAll();
        fragmentLayerManager.addFragment(homeView);
    }


    public void showOnlineDialog(CounterInfo counterInfo) {
        if (promptDialog == null) {
            promptDialog = new InviteDialogManager(this);
        }

        promptDialog.inviteUser(counterInfo);
    }

    /**
     * 关闭Activity
     */
    public void closeActivity() {
        finish();
    }

    final void hideRightPanel() {
        // The null check guards the callback passed to HomeStartupManager.
        if (homeView != null)
            homeView.getRightPanelViewController().getFirstChargeView().hide();
    }
}
