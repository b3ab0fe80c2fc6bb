/*
 * Runs the snake game screen. onCreate inflates the layout, links the surface view to the
 * joystick, info view and speed-up button, places the controls by a stored left/right preference,
 * hands the launch intent to IntentRouter and starts loading an interstitial ad. The lifecycle
 * callbacks drive the render thread and GameStateManager: onPause saves the surface state and
 * stops rendering, and onResume restarts rendering on every resume except the first one after
 * creation. showInterstitialAd keeps a persisted count of skipped chances to show an ad. Back must
 * be pressed twice within two seconds to leave.
 */
package com.talvavia.snake.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.talvavia.snake.R;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.AdStatsManager;
import com.talvavia.snake.helper.game.GameStateManager;
import com.talvavia.snake.helper.prefs.ConfigStore;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.social.ActivityResultDispatcher;
import com.talvavia.snake.module.exchange.apple.AppleExchanger;
import com.talvavia.snake.module.game.GameModeManager;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.game.init.GameInit;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.plugin.PluginConfigHandler;
import com.talvavia.snake.module.plugin.SnakeSurfaceView;
import com.talvavia.snake.module.router.IntentRouter;
import com.talvavia.snake.module.router.RouterCleanup;
import com.talvavia.snake.online.main.client.OnlineClient;

public class GameActivity extends BaseActivity {
    public static boolean firstGame = false;
    /**
     * -1 means the stored first_game flag has not been read yet in this process. Because both
     * fields are static, the flag is read once per process, and firstGame stays true for the whole
     * process even though the flag is written as 1 straight after the read.
     */
    private static int firstGameValue = -1;

    SnakeSurfaceView surfaceView;
    GameInfoView gameInfoView;
    RouletteView rouletteView;
    SpeedUpView speedUpButton;

    private Context context;

    private InterstitialAD interstitialAd;
    /**
     * Set in onCreate so that the first onResume does not call startRenderThread; each later
     * resume does.
     */
    private boolean skipNextResume = true;
    /**
     * Set by the listener's onADReceive and cleared once the ad is shown, so an ad is shown only
     * after a load has succeeded.
     */
    boolean adReceived = false;

    /**
     * 上次按下返回键的时间
     */
    private long lastBackPressTime = 0;

    /**
     * The context is cast to Activity after the start call, so a non-Activity context throws a
     * ClassCastException there.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GameActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Mirror of layoutControlsLeft: the joystick goes to the bottom-right. Its touch base is
     * screen width - viewWidth + centerOffset, for example 1920 - 400 + 200 = 1720. The 200dp
     * speed-up button goes to the bottom-left.
     */
    private void layoutControlsRight() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RouletteView.viewWidth, RouletteView.viewHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rouletteView.setLayoutParams(params);
        rouletteView.baseX = DensityUtil.getScreenWidth() - RouletteView.viewWidth + RouletteView.centerOffset; //设置摇杆基点位置

