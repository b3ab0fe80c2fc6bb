/*
 * Runs the interactive tutorial. onCreate shrinks the shared grid cell size, then links a GL
 * surface view and the roulette and speed-up controls to a GuidanceSequencer that steps through
 * scenes and receives the game status. Half a second after setup, a half-volume timer sound starts
 * and the sequencer advances. The exit button and back key pause both renderer and sequencer
 * behind a dialog that either resumes or leaves. Leaving first grants any cached rewards, then
 * restores the static game settings and finishes.
 */
package com.talvavia.snake.app.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.media.MusicPlayer;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.guidance.GuidanceGlSurfaceView;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.scene.GuidanceSequencer;
import com.talvavia.snake.module.game.guidance.ui.GuidanceCompleteView;
import com.talvavia.snake.module.game.guidance.ui.GuidanceContainerView;
import com.talvavia.snake.module.game.guidance.ui.GuidanceExitView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.List;

public class GameGuidanceActivity extends BaseActivity {

    public SpeedUpView speedUpView;
    public RouletteView rouletteView;

    public GuidanceContainerView guidanceContainer;

    /**
     * Player for the timer sound started by fadeOutScreen. It is released on pause, on destroy, on
     * completion and before rewards are shown.
     */
    private MusicPlayer guideTimer = new MusicPlayer();

    private View rootView;

    private ValueAnimator fadeAnimator;
    private GuidanceSequencer guidanceScene;

    private GuidanceGlSurfaceView guidanceSurfaceView;

    /**
     * Set once the timer sound has been started, so that onResume restarts it. Cleared on
     * completion and on destroy.
     */
    boolean pendingFade = false;

    ImageView exitButton;

