/*
 * Centre panel of the home screen that holds the game-mode entry buttons. Construction inflates
 * the layout, wires one shared click listener and then sets icons and visibility.
 * OnlineBetaManager's beta flag picks the newer layout (entertainment and little-game entries) or
 * the older one (challenge, freedom, bounty). Guest login and unlock flags choose locked or
 * unlocked artwork, loaded from ConfigManager URLs with local drawables as placeholders. Clicks go
 * to static start methods that check guest login, forced update and unlock state in turn before
 * launching an activity. The endless best score comes from FriendRankCache, or is loaded when
 * missing.
 */
package com.talvavia.snake.module.home.main.viewController.center;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.config.HomeUiConfig;
import com.talvavia.snake.app.config.HomeUiConfigV2;
import com.talvavia.snake.helper.image.PlaceholderImageLoader;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.analytics.SessionTracker;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.update.UpdateChecker;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.littlegame.LittleGameManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.module.game.util.EndlessLimitModeStats;
import com.talvavia.snake.module.home.main.dialog.EntertainGameSelectDialog;
import com.talvavia.snake.module.home.main.dialog.HomeOffGameSelectDialog;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.robcoin.ui.guide.RobCoinUnlockView;

public class HomeCenterBtView extends LinearLayout {

    ImageView endlessIcon;
    TeamModeIconView teamModeIcon;
    ImageView lifeModeIcon;
    ImageView freedomIcon;
    RobCoinUnlockView robCoinUnlockView;
    private ImageView newTeamBetaIcon;
    ImageView entertainmentIcon;
    ImageView daojianIcon;
    /**
     * Used only to inflate the layout; both constructors assign it before initViews runs.
     */
    private Context context;

    /**
     * Shows the endless best score and is hidden when no positive score is known.
     */
    private TextView endlessRecordText;


    public HomeCenterBtView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HomeCenterBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    /**
     * The layout must be inflated into this view before any findViewById below, or those lookups
     * return null. Clipping is turned off so children can draw outside their bounds.
     */
    private void initViews() {
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(context).inflate(R.layout.home_content_view, this);
        endlessIcon = (ImageView) findViewById(R.id.home_endless_ic);
        endlessRecordText = (TextView) findViewById(R.id.home_endless_record_tv);
        teamModeIcon = (TeamModeIconView) findViewById(R.id.home_team_mode_ic);

        lifeModeIcon = (ImageView) findViewById(R.id.home_life_ic);
        freedomIcon = (ImageView) findViewById(R.id.home_freedom_ic);
        robCoinUnlockView = (RobCoinUnlockView) findViewById(R.id.home_robcoin_unlock);
        newTeamBetaIcon = (ImageView) findViewById(R.id.home_new_team_beta_iv);
        entertainmentIcon = (ImageView) findViewById(R.id.home_entertainment);
        daojianIcon = (ImageView) findViewById(R.id.home_daojian);

        endlessIcon.setOnClickListener(clickListener);
        teamModeIcon.setOnClickListener(clickListener);
        lifeModeIcon.setOnClickListener(clickListener);
        freedomIcon.setOnClickListener(clickListener);
        robCoinUnlockView.setOnClickListener(clickListener);
        daojianIcon.setOnClickListener(clickListener);
        entertainmentIcon.setOnClickListener(clickListener);

        // Sets the first artwork. refreshBetaState then replaces the team icon, and in the older
        // layout also the freedom icon, according to the lock state.
        refreshEntryIcons();

        ViewHelper.addTouchEffect(endlessIcon);
        ViewHelper.addTouchEffect(lifeModeIcon);
        ViewHelper.addTouchEffect(teamModeIcon);
        ViewHelper.addTouchEffect(freedomIcon);
        ViewHelper.addTouchEffect(robCoinUnlockView);
        ViewHelper.addTouchEffect(daojianIcon);
        ViewHelper.addTouchEffect(entertainmentIcon);

        refreshBetaState();
    }

