/*
 * Shows a full-screen dialog that animates a show value rising from currentShow to targetShow with
 * a progress bar, icon and title effects, then plays out rewards for any levels crossed on the
 * way. showIncreaseDialog sets the range, which resolves the level configs and, on a level-up,
 * queues each crossed level's rewards into pendingRewards and passes them to RewardDispatcher,
 * then posts the start 150 ms later. startShowAnimation runs a chain of posted tasks: icon
 * fade-in, increase animation, progress animation (split in two halves on a level-up), then
 * onShowAnimationEnd. From there the view walks pendingRewards one GeneralRewardView at a time, or
 * schedules a close in stepByStep mode, and in every case enables tap-to-close.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.show.ShowLevelConfig;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.CenterInsideLayout;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.show.ShowConfigHelper;
import com.talvavia.snake.module.reward.anim.RewardAnimations;
import com.talvavia.snake.module.reward.anim.RewardLottieAnimations;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.valuableDetail.ViewAnimations;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅力等级提升弹窗
 */
public class ShowIncreaseView extends DialogContainerView {

    /**
     * Level-up effect view; package-visible because ShowIncreaseViewIconListener shows, plays and
     * hides it directly.
     */
    LottieBaseView showLevelIncreaseView;
    /**
     * Set only by setShowRange when the target's level is above the current one; the icon
     * listener, startProgressAnimation and updateShowIcon all branch on it.
     */
    boolean levelUp = false;//等级提升
    private FrameLayout rewardBackground;
    private UserShowIconView showIconView;
    private LinearLayout contentLayout;
    private ProgressBarWithTextLayout progressBar;
    private ImageView fontImg;
    private LottieBaseView font;
    private TextView nextTv;   //点击关闭提示文字

    private int startShow;  //起始魅力值
    private int currentShow;  //当前魅力值
    private int targetShow;  //目标魅力值

    /**
     * The code treats a config's totalShow as the value where its level ends, so the current level
     * spans prevLevelConfig.totalShow to currentLevelConfig.totalShow; every progress label is an
     * offset and span inside such a range.
     */
    private ShowLevelConfig currentLevelConfig;// 当前魅力level 配置
    private ShowLevelConfig nextLevelConfig; //  目标魅力Level配置
    private ShowLevelConfig prevLevelConfig;// 上一个魅力level配置

    /**
     * One entry per crossed level that has rewards, in level order; showNextReward consumes it
     * from the front.
     */
    private List<List<RewardInfo>> pendingRewards = new ArrayList<>(); // 待显示的奖励列表
    /**
     * Turned on by showNextHint and by state restore; the background click handler closes the view
     * only while it is true.
     */
    private boolean closeOnClick = false; // 是否到了能够点击关闭的时候了
    private boolean stepByStep;  // 没有待显示的奖励时是否自动关闭

    private LottieBaseView lightBackground;   //光线背景
    private CenterInsideLayout contentBackgroundLayout;   //背景layout
    private View contentBackgroundImg;         //背景静态图
    private LottieBaseView contentBackground;   //背景动态光效
    private LottieBaseView showIncreaseView;   //增长动画

    /**
     * Views are inflated and bound here, but setShowRange must still run before
     * startShowAnimation, because the progress code dereferences the level configs it resolves.
     */
    public ShowIncreaseView(Context context) {
        super(context);

        initViews();
    }

    public static Dialog showIncreaseDialog(Context context, int startShow, int increase, final OnShowListener listener, boolean stepByStep) {
        final ShowIncreaseView showIncreaseView = new ShowIncreaseView(context);
        // Example: startShow 150 and increase 70 give currentShow 150 and targetShow 220; if 220
        // lies in a higher level than 150, levelUp is set and rewards are queued.
        showIncreaseView.setShowRange(increase, startShow, startShow + increase);
        showIncreaseView.setStepByStep(stepByStep);

        // Back key and outside taps do not dismiss this dialog; the dismiss callback stops the
        // sound ids the stages play, then forwards to the caller's listener when one was given.
        Dialog dialog = DialogBuilder.create()
                .setContentView(showIncreaseView).setMode(0).setBackKeyEnabled(false)
                .setWrapInMainView(true).setCancelableOnTouchOutside(false)
                .setOnDismissListener(new OnShowListener() {
                    @Override
                    public void onShow() {
                        // 停止音效
                        SoundEffectManager.getVoiceInstance().stopSound(144);
                        SoundEffectManager.getVoiceInstance().stopSound(143);
                        SoundEffectManager.getVoiceInstance().stopSound(145);
                        SoundEffectManager.getVoiceInstance().stopSound(142);

                        if (listener != null) {
                            listener.onShow();
                        }
                    }
                }).setTheme(R.style.dialog_full_black).build();

        // The animation chain starts 150 ms after the dialog is built, not inside this method.
        MainThreadExecutor.postDelayed(StartAnimRunnable.create(showIncreaseView), 150L);

        return dialog;
    }