    /**
     * 启动游戏引导界面
     */
    public static void start(Activity activity) {
        // Logs the entry event and loads the guide sound pool before launching, so the sounds are
        // ready when the activity starts. The pool is released in onDestroy or before rewards are
        // shown.
        Analytics.trackEvent(activity, "guidepageenterance");

        // 预先加载引导音效池
        SoundEffectManager.getGuideInstance().initSoundPoolAndLoadRest();
        Intent intent = new Intent(activity, GameGuidanceActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void initViews() {
        rootView = findViewById(R.id.guidance_root_view);
        guidanceSurfaceView = (GuidanceGlSurfaceView) findViewById(R.id.guidance_surface_view);
        speedUpView = (SpeedUpView) findViewById(R.id.guidance_speedup_bt);
        rouletteView = (RouletteView) findViewById(R.id.guidance_roulette_view);
        guidanceContainer = (GuidanceContainerView) findViewById(R.id.guidance_container_view);
        exitButton = (ImageView) findViewById(R.id.exit_guidance_bt);

        guidanceSurfaceView.setRouletteView(rouletteView);
        speedUpView.setSurfaceView(guidanceSurfaceView);

        setupFadeAnimator();

        // The sequencer gets onComplete as its completion callback. It is also registered as the
        // surface view's status callback and builds its scenes from the renderer and this
        // activity.
        guidanceScene = new GuidanceSequencer(onComplete);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RouletteView.viewWidth, RouletteView.viewHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rouletteView.setLayoutParams(layoutParams);

        boolean isLeft = GameInfoPrefs.getInstance().getBoolean("is_operate_left", true);
        if (isLeft) {
            layoutRouletteLeft();
        } else {
            layoutRouletteRight();
        }

        guidanceSurfaceView.setGameStatusCallback(guidanceScene);
        guidanceScene.buildScenes(guidanceSurfaceView.getGuidanceRender(), this);
        // 500 ms after setup, the timer sound starts and the sequencer moves to its next scene.
        MainThreadExecutor.postDelayed(() -> onGuidanceSkipped(), 500);

        exitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                showExitDialog();
            }
        });
    }

    private void setupFadeAnimator() {
        // The root alpha goes from 0 to 0.6 and back to 0 over 1600 ms at a linear rate, peaking
        // at 800 ms.
        fadeAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0, 0.6f, 0);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.setDuration(1600);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The renderer and sequencer are paused before the dialog opens. Confirming goes to
        // showRewardOrFinish, and cancelling goes to resumeGuidance, which undoes these steps.
        guidanceSurfaceView.getGuidanceRender().requestStarted(true);
        guidanceScene.pause();
        GuidanceExitView.show(this, () -> showRewardOrFinish(), () -> resumeGuidance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared static cell size used during the tutorial, set before the layout is inflated.
        // exitGuidance sets it back to 4.
        GameConfig.cellWidth = 1.5f;
        GameConfig.cellHeight = 1.5f;

        setContentView(R.layout.activity_game_guidance);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the guide sound pool loaded in start and stops the timer sound. Clearing
        // pendingFade stops any later path from restarting it.
        SoundEffectManager.getGuideInstance().release();
        pendingFade = false;
        cancelTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        guideTimer.release();

        // Scenes are paused and resumed only when the sequencer has a current one, and resume also
        // requires that scene to be active.
        if (guidanceScene.getCurrent() != null) {
            guidanceScene.getCurrent().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingFade) {
            fadeOutScreen();
        }
        if (guidanceScene.getCurrent() != null && guidanceScene.getCurrent().active) {
            guidanceScene.getCurrent().onResume();
        }
    }

    public void showExitButton() {
        exitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the fade as pending and starts the timer sound at half volume. The alpha animation
     * itself runs from startFadeAnimation.
     */
    public void fadeOutScreen() {
        pendingFade = true;
        guideTimer.playWithVolume(1, true, 0.5f);
    }

    public void startFadeAnimation() {
        // The animation is skipped while the sequencer is paused, as it is while the exit dialog
        // is open.
        if (!guidanceScene.isPaused()) {
            fadeAnimator.start();
        }
    }

    public void exitGuidance() {
        // Stops continuous GL rendering and resets the shared static game settings before
        // finishing. The cell size goes from the 1.5 set in onCreate back to 4.
        guidanceSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        GameConfig.speedFactor = 1.0f;
        GameConfig.cellWidth = 4f;
        GameConfig.cellHeight = 4f;
        GuidanceRender.ROTATE_SPEED = 100;

        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Completion callback handed to the sequencer. It stops the timer sound, clears pendingFade so
     * a later resume does not restart it, hides the exit button and shows the completion view.
     * Dismissing that view clears cached rewards and exits.
     */
    Runnable onComplete = new Runnable() {

        @Override
        public void run() {
            cancelTimer();
            pendingFade = false;
            exitButton.setVisibility(View.INVISIBLE);
            GuidanceCompleteView.show(GameGuidanceActivity.this, () -> finishGuidance());
        }

        final void finishGuidance() {
            RewardCache.getInstance().clearRewards();
            exitGuidance();
        }
    };

    final void cancelTimer() {
        guideTimer.release();
    }

    /**
     * Same corner placement and margin rule as the game screen. The roulette goes bottom-right
     * with its screen centre stored in centerX, and the 200dp speed-up button goes bottom-left,
     * 40dp further left than the margin.
     */
    private void layoutRouletteRight() {
        int margin = getRouletteMargin();
        int width = RouletteView.viewWidth;
        int height = RouletteView.viewHeight;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = margin;
        rouletteView.setLayoutParams(layoutParams);
        rouletteView.centerX = DensityUtil.getScreenWidth() - RouletteView.viewWidth - margin + RouletteView.centerOffset;

        width = DensityUtil.dpToPx(200);
        height = DensityUtil.dpToPx(200);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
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
     * Wide-screen margin: screen width plus navigation bar height, divided by screen height. At a
     * ratio of 2 or more the margin is 8% of that width, otherwise 0. For example, (2340 + 0) /
     * 1080 ≈ 2.17 gives (int) 187.2 = 187.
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

    final void onGuidanceSkipped() {
        fadeOutScreen();
        guidanceScene.advance();
    }

    /**
     * Runs when the reward view closes. It clears the cached rewards before leaving, as
     * onComplete's path does.
     */
    final void onGuidanceCompleted() {
        RewardCache.getInstance().clearRewards();
        exitGuidance();
    }

    final void showRewardOrFinish() {
        // Cached rewards decide how the tutorial exits. If any are cached, the timer and guide
        // sounds stop and the reward view opens, exiting after it closes. With a null or empty
        // list the tutorial exits at once and the cache is left unchanged.
        List<RewardInfo> rewards = RewardCache.getInstance().rewards;

        if (rewards != null && rewards.size() > 0) {
            cancelTimer();
            SoundEffectManager.getGuideInstance().release();

            GeneralRewardView.showRewardInstant(this, rewards, false, () -> onGuidanceCompleted());
        } else {
            exitGuidance();
        }
    }

    /**
     * Undoes showExitDialog in reverse order. The sequencer resumes first, then the renderer gets
     * requestStarted(false), the opposite of the true sent when the dialog opened.
     */
    final void resumeGuidance() {
        guidanceScene.resume();
        guidanceSurfaceView.getGuidanceRender().requestStarted(false);
    }
}