    /**
     * Both branches load the freedom icon from the same free_icon_imgurl; only the endless, team
     * and challenge artwork differ between layouts. The team icon set here is always the locked
     * variant until refreshBetaState decides.
     */
    private void refreshEntryIcons() {
        boolean isNewUi = OnlineBetaManager.getInstance().isBetaFlag();
        HomeUiConfig homeUiConfig = ConfigManager.getInstance().config.homeUiConfig;
        HomeUiConfigV2 homeUiConfigV2 = ConfigManager.getInstance().config.homeUiConfigV2;

        if (isNewUi) {
            PlaceholderImageLoader.displayWithPlaceholder(endlessIcon, homeUiConfigV2.endless_home_icon.url, R.drawable.home_center_endless_v2);
            teamModeIcon.loadRankIcon(homeUiConfigV2.qualifying_home_icon.lock_url, R.drawable.home_center_team_lock_v2);
            PlaceholderImageLoader.displayWithPlaceholder(lifeModeIcon, homeUiConfigV2.excite_mode_icon.url, R.drawable.home_center_challenge_v2);
            PlaceholderImageLoader.displayWithPlaceholder(freedomIcon, homeUiConfig.free_icon_imgurl, R.drawable.home_freedom);
        } else {
            PlaceholderImageLoader.displayWithPlaceholder(endlessIcon, homeUiConfig.endless_icon_imgurl, R.drawable.home_center_endless);
            teamModeIcon.loadRankIcon(homeUiConfig.team_lock_icon_imgurl, R.drawable.home_center_team);
            PlaceholderImageLoader.displayWithPlaceholder(lifeModeIcon, homeUiConfig.life_home_icon, R.drawable.home_center_challenge);
            PlaceholderImageLoader.displayWithPlaceholder(freedomIcon, homeUiConfig.free_icon_imgurl, R.drawable.home_freedom);
        }
    }


    /**
     * isLock is true for guests or when endless is not unlocked. The team entry is also locked
     * while the team beta is closed, e.g. a logged-in user with endless unlocked but isBetaOpen
     * false still gets the locked team icon. The newer layout shows two entries in place of three
     * and skips the freedom and bounty refreshes.
     */
    public void refreshBetaState() {
        boolean isLock = LoginUserStore.isGuestLogin() || !OnlineBetaManager.getInstance().isEndlessUnlocked();
        Log.e("999", "------->OnlineBetaManage refreshBetaInfo, showLock=" + isLock + " isTeamBetaUser=" + OnlineBetaManager.getInstance().isBetaOpen() +
                " isFreedomBetaUser=" + OnlineBetaManager.getInstance().isFreeModeOpen());
        boolean isNewUi = OnlineBetaManager.getInstance().isBetaFlag();
        refreshTeamIcon(isLock || !OnlineBetaManager.getInstance().isBetaOpen(), isNewUi);
        // The endless record text is refreshed each time the lock state is reapplied.
        refreshRecordFromServer();
        HomeUiConfigV2 homeUiConfigV2 = ConfigManager.getInstance().config.homeUiConfigV2;
        if (isNewUi) {
            lifeModeIcon.setVisibility(GONE);
            freedomIcon.setVisibility(GONE);
            robCoinUnlockView.setVisibility(GONE);
            entertainmentIcon.setVisibility(VISIBLE);
            daojianIcon.setVisibility(VISIBLE);
            PlaceholderImageLoader.displayWithPlaceholder(entertainmentIcon, homeUiConfigV2.other_mode_home.url, R.drawable.home_entertainment);
            PlaceholderImageLoader.displayWithPlaceholder(daojianIcon, homeUiConfigV2.little_game_home.url, R.drawable.home_daojian);
        } else {
            daojianIcon.setVisibility(GONE);
            entertainmentIcon.setVisibility(GONE);
            lifeModeIcon.setVisibility(VISIBLE);
            freedomIcon.setVisibility(VISIBLE);
            robCoinUnlockView.setVisibility(VISIBLE);
            refreshFreedomIcon(isLock || !OnlineBetaManager.getInstance().isFreeModeOpen());
            refreshRobCoinIcon();
        }
    }