        RelativeLayout.LayoutParams paramBtn =
                new RelativeLayout.LayoutParams(DensityUtil.dpToPx(200.0F), DensityUtil.dpToPx(200.0F));
        paramBtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        speedUpButton.setLayoutParams(paramBtn);
    }

    /**
     * The joystick sits at the bottom-left with its touch base at centerOffset, and the speed-up
     * button sits at the bottom-right.
     */
    private void layoutControlsLeft() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RouletteView.viewWidth, RouletteView.viewHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rouletteView.setLayoutParams(params);
        rouletteView.baseX = RouletteView.centerOffset; //设置摇杆基点位置

        RelativeLayout.LayoutParams paramBtn =
                new RelativeLayout.LayoutParams(DensityUtil.dpToPx(200.0F), DensityUtil.dpToPx(200.0F));
        paramBtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        speedUpButton.setLayoutParams(paramBtn);
    }

    private void initLayout() {
    }

    /**
     * Adds one to the stored skip count and acts only when the count exceeds config_count. With
     * config_count 3 and a stored 3, newCount is 4, so it resets to 0 and shows the ad if one was
     * received, or else only reloads. A negative config_count never shows an ad, and the count
     * keeps growing.
     */
    public void showInterstitialAd() {
        int unShowCount = ConfigStore.getInstance().getInt("ad_unshow_count", 0);
        long config_count = AdStatsManager.getInstance().getConfigCount();
        int newCount = unShowCount + 1;
        Log.e("999", "------>GameActivity showAd unShowCount=" + newCount +
                " config_count=" + config_count + " Thread="+Thread.currentThread().getName());
        if (newCount > config_count && config_count >= 0) {
            newCount = 0;
            Log.e("999", "------>GameActivity showAd start isAdReceiced=" + adReceived);
            if (adReceived) {
                adReceived = false;
                AdStatsManager.getInstance().recordShow(1);
                this.interstitialAd.show();
                // Starts loading the next ad right away so that adReceived can become true again
                // before the next call.
                this.interstitialAd.loadAD();
            } else {
                this.interstitialAd.loadAD();
            }
        }
        // Written on every call, so the count persists across launches whether or not an ad was
        // shown.
        ConfigStore.getInstance().putInt("ad_unshow_count", newCount);
    }

    /**
     * 重置surface
     */
    public void resetSurface() {
        surfaceView.reset();
    }

    public void stopGame() {
        gameInfoView.reset();
        surfaceView.stop();

        // The state manager is paused after the surface stops.
        GameStateManager.getInstance().pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are offered to the dispatcher first and then to the router. Both always receive
        // the result.
        ActivityResultDispatcher.getInstance().onActivityResult(this, requestCode, resultCode, data);
        IntentRouter.onActivityResult(requestCode, resultCode, data);
    }

    public void exitGame() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // lastBackPressTime starts at 0, so the first press always shows the toast. A second press
        // within 2000 ms exits, while a later press only shows the toast again and restarts the
        // window.
        if ((currentTime - lastBackPressTime) > 2000) {
            Toast.makeText(SkApplication.getContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            exitGame();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("999", "---->GameActivity onConfigurationChanged newConfig=" + newConfig);
        // The activity handles configuration changes itself, so the surface is not recreated here;
        // adjustment is left to PluginConfigHandler.
        PluginConfigHandler.handleConfigChange(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.context = this;
        GameInit.init();
        surfaceView = (SnakeSurfaceView) findViewById(R.id.main_snake_surface_view);
        gameInfoView = (GameInfoView) findViewById(R.id.main_snake_game_info_view);

        rouletteView = (RouletteView) findViewById(R.id.main_roulette_view);
        speedUpButton = (SpeedUpView) findViewById(R.id.main_speedup_bt);
        surfaceView.setRouletteView(rouletteView);
        surfaceView.setG(gameInfoView);
        speedUpButton.setSurfaceView(surfaceView);

        // Only bottom alignment is set here; layoutControlsLeft or layoutControlsRight below
        // replaces these params.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RouletteView.viewWidth, RouletteView.viewHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rouletteView.setLayoutParams(params);

        initLayout();
        // Game mode 301 is set on every creation, replacing any mode left from an earlier game.
        GameModeManager.setGameMode(301);

        // Reset on each creation, since a new instance's surface has not started rendering through
        // onResume yet.
        skipNextResume = true;

        if (firstGameValue == -1) {
            firstGameValue = UserPrefs.getInstance().getInt("first_game", 0);
            UserPrefs.getInstance().putInt("first_game", 1);
            firstGame = (firstGameValue == 0 ? true : false);
        }

        Log.i("999", "------->GameActivity onCreate firstGame=" + firstGame);

        // The preference defaults to true, so the left layout is used until it is explicitly set
        // to false.
        if (UserPrefs.getInstance().getBoolean("is_operate_left", true)) {
            layoutControlsLeft();
        } else {
            layoutControlsRight();
        }

        IntentRouter.handleIntent(this, getIntent());

        interstitialAd = new InterstitialAD(this, "YOUR_APP_ID", "YOUR_AD_POS_ID");
        // Click and exposure only update counters; onADReceive is what makes showInterstitialAd
        // show the ad. A failed load only logs, and the next showInterstitialAd call retries.
        interstitialAd.setADListener(new AbstractInterstitialADListener() {
            public void onADClicked() {
                Log.i("999", "----->GameActivity onADClicked");
                AdStatsManager.getInstance().recordClick(1);
            }

            public void onADExposure() {
                Log.i("999", "----->GameActivity onADExposure");
                AdStatsManager.getInstance().recordExposure(1);
            }

            public void onADReceive() {
                Log.i("999", "----->GameActivity onADReceive");
                adReceived = true;
            }

            public void onNoAD(int i) {
                Log.i("999", "----->GameActivity LoadInterstitialAd Fail:" + i);
            }
        });
        // The first ad is requested at creation so it can be ready before the first
        // showInterstitialAd call.
        interstitialAd.loadAD();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The rank is 3 when the current game mode is 1 and 4 otherwise, and it is sent to the
        // online client with event code 2.
        int myRank = 1 == GameModeManager.getGameMode() ? 3 : 4;
        OnlineClient.getInstance().sendEvent(2, myRank);
        RouterCleanup.cleanup();
        AppleExchanger.clear();
        Log.i("999", "---->GameActivity onDestroy");
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentRouter.onNewIntent(intent);
        Log.i("999", "---->GameActivity onNewIntent");
    }

    protected void onPause() {
        super.onPause();

        // The state is saved before the render thread stops, so onResume can restore it when it
        // restarts the thread.
        surfaceView.saveState(); //记录当前状态
        surfaceView.stopRenderThread(); //停止渲染线程

        GameStateManager.getInstance().pause();

        IntentRouter.onPause(this);
        Log.i("999", "---->GameActivity onPause");
    }

    protected void onRestart() {
        super.onRestart();
        IntentRouter.onRestart(this);
        Log.i("999", "---->GameActivity onRestart");
    }

    protected void onResume() {
        super.onResume();
        IntentRouter.onResume(this);
        Log.i("999",
                "------->GameActivity onResume");
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            surfaceView.startRenderThread(); //开启渲染线程，恢复状态
        }

        // The state manager starts only when the surface has not been stopped, so a game ended
        // through stopGame stays paused after a resume.
        if (!surfaceView.isStopped()) {
            GameStateManager.getInstance().start();
        }
    }

    protected void onStop() {
        super.onStop();

        // Only notifies the router; BaseActivity.onStop has already called GameStopHelper.
        IntentRouter.onStop(this);
        Log.i("999", "---->GameActivity onStop");
    }
}
