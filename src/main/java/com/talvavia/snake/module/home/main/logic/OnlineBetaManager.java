/*
 * Lazily created singleton that holds the online-mode config (betaInfo) and the player's best
 * endless score, which gate team, free and bounty play. The constructor restores the score from
 * UserPrefs and the config from the JSON saved under "beta_info.a". Network fetches replace the
 * config and save it again. Unlock checks compare maxEndlessScore with thresholds in betaInfo, and
 * changes are announced with TimestampHolder events, sticky when they come from a fetch. A changed
 * mode version or an accepted server switch resets GameConnect's match connection.
 */
package com.talvavia.snake.module.home.main.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ApiExpireConfig;
import com.talvavia.snake.helper.dialog.v1.DialogSmallTextContentBuilder;
import com.talvavia.snake.helper.dialog.v1.DialogSmallTextContentFragment;
import com.talvavia.snake.helper.media.BuildEnv;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.module.home.main.event.TimestampHolder;
import com.talvavia.snake.module.home.main.viewController.center.HomeCenterBtView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.MiscApi;
import com.talvavia.snake.module.network.handler.config.ServerConfigHandler;
import com.talvavia.snake.module.network.handler.config.ServerConfigHandler.ConfigCallback;
import com.talvavia.snake.module.network.handler.config.ServerConfigHandler.OnlineConfig;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.online.main.render.GameConnect;

import org.greenrobot.eventbus.EventBus;

public class OnlineBetaManager {

    /**
     * reset() sets this back to null, so the next getInstance builds a new manager and reloads
     * score and config from storage.
     */
    private static OnlineBetaManager instance = null;
    /**
     * These values are compared with team.state and mixed.state to decide whether a mode is open.
     */
    private static int STATE_OPEN = 1;
    private static int STATE_LOCKED = 2;

    public static boolean enabled = false;
    private static boolean isOvertimeSwitchOn() {
        return SnakePrefs.getInstance().getBoolean("overtime_switch", false);
    }

    /**
     * Starts as a fresh OnlineConfig so the getters below have an object to read before any stored
     * or fetched config arrives; each load replaces it whole.
     */
    OnlineConfig betaInfo = new OnlineConfig();
    private int maxEndlessScore = 0;
    /**
     * Starting at 0 means the first refreshBetaInfo call is always past the expiry window and
     * fetches.
     */
    private long lastFetchTime = 0;
    private OnlineBetaManager() {
        initLocalBetaInfo();
    }

    public static OnlineBetaManager getInstance() {
        if (instance == null) {
            instance = new OnlineBetaManager();
        }
        return instance;
    }

    /**
     * Marks team play unlocked at most once, and only for non-guest users when team state is open
     * and the endless score has reached mixed.scoreLimit; the event lets listeners refresh.
     */
    public static void checkTeamUnlock(Context context) {
        if (LoginUserStore.isGuestLogin()) return;
        if (UserPrefs.getInstance().getBoolean("is_team_unlocked", false)) return;
        if (OnlineBetaManager.getInstance().isBetaOpen()) {
            if (OnlineBetaManager.getInstance().isEndlessUnlocked()) {
                UserPrefs.getInstance().putBoolean("is_team_unlocked", true);
                EventBus.getDefault().post(new TimestampHolder());
            }
        }
    }