    /**
     * 刷新组队入口
     */
    private void refreshTeamIcon(boolean isOldUserLock, boolean isNewUi) {
        // Picks one of four URL and drawable pairs from the lock flag and the layout flag. For
        // example, locked in the old layout gives team_lock_icon_imgurl with
        // home_center_team_lock, and unlocked in the new layout gives qualifying_home_icon.url
        // with home_center_team_v2.
        HomeUiConfig homeUiConfig = ConfigManager.getInstance().config.homeUiConfig;
        HomeUiConfigV2 homeUiConfigV2 = ConfigManager.getInstance().config.homeUiConfigV2;

        int localImg = R.drawable.home_center_team;
        int localLockImg = R.drawable.home_center_team_lock;
        int localImgNewUi = R.drawable.home_center_team_v2;
        int localLockImgNewUi = R.drawable.home_center_team_lock_v2;
        String iconUrl = homeUiConfig.team_icon_imgurl;
        String lockIconUrl = homeUiConfig.team_lock_icon_imgurl;
        String iconNewUiUrl = homeUiConfigV2.qualifying_home_icon.url;
        String lockIconNewUiUrl = homeUiConfigV2.qualifying_home_icon.lock_url;
        teamModeIcon.loadRankIcon(isOldUserLock ? (isNewUi ? lockIconNewUiUrl : lockIconUrl) : (isNewUi ? iconNewUiUrl : iconUrl),
                isOldUserLock ? (isNewUi ? localLockImgNewUi : localLockImg) : (isNewUi ? localImgNewUi : localImg));
        // The season name and animation show only for an unlocked team entry;
        // setVisibilitySeasonView also starts or stops the animation to match.
        teamModeIcon.setVisibilitySeasonView(!isOldUserLock);
    }

    /**
     * 刷新自由模式入口
     */
    private void refreshFreedomIcon(boolean isOldUserLock) {
        HomeUiConfig homeUiConfig = ConfigManager.getInstance().config.homeUiConfig;
        int localImg = R.drawable.home_freedom;
        int localLockImg = R.drawable.home_freedom_lock;
        String iconUrl = homeUiConfig.free_icon_imgurl;
        String lockIconUrl = homeUiConfig.free_lock_icon_imgurl;
        // A true flag from the caller (guest, endless still locked, or free mode closed) selects
        // free_lock_icon_imgurl with home_freedom_lock.
        PlaceholderImageLoader.displayWithPlaceholder(freedomIcon, isOldUserLock ? lockIconUrl : iconUrl, isOldUserLock ? localLockImg : localImg);
    }

    /**
     * 刷新赏金模式入口
     */
    private void refreshRobCoinIcon() {
        HomeUiConfig homeUiConfig = ConfigManager.getInstance().config.homeUiConfig;
        OnlineBetaManager manager = OnlineBetaManager.getInstance();
        ImageView view = robCoinUnlockView.getRobCoinImageView();
        // Unlocked artwork needs all three conditions: the manager is available, the bounty mode
        // is unlocked and the login is not a guest. Any other case shows the lock icon.
        if (manager.isAvailable() && manager.isRobcoinUnlocked() && !LoginUserStore.isGuestLogin()) {
            UserPrefs prefs = UserPrefs.getInstance();
            boolean isUnlock = prefs.getBoolean("is_robcoin_unlocked", false);
            PlaceholderImageLoader.displayWithPlaceholder(view, homeUiConfig.robCoinIcon, R.drawable.home_center_robcoin);
            // The is_robcoin_unlocked preference makes the unlock animation play only the first
            // time the unlocked state is seen; once set it stays true, so later refreshes only
            // show the icon.
            if (!isUnlock) {
                robCoinUnlockView.playUnlock();
                prefs.putBoolean("is_robcoin_unlocked", true);
            }
        } else {
            PlaceholderImageLoader.displayWithPlaceholder(view, homeUiConfig.robCoinLockIcon, R.drawable.home_center_robcoin_lock);
        }
    }