    /**
     * 升级后的进度条动画
     */
    private void animateProgress(ShowLevelConfig config, int lastTotal, long duration) {
        // Run from LevelUpdateRunnable with config being the level just below the target's, so
        // config.totalShow is where the target level's bar starts. Example: level ends 100, 300
        // and 600, currentShow 250, targetShow 400: label becomes 100/300.
        if (ShowConfigHelper.getInstance().isMaxLevel(targetShow)) {
            progressBar.setAnimated(false);
            ShowLevelConfig levelConfig = ShowConfigHelper.getInstance().getLevelConfigByLevel(config.level - 1);
            // Max level: full bar, with the label measured against the span of config's own level.
            int levelCur = targetShow - levelConfig.totalShow;
            int levelTotal = config.totalShow - levelConfig.totalShow;
            progressBar.setProgress(String.format("%s/%s", levelCur, levelTotal), 100, 100);
        } else {
            int levelTotal = nextLevelConfig.totalShow - config.totalShow;
            int levelCur = targetShow - config.totalShow;
            progressBar.setAnimated(false);
            // Animation is off for this call, so the reset to zero of the old span is immediate
            // and the new fill starts from an empty bar.
            progressBar.setProgress(null, 0, lastTotal);
            progressBar.setAnimated(true);
            progressBar.setAnimDuration(duration);
            progressBar.setProgressAnimated(String.format("%s/%s", levelCur, levelTotal), 0, levelTotal, levelCur);
        }
    }

    /**
     * Static hooks let the posted Runnable classes reach private and instance methods of the view;
     * they add no logic of their own.
     */
    static void animateProgress(ShowIncreaseView view, ShowLevelConfig config, int lastTotal, long duration) {
        view.animateProgress(config, lastTotal, duration);
    }

    static void runRunnable(Runnable runnable) {
        runnable.run();
    }

    static void runSafely(Runnable runnable) {
        runnable.run();
    }

    static void showStartAnim(ShowIncreaseView view) {
        view.startShowAnimation();
    }

    /**
     * 启动动画
     */
    public void startShowAnimation() {
        // Each stage's sound id is stopped again in the dialog's dismiss callback.
        SoundEffectManager.getVoiceInstance().playSoundOnce(144);

        RewardLottieAnimations.playBackgroundLight(lightBackground);

        // 背景动效
        ShowIncreaseHelper.showDialogBackground(contentBackground, contentBackgroundImg);
        // 字体动效
        ShowIncreaseHelper.showTitle(font, fontImg, levelUp);

        /*
         * 后续动画编排
         */
        Runnable runnable = ShowCompleteRunnable.create(this);

        // The bar is drawn at currentShow without animation before the chain starts, so the later
        // animation begins from the starting value.
        refreshProgress();

        // Built inside-out: after 100 ms RunRunnable runs PlayIconAnimRunnable, whose fade-in
        // posts PlayLevelAnimRunnable 300 ms later, whose increase animation listener finally runs
        // ShowCompleteRunnable. Changing the nesting changes the order of the stages.
        postDelayed(RunRunnable.create(PlayIconAnimRunnable.create(this, PlayLevelAnimRunnable.create(this, runnable))), 100L);
    }

    /**
     * 魅力增长动画
     */
    final void playLevelAnimation(Runnable runnable) {
        SoundEffectManager.getVoiceInstance().playSoundOnce(142);

        // The listener receives the completion runnable and, on a level-up, holds it until the
        // level effect has ended.
        ShowIncreaseHelper.playIncreaseAnimation(showIncreaseView, new ShowIncreaseViewIconListener(this, runnable));
    }

    /**
     * 图标动画
     */
    final void playIconEffect(Runnable runnable) {
        showIconView.setVisibility(VISIBLE);
        RewardAnimations.playScaleFadeIn(showIconView, 300);

        SoundEffectManager.getVoiceInstance().playSoundOnce(145);

        // The 300 ms delay equals the 300 ms scale fade-in, so the increase animation starts as
        // the icon finishes appearing.
        postDelayed(RunnableInvoker.create(runnable), 300L);
    }

