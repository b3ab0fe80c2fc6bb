/*
 * Hosts the single-player snake game. onCreate links the surface view to the roulette, info and
 * speed-up views, puts the roulette and speed-up controls in opposite bottom corners following the
 * stored left/right preference, and records whether this is the first game. Pause and resume save
 * and restore the surface view's countdown and release and restart sound, while the Tencent SDK
 * and share helper receive result and intent events. Leaving takes two back presses within two
 * seconds, then reports a game state and finishes.
 */
package com.talvavia.snake.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.helper.media.MusicPlayer;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.lib.plugin.SnakeSurfaceView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.TencentSdkHelper;
import com.talvavia.snake.online.main.render.GameConnect;
import com.welib.share.ShareHelper;

public class GameActivity extends BaseActivity {

    /**
     * Static sentinel: -1 means the stored first-game flag has not been read in this process yet.
     * After the first read it holds the stored value, so the check in onCreate runs once per
     * process.
     */
    private static int firstGameState = -1;
    /**
     * True when the value read by the first onCreate in the process was 0, which is also the
     * result when nothing is stored.
     */
    public static boolean firstGame = false;

    SnakeSurfaceView snakeSurfaceView;
    GameInfoView gameInfoView;
    RouletteView rouletteView;
    SpeedUpView speedUpView;

    private Context context;

    /**
     * Lets onResume tell the resume that follows onCreate apart from later ones.
     */
    private boolean firstResume = true;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MusicPlayer eventHelper = new MusicPlayer();

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows it.
     */
    private long lastBackPressTime = 0;