    /**
     * startSeasonAnim does nothing while the season name is GONE, so for a locked team entry only
     * the record refresh has any effect.
     */
    public void resumeSeasonAnim() {
        teamModeIcon.startSeasonAnim();
        refreshRecordFromServer();
    }

    /**
     * Cancels and drops the animator, so a later resume builds a new one.
     */
    public void pauseSeasonAnim() {
        teamModeIcon.stopSeasonAnim();
    }

    private void refreshRecordFromServer() {
        // Uses the cached score for the current uid when present. Otherwise it loads the score,
        // and on error the text is left unchanged.
        UserScoreInfo info = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
        if (info == null) {
            // 刷新
            FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
                @Override
                public void onUserScore(@Nullable UserScoreInfo info, JsonObject jData) {
                     // info may be null here; refreshRecordText then hides the text.
                     refreshRecordText(info);
                }

                @Override
                public void onError(String error) {
                }
            });
        } else {
            refreshRecordText(info);
        }
    }

    private void refreshRecordText(UserScoreInfo info) {
        // Only a positive end_len shows the text, e.g. end_len 350 shows the record label followed
        // by 350, while null info or 0 hides it.
        int bestScore = 0;
        if (info != null) {
            bestScore = info.end_len;
        }

        if (bestScore > 0) {
            endlessRecordText.setVisibility(VISIBLE);
            endlessRecordText.setText("最高纪录：" + bestScore);
        } else {
            endlessRecordText.setVisibility(GONE);
        }
    }
    public static void startEndlessGame(Context context) {
        SessionTracker.getInstance().onEndlessModeEntered();
        // Game type 1 and the start time are set before GameActivity is launched. The limited-time
        // variant below differs only in type 2, its tracker call, its event name and the second
        // state argument (4 instead of 3).
        GameTimeFormatter.setGameType(1);
        EndlessLimitModeStats.recordGameStartTime();
        GameActivity.start(context);
        Analytics.trackEvent(context, "endless_game_count");

        GameConnect.getInstance().sendSingleGameState(1, 3);
    }

    public static void startLimitGame(Context context) {
        SessionTracker.getInstance().onTimedModeEntered();
        GameTimeFormatter.setGameType(2);
        EndlessLimitModeStats.recordGameStartTime();
        GameActivity.start(context);
        Analytics.trackEvent(context, "limit_game_count");

        GameConnect.getInstance().sendSingleGameState(1, 4);
    }

    public static void startLifeGame(Context context) {
        SessionTracker.getInstance().onChallengeModeEntered();
        // When isExciteStatDone is false the tutorial activity opens in place of AGameActivity;
        // both receive 8, and the tutorial also receives 2.
        if (LoginUserStore.isExciteStatDone()) {
            AGameActivity.start(ContextUtil.getActivity(context), 8);
        } else {
            ALifeTutorialActivity.start(ContextUtil.getActivity(context), 8, 2);
        }
        Analytics.trackEvent(context, "life_game_count");
    }

    public static void startFreedomGame(Context context) {
        // Checks run in order and stop at the first failure. Guests get the login dialog with
        // source LP00, and if checkForceUpdate returns true nothing more happens here. A closed
        // free mode shows a toast, and endless still locked shows the endless dialog with 1.
        // Otherwise enterOnline runs and then opens online mode 1.
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, "LP00", null);
        } else if (!UpdateChecker.getInstance(context).checkForceUpdate()) {
            if (OnlineBetaManager.getInstance().isFreeModeOpen()) {
                if (OnlineBetaManager.getInstance().isEndlessUnlocked()) {
                    OnlineBetaManager.getInstance().enterOnline(() -> { startOnlineGame(context); });
                } else {
                    OnlineBetaManager.getInstance().showEndlessDialog(context, 1);
                }
            } else {
                ToastUtil.show("功能正在内测，稍后开放");
            }
        }
    }



    /**
     * Uses the same check sequence as startFreedomGame but keys on isBetaOpen, with source LP02
     * and dialog argument 5. The caller's runnable is what enterOnline runs once entry is allowed.
     */
    public static void checkAndStartTeamGame(Context context, Runnable runnable) {
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, "LP02", null);
        } else if (!UpdateChecker.getInstance(context).checkForceUpdate()) {
            if (OnlineBetaManager.getInstance().isBetaOpen()) {
                if (OnlineBetaManager.getInstance().isEndlessUnlocked()) {
                    OnlineBetaManager.getInstance().enterOnline(runnable);
                } else {
                    OnlineBetaManager.getInstance().showEndlessDialog(context, 5);
                }
            } else {
                ToastUtil.show("功能正在内测，稍后开放");
            }
        }
    }

    /**
     * Follows the same check pattern with source LP03, but keys on isAvailable and
     * isRobcoinUnlocked and launches mode 7 directly, without enterOnline.
     */
    public static void startRobCoinGame(Context context) {
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, "LP03", null);
        } else if (!UpdateChecker.getInstance(context).checkForceUpdate()) {
            OnlineBetaManager manager = OnlineBetaManager.getInstance();
            if (manager.isAvailable()) {
                if (manager.isRobcoinUnlocked()) {
                    OGameActivity.startWithMode(context, 7);
                } else {
                    manager.showEndlessDialog(context, 7);
                }
            } else {
                ToastUtil.show("功能正在内测，稍后开放");
            }
        }
    }

    /**
     * One listener is shared by all seven entries. Dispatch compares the clicked view by identity
     * with the fields, so the fields must already point at the inflated children when clicks
     * arrive.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == endlessIcon) {
                Analytics.trackEvent(getContext(), "click_wujinmoshi");
                startEndlessGame(getContext());
            } else if (v == lifeModeIcon) {
                Analytics.trackEvent(getContext(), "click_tiaozhanmoshi_outer");
                // The challenge entry opens a selection dialog instead of calling startLifeGame.
                HomeOffGameSelectDialog.show(getContext());
            } else if (v == freedomIcon) {
                startFreedomGame(getContext());
            } else if (v == teamModeIcon) {
                Analytics.trackEvent(getContext(), "click_tuanzhanmoshi");
                Analytics.trackEvent(getContext(), "DL_tuanzhan");
                // Once the team checks pass, the runnable opens online mode 5.
                checkAndStartTeamGame(getContext(), () -> startSpecialOnlineMode());
            } else if (v == robCoinUnlockView) {
                Analytics.trackEvent(getContext(), "click_shangjinmoshi");
                Analytics.trackEvent(getContext(), "DL_shangjin");
                startRobCoinGame(getContext());
                // onShopEntered is recorded after startRobCoinGame returns, whichever branch it
                // took.
                SessionTracker.getInstance().onShopEntered();
            } else if (v == entertainmentIcon) {
                Analytics.trackEvent(getContext(), "click_yulemoshi");
                EntertainGameSelectDialog.show(getContext());
            } else if (v == daojianIcon) {
                Analytics.trackEvent(getContext(), "click_daojiandazuozhan");
                LittleGameManager.getInstance().launchGame(getContext(), 1);
            }
        }
        private void startSpecialOnlineMode() {
            OGameActivity.startWithMode(getContext(), 5);
        }

    };

    /**
     * Package-private entry that startFreedomGame calls once enterOnline allows it.
     */
    static void startOnlineGame(Context context) {
        OGameActivity.startWithMode(context, 1);
    }
}