    /**
     * 开始进度条动画
     */
    final void startProgressAnimation() {
        // Called when the increase animation ends. Example: prev totalShow 100, current totalShow
        // 300 and currentShow 150 give levelCur 50 and levelTotal 200.
        int levelTotal = currentLevelConfig.totalShow - prevLevelConfig.totalShow;
        int levelCur = currentShow - prevLevelConfig.totalShow;
        //魅力等级提升
        if (levelUp) {
            // Level-up: the bar fills to the end of the current level with the old label (50/200
            // in the example), then 280 ms later, 200 ms of animation plus 80 ms,
            // LevelUpdateRunnable redraws it for the target level.
            SoundEffectManager.getVoiceInstance().playSoundOnce(143);
            // The level just below the target's; its totalShow is where the target level's bar
            // starts.
            ShowLevelConfig levelConfig = ShowConfigHelper.getInstance().getLevelConfigByLevel(nextLevelConfig.level - 1);
            progressBar.setAnimated(true);
            progressBar.setAnimDuration(200);
            // Passes the current offset and the remaining gap levelTotal - levelCur, so the fill
            // ends at levelTotal.
            progressBar.setProgressAnimated(String.format("%s/%s", levelCur, levelTotal), levelCur, levelTotal, levelTotal - levelCur);

            long duration = 200 + 80;
            postDelayed(LevelUpdateRunnable.create(this, levelConfig, levelTotal, 200), duration);
        } else if (ShowConfigHelper.getInstance().isMaxLevel(targetShow)) {
            // No level change and already at max level: a static full bar whose label is measured
            // against the span of prevLevelConfig's level.
            progressBar.setAnimated(false);
            ShowLevelConfig levelConfig = ShowConfigHelper.getInstance().getLevelConfigByLevel(prevLevelConfig.level - 1);
            int levelCurTemp = targetShow - levelConfig.totalShow;
            int levelTotalTemp = prevLevelConfig.totalShow - levelConfig.totalShow;
            progressBar.setProgress(String.format("%s/%s", levelCurTemp, levelTotalTemp), 100, 100);
        } else {
            SoundEffectManager.getVoiceInstance().playSoundOnce(143);

            // Same level, not max: animate from currentShow's offset to targetShow's offset inside
            // the level. In the example, targetShow 220 starts at 50, adds 70, and labels 120/200.
            levelCur = targetShow - prevLevelConfig.totalShow;
            progressBar.setAnimDuration(200);
            progressBar.setAnimated(true);
            progressBar.setProgressAnimated(String.format("%s/%s", levelCur, levelTotal), currentShow - prevLevelConfig.totalShow, levelTotal, levelCur - (currentShow - prevLevelConfig.totalShow));
        }
    }

    /**
     * 显示点击关闭提示
     */
    private void showNextHint() {
        // From here a tap on the background closes the view, even while rewards are still pending.
        closeOnClick = true;
        nextTv.setVisibility(VISIBLE);
        ViewAnimations.fadeIn(nextTv);
    }

    // 动画结束 - 显示下一个奖励或安排关闭
    final void onShowAnimationEnd() {
        // Pending rewards take precedence over stepByStep: the automatic close is scheduled only
        // when none remain.
        if (pendingRewards.size() > 0) {
            postDelayed(NextRewardRunnable.create(this), 600L);
        } else if (isStepByStep()) {
            postDelayed(CloseScheduleRunnable.create(this), 1200L);
        }

        showNextHint();
    }

    private boolean isStepByStep() {
        return stepByStep;
    }

    private void postClose() {
        postDelayed(CloseRunnable.create(this), 0L);
    }

    // 显示下一个奖励
    private void showNextReward() {
        // Hiding first leaves the reward dialog alone on screen; its dismiss listener re-enters
        // this method, so each pass removes one list, and the view closes when the queue is empty.
        setVisibility(GONE);

        if (pendingRewards.size() > 0) {
            // Removing from the front keeps level order, so lower levels' rewards appear first.
            List<RewardInfo> rewardList = pendingRewards.remove(0);

            GeneralRewardView.showRewardWithCallback(this.getContext(), rewardList, ShowIncreaseDismissListener.create(this));
        } else {
            close();
        }
    }

    final void onRewardDismissed() {
        showNextReward();
    }

    final void closeView() {
        close();
    }

    final void scheduleCloseAfter() {
        postClose();
    }

    final void showNextRewardAgain() {
        showNextReward();
    }