    /**
     * 启动游戏界面
     */
    public static void start(Context context) {
        // The context is cast to Activity, so callers must pass one. Request code 1000 routes the
        // result back to the caller's onActivityResult.
        Intent intent = new Intent(context, GameActivity.class);
        ((Activity) context).startActivityForResult(intent, 1000);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void layoutRouletteRight() {
        int margin = getRouletteMargin();
        int width = RouletteView.viewWidth;
        int height = RouletteView.viewHeight;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = margin;
        rouletteView.setLayoutParams(layoutParams);
        // centerX is the roulette centre in screen pixels. With screen width 1080, view width 400,
        // margin 0 and centerOffset 200, it is 1080 - 400 - 0 + 200 = 880.
        rouletteView.centerX = DensityUtil.getScreenWidth() - RouletteView.viewWidth - margin + RouletteView.centerOffset;

        width = DensityUtil.dpToPx(200);
        height = DensityUtil.dpToPx(200);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The button sits 40dp further left than the margin, so with margin 0 the left margin is
        // -40dp.
        layoutParams1.leftMargin = margin - DensityUtil.dpToPx(40);
        speedUpView.setLayoutParams(layoutParams1);
    }

    private void layoutRouletteLeft() {
        int margin = getRouletteMargin();
        int width = RouletteView.viewWidth;
        int height = RouletteView.viewHeight;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = margin;
        rouletteView.setLayoutParams(layoutParams);
        rouletteView.centerX = RouletteView.centerOffset + margin;

        width = DensityUtil.dpToPx(200);
        height = DensityUtil.dpToPx(200);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.rightMargin = margin;
        speedUpView.setLayoutParams(layoutParams1);
    }

    /**
     * Returns a side margin for very wide screens. The width used here includes the navigation bar
     * height. A width-to-height ratio of 2 or more gives 8% of that width, otherwise the margin is
     * 0. For example, (2030 + 130) / 1080 = 2.0 gives (int) 172.8 = 172, while (1920 + 0) / 1080 ≈
     * 1.78 gives 0.
     */
    private int getRouletteMargin() {
        int margin = 0;
        int nav = DensityUtil.getNavigationBarHeight(this);
        int sw = DensityUtil.getScreenWidth() + nav;
        int sh = DensityUtil.getScreenHeight();

        // 宽高比不小于 2 的屏幕留出边距
        if (1.0F * sw / sh >= 2) {
            margin = (int) (sw * 0.08f);
        }

        Log.e("999", "------>getRouletteMargin sw=" + sw + " nav=" + nav + " sh=" + sh + " rate=" + (1.0F * sw / sh) + " margin=" + margin);
        return margin;
    }

    private void init() {

    }

    /**
     * Resets the info panel and the surface view's game, then restarts looped playback on the
     * music player.
     */
    public void restartGame() {
        gameInfoView.reset();
        snakeSurfaceView.restartGame();
        eventHelper.playLooped(1, true);
    }

    /**
     * 变换方向
     */
    public void onGameStep(int direction) {
        snakeSurfaceView.setDirection(direction);
        eventHelper.playLooped(1, true);
    }

    /**
     * 退出游戏界面
     */
    public void exitGame() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Game mode 1 is reported as 3 and any other mode as 4, sent with state 2 after finish has
        // been requested.
        int mode = 1 == GameTimeFormatter.getGameMode() ? 3 : 4;
        GameConnect.getInstance().sendSingleGameState(2, mode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Tencent SDK and the share helper after BaseActivity's dispatcher has
        // seen them.
        TencentSdkHelper.onActivityResult(requestCode, resultCode, data);

        ShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 需要按两次才能退出游戏
        long now = System.currentTimeMillis();
        // Presses more than 2000 ms apart only show the hint and restart the window. A press at
        // t=0 shows the hint, one at t=1500 exits, and one at t=2500 would show the hint again.
        if (now - lastBackPressTime > 2000) {
            // 第一次返回
            Toast.makeText(SkApplication.getInstance(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        } else {
            // 第二次返回
            exitGame();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("999", "---->GameActivity onConfigurationChanged newConfig=" + newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        snakeSurfaceView = (SnakeSurfaceView) findViewById(R.id.main_snake_surface_view);
        gameInfoView = (GameInfoView) findViewById(R.id.main_snake_game_info_view);
        rouletteView = (RouletteView) findViewById(R.id.main_roulette_view);
        speedUpView = (SpeedUpView) findViewById(R.id.main_speedup_bt);

        // Gives the surface view the roulette and info views, and gives the speed-up button the
        // surface view, so these views can reach each other.
        snakeSurfaceView.setRouletteView(rouletteView);
        snakeSurfaceView.setGameInfoView(gameInfoView);
        speedUpView.setSurfaceView(snakeSurfaceView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RouletteView.viewWidth, RouletteView.viewHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rouletteView.setLayoutParams(layoutParams);

        init();

        GameTimeFormatter.setMode(301);
        firstResume = true;

        // Reads the stored flag once per process and immediately stores 1. Only the first launch
        // on a store without the flag sees 0 and sets firstGame.
        if (-1 == firstGameState) {
            firstGameState = GameInfoPrefs.getInstance().getInt("first_game", 0);

            GameInfoPrefs.getInstance().setInt("first_game", 1);

            firstGame = (0 == firstGameState ? true : false);
        }

        Log.i("999", "------->GameActivity onCreate firstGame=" + firstGame);

        // The stored preference, defaulting to left, picks the roulette's side; the speed-up
        // button goes to the other side.
        if (GameInfoPrefs.getInstance().getBoolean("is_operate_left", true)) {
            layoutRouletteLeft();
        } else {
            layoutRouletteRight();
        }

        PlatformUtil.on("Tecent").useLogin().init(GameActivity.this, null);

        // The interstitials get their resume step and the banner shows while this activity lives;
        // onDestroy destroys both.
        AdHelper.pauseAd(this);
        AdHelper.showBanner(this);

        ClickAudioHelper.getInstance().suppressAudio(rouletteView);
        ClickAudioHelper.getInstance().suppressAudio(speedUpView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginHelper.clear();

        Log.i("999", "---->GameActivity onDestroy");

        eventHelper.release();

        AdHelper.resumeAd(this);
        AdHelper.hideBanner(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TencentSdkHelper.handleIntent(intent);

        ShareHelper.handleIntent(this, intent);

        Log.i("999", "---->GameActivity onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The countdown is cancelled before it is saved, so the saved value is the one onResume
        // later loads and restarts. Sound effects and the music player are released while the game
        // is paused.
        snakeSurfaceView.cancelCountdown();
        snakeSurfaceView.saveCountdown();

        TencentSdkHelper.onPause(this);

        Log.i("999", "---->GameActivity onPause");

        SoundEffectManager.getSfxInstance().release();

        eventHelper.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TencentSdkHelper.onRestart(this);

        Log.i("999", "---->GameActivity onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TencentSdkHelper.onResume(this);

        Log.i("999", "------->GameActivity onResume");

        // The first resume after onCreate has no saved countdown to load. Each later resume
        // reloads the countdown and restarts it.
        if (firstResume) {
            firstResume = false;
        } else {
            snakeSurfaceView.loadCountdown();
            snakeSurfaceView.restartCountdown();
        }

        // Sound effects released in onPause are loaded again for the current mode. Looped playback
        // resumes only while the surface view has not sent its result.
        SoundEffectManager.getSfxInstance().preloadSounds(GameTimeFormatter.getGameMode());

        if (!snakeSurfaceView.isResultSent()) {
            eventHelper.playLooped(1, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TencentSdkHelper.onStop(this);

        Log.i("999", "---->GameActivity onStop");
    }

}