    /**
     * Applies a remote switch only when "platform" equals 2, and when "client_version" is present
     * it must equal this app's version exactly or the method returns without resetting anything.
     * "mode_version" is read only inside that version block, so {"platform":2} alone just resets
     * the match connection. Any parse or type error is caught, printed and reported.
     */
    public static void applyServerSwitch(String remoteConfigStr) {
        try {
            JsonObject configJson = new JsonParser().parse(remoteConfigStr).getAsJsonObject();
            if (!(configJson.has("platform") && configJson.get("platform").getAsInt() == 2)) return;
            if (configJson.has("client_version")) {
                String buildVersion = configJson.get("client_version").getAsString();
                if (!TextUtils.equals(buildVersion, AppInfo.getClientVersion())) {
                    return;
                }
                if (configJson.has("mode_version")) {
                    int liveVersion = configJson.get("mode_version").getAsInt();
                    OnlineBetaManager.getInstance().betaInfo.team.useModeVersion = liveVersion;
                }
            }
            GameConnect.getInstance().resetMatchConnection();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
    }

    /**
     * Overwrites the httpsSwitch flag in memory only; the saved JSON is unchanged, so a later
     * fetch or restore replaces it.
     */
    public static void setExtraFlag(boolean onlineFlag) {
        OnlineBetaManager.getInstance().betaInfo.feature.httpsSwitch = onlineFlag;
    }

    static void openHomeCenter(Context context, View view) {
        HomeCenterBtView.startEndlessGame(context);
    }

    public static void reset() {
        instance = null;
    }


    /**
     * Does nothing outside debug builds; when it flips the stored switch it also resets the match
     * connection so the new mode takes effect.
     */
    public static void toggleOvertime() {
        if (BuildEnv.isDebugBuild()) {
            SnakePrefs.getInstance().setBoolean("overtime_switch", !isOvertimeSwitchOn());
            GameConnect.getInstance().resetMatchConnection();
        }
    }

    public static boolean isPerfMonitorEnabled() {
        OnlineBetaManager manager = OnlineBetaManager.getInstance();
        return manager.betaInfo.feature.uploadFrame;
    }

    public static boolean isRetryEnabled() {
        OnlineBetaManager manager = OnlineBetaManager.getInstance();
        return manager.betaInfo.feature.tcpProxy;
    }

    public static boolean isHttpDnsEnabled() {
        OnlineBetaManager manager = OnlineBetaManager.getInstance();
        return manager.betaInfo.feature.httpdns;
    }

    public static boolean isHttpsEnabled() {
        OnlineBetaManager manager = OnlineBetaManager.getInstance();
        return manager.betaInfo.feature.httpsSwitch;
    }

    /**
     * Score first, then config: a missing or empty saved string keeps the default config, and a
     * malformed one is caught and printed, leaving the default in place.
     */
    private void initLocalBetaInfo() {
        maxEndlessScore = UserPrefs.getInstance().getInt("max_endless_score", 0);
        Log.i("999", "---------->OnlineBetaManage initLocalBetaInfo maxEndlessLength=" + maxEndlessScore);
        try {
            String localBetaStr = LocalStorage.getString("beta_info.a");
            if (!TextUtils.isEmpty(localBetaStr)) {
                JsonObject localBetaJO = new JsonParser().parse(localBetaStr).getAsJsonObject();
                ServerConfigHandler.parseOnlineConfig(localBetaJO, new ConfigCallback() {
                    @Override
                    public void onLoaded(OnlineConfig fetchedInfo, String originStr) {
                        betaInfo = fetchedInfo;
                        Log.i("999", "---------->OnlineBetaManage initLocalBetaInfo onClosePayWindow, result=" + originStr);
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ever raises the stored best score; lower results are ignored.
     */
    public void updateMaxScore(int newScore) {
        if (newScore > maxEndlessScore) {
            maxEndlessScore = newScore;
            UserPrefs.getInstance().putInt("max_endless_score", maxEndlessScore);
        }
    }

    /**
     * Mode 7 quotes happyScoreLimit, while mode 1 and every other mode quote mixed.scoreLimit; the
     * button opens an endless game so the player can reach the score.
     */
    public void showEndlessDialog(Context context, int modeType) {
        String content;
        if (modeType == 7) {
            content = "无尽模式达到" + betaInfo.happyScoreLimit + "分，解锁赏金模式";
        } else if (modeType == 1) {
            content = "无尽模式达到" + betaInfo.mixed.scoreLimit + "分，解锁自由模式";
        } else {
            content = "无尽模式达到" + betaInfo.mixed.scoreLimit + "分，解锁与好友一起玩的团战模式";
        }
        DialogSmallTextContentFragment dialog = new DialogSmallTextContentBuilder().withTitle("提示").withContent(content).withContext(context).withButtonText("去完成").withClickListener(v -> OnlineBetaManager.openHomeCenter(context, v)).build();
        dialog.setContextGravity(Gravity.CENTER);
        dialog.centerContent();
        dialog.setTextSize(context.getResources().getDimension(R.dimen.text_normal_size));
        dialog.init();
    }


    /**
     * The first call also sets the team-unlocked flag whatever the score, and the action runs on
     * first and later calls alike.
     */
    public void enterOnline(Runnable action) {
        boolean clicked = UserPrefs.getInstance().getBoolean("is_enter_online", false);
        if (clicked) {
            if (action != null) action.run();
        } else {
            // 第一次点击网络游戏
            if (!UserPrefs.getInstance().getBoolean("is_team_unlocked", false)) {
                // 在第一次点在团战那一次，没有解锁
                UserPrefs.getInstance().putBoolean("is_team_unlocked", true);
            }
            UserPrefs.getInstance().putBoolean("is_enter_online", true);
            if (action != null) action.run();
        }
    }

    /**
     * Unlike refreshBetaInfo, this fetch ignores the expiry window, leaves lastFetchTime unchanged
     * and never resets the match connection.
     */
    public void fetchBetaInfo() {
        MiscApi.fetchRemoteConfig(new ConfigCallback() {
            @Override
            public void onLoaded(OnlineConfig fetchedInfo, String originStr) {
                betaInfo = fetchedInfo;
                LocalStorage.putString("beta_info.a", originStr);
                EventBus.getDefault().postSticky(new TimestampHolder());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    public void refreshBetaInfo() {
        // The configured value is multiplied by 1000 to compare with millisecond clock time, so
        // 300 means a 300000 ms window.
        int expireTime = ApiExpireConfig.Config_api.get_beta_state * 1000;
        if (System.currentTimeMillis() - this.lastFetchTime > expireTime || betaInfo == null) {
            MiscApi.fetchRemoteConfig(new ConfigCallback() {
                @Override
                public void onLoaded(OnlineConfig fetchedInfo, String originStr) {
                    lastFetchTime = System.currentTimeMillis();
                    // The old mode version is read before betaInfo is replaced, and the connection
                    // is reset only when the new config carries a different one.
                    int oldVersion = betaInfo.team.useModeVersion;
                    boolean versionUpdated = fetchedInfo.team.useModeVersion != oldVersion;
                    betaInfo = fetchedInfo;
                    LocalStorage.putString("beta_info.a", originStr);
                    EventBus.getDefault().postSticky(new TimestampHolder());

                    if (versionUpdated) {
                        GameConnect.getInstance().resetMatchConnection();
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    public void fetchMaxScore() {
        FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(UserScoreInfo userScoreInfo, JsonObject rawUserScore) {
                // Takes the server's endless score as is, even when it is lower than the local
                // best, unlike updateMaxScore.
                maxEndlessScore = userScoreInfo.end_len;
                UserPrefs.getInstance().putInt("max_endless_score", maxEndlessScore);
                EventBus.getDefault().postSticky(new TimestampHolder());
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    public boolean isBetaOpen() {
        return (betaInfo.team.state == STATE_OPEN);
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isFreeModeOpen() {
        return betaInfo.mixed.state == STATE_OPEN;
    }

    public boolean isBetaFlag() {
        return betaInfo.homeIcon;
    }

    public boolean isEndlessUnlocked() {
        // The endless and free-mode unlocks share the same threshold, mixed.scoreLimit.
        return maxEndlessScore >= betaInfo.mixed.scoreLimit;
    }

    public boolean isRobcoinUnlocked() {
        return maxEndlessScore >= betaInfo.happyScoreLimit;
    }

    public OnlineConfig.ExciteConfig getBetaRewardConfig() {
        return betaInfo.excite;
    }

    public int getFreeModeScore() {
        return betaInfo.mixed.scoreLimit;
    }

    public boolean isOvertimeMode() {
        // True in debug builds with the stored overtime switch on, or in any build when the
        // server's team mode version equals 21010.
        return (BuildEnv.isDebugBuild() && isOvertimeSwitchOn()) || betaInfo.team.useModeVersion == 21010;
    }

    /**
     * This method only reads "is_robcoin_unlocked" and never writes it, so while that flag is
     * false each call that finds the score high enough posts the event again.
     */
    public void unlockRobcoin() {
        boolean unlocked = UserPrefs.getInstance().getBoolean("is_robcoin_unlocked", false);
        if (unlocked) return;

        if (OnlineBetaManager.getInstance().isRobcoinUnlocked()) {
            EventBus.getDefault().post(new TimestampHolder());
        }
    }

    public boolean isChipShopEnabled() {
        return betaInfo.feature.showCrystal;
    }
}