    /**
     * 设置魅力值范围
     *
     * @param startShow   起始值
     * @param currentShow 需要显示的当前魅力值
     * @param targetShow  动画结束时候的魅力值
     */
    public void setShowRange(int startShow, int currentShow, int targetShow) {
        this.startShow = startShow;
        this.targetShow = targetShow;
        this.currentShow = currentShow;
        // currentLevelConfig is looked up from currentShow, prevLevelConfig is the level below it,
        // and nextLevelConfig is looked up from targetShow.
        currentLevelConfig = ShowConfigHelper.getInstance().getLevelConfig(currentShow);
        prevLevelConfig = ShowConfigHelper.getInstance().getLevelConfigByLevel(currentLevelConfig.level - 1);
        nextLevelConfig = ShowConfigHelper.getInstance().getLevelConfig(targetShow);

        if (nextLevelConfig.level > currentLevelConfig.level) {
            // 等级提升
            levelUp = true;

            // Cleared before refilling, so the queue reflects only the levels crossed in this
            // range.
            pendingRewards.clear();

            List<ShowLevelConfig> levelConfigs = ShowConfigHelper.getInstance().getShowConfig().levelConfigs;
            // Walks list indices from the current level number up to, but not including, the
            // target's. Each config with a non-empty reward list is queued for display and passed
            // to RewardDispatcher.applyRewardList here, before any animation plays.
            for (int i = currentLevelConfig.level; i < nextLevelConfig.level; i++) {
                try {
                    ShowLevelConfig config = levelConfigs.get(i);

                    // 该等级没有奖励
                    if (config.reward == null || config.reward.size() <= 0) {
                        continue;
                    }

                    Log.e("devtrace", "show 升级的时候 有奖励：index = " + i + " level = " + config.level);

                    pendingRewards.add(config.reward);
                    RewardDispatcher.applyRewardList(config.reward);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //初始化view
    private void initViews() {
        inflate(getContext(), R.layout.reward_for_show_increase_view, this);

        // Taps on the background are ignored until closeOnClick is set, so the animation cannot be
        // cut short early.
        findViewById(R.id.general_reward_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOnClick) {
                    close();
                }
            }
        });

        rewardBackground = (FrameLayout) findViewById(R.id.general_reward_background);
        contentBackgroundLayout = (CenterInsideLayout) findViewById(R.id.general_reward_content_background_layout);
        contentBackgroundImg = findViewById(R.id.general_reward_content_background_img);
        contentBackground = (LottieBaseView) findViewById(R.id.general_reward_content_background);
        showIncreaseView = (LottieBaseView) findViewById(R.id.general_reward_show_increase_view);
        contentLayout = (LinearLayout) findViewById(R.id.general_reward_content_layout);
        showIconView = (UserShowIconView) findViewById(R.id.general_reward_show_icon_view);
        progressBar = (ProgressBarWithTextLayout) findViewById(R.id.general_reward_increase_pgb);
        fontImg = (ImageView) findViewById(R.id.general_reward_font_img);
        font = (LottieBaseView) findViewById(R.id.general_reward_font);
        nextTv = (TextView) findViewById(R.id.general_reward_next_tv);
        showLevelIncreaseView = (LottieBaseView) findViewById(R.id.general_reward_show_level_increase_view);
        lightBackground = (LottieBaseView) findViewById(R.id.general_reward_light_background);

        progressBar.setProgressBackgroundWithType(1);
        showIconView.setStyle(1);
    }

    /**
     * 刷新进度条
     */
    private void refreshProgress() {
        // The icon gets currentShow here and only switches to targetShow through updateShowIcon on
        // a level-up.
        progressBar.setAnimated(false);
        showIconView.setShowLevel(currentShow);

        // At max level the bar is drawn full, and the label uses the span of prevLevelConfig's
        // level, as in the other max-level branches.
        if (ShowConfigHelper.getInstance().isMaxLevel(currentShow)) {
            ShowLevelConfig levelConfig = ShowConfigHelper.getInstance().getLevelConfigByLevel(prevLevelConfig.level - 1);
            int levelCur = currentShow - levelConfig.totalShow;
            int levelTotal = prevLevelConfig.totalShow - levelConfig.totalShow;

            progressBar.setProgress(String.format("%s/%s", levelCur, levelTotal), 100, 100);
        } else {
            int levelCur = currentShow - prevLevelConfig.totalShow;
            int levelTotal = currentLevelConfig.totalShow - prevLevelConfig.totalShow;
            progressBar.setProgress(String.format("%s/%s", levelCur, levelTotal), levelCur, levelTotal);
        }
    }

    /**
     * 更新等级
     */
    final void updateShowIcon() {
        // Without a level-up the icon keeps the currentShow value set in refreshProgress.
        if (levelUp) {
            showIconView.setShowLevel(targetShow);
        }
    }

    // 恢复状态后允许点击关闭
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        closeOnClick = true;
    }

    public void setStepByStep(boolean stepByStep) {
        this.stepByStep = stepByStep;
    }
}
