/*
 * Dialog content that presents one chip reward and, for skin and effect chips, the collection
 * progress of the item it belongs to. show binds the reward, builds a full-screen dialog that
 * ignores the back key and outside touches, plays a sound and posts the enter step 150 ms later.
 * Later steps are posted runnables with fixed delays: startEnterAnimation plays the burst, title
 * and frame and reveals the item; prepareEnterAnimation hides them; playIncreaseAnimation shows
 * the progress panel. Two fields carry state across steps: shouldClose gates closing on a
 * background tap, and progress, set only when a model was bound, picks the increase or the dismiss
 * branch.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.reward.anim.RewardAnimations;
import com.talvavia.snake.module.reward.anim.RewardLottieAnimations;
import com.talvavia.snake.module.reward.base.RewardItemWholeView;

public class ValuableMaterialView extends DialogContainerView {

    private LinearLayout wholeLayout;
    private LinearLayout contentLayout;
    private View contentBackgroundImage;
    private LottieBaseView contentBackground;
    private RelativeLayout starLayout;
    private SkinStarView starView;
    private TextView wholeNameText;
    private AutoGifImageView wholeImage;
    private TextView materialNameText;
    private ProgressBarWithTextLayout increaseProgress;
    private LottieBaseView increaseImage;
    private FrameLayout wholeImageLayout;
    private LinearLayout wholeProgressLayout;
    private LottieBaseView fontAnimation;
    public ImageView fontImage;
    private LottieBaseView fontLight;
    RewardItemWholeView itemView;
    private LottieBaseView maskAnimation;
    private LottieBaseView lightBackground;
    private TextView nextText;
    /**
     * Stays false until the item has faded in, so early taps on the background do nothing.
     */
    boolean shouldClose = false;
    private RewardInfo rewardInfo;
    private CollectProgress progress;
    /**
     * Passed to the title and title-light animations.
     */
    private boolean fullReveal = false;


    public ValuableMaterialView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Returns null and shows nothing when rewardInfo is null. Binding happens before the dialog is
     * built, so progress is already decided when the later steps run.
     */
    public static Dialog show(Context context, RewardInfo rewardInfo, boolean fullReveal, OnShowListener dismissListener) {
        if (rewardInfo == null) return null;
        ValuableMaterialView view = new ValuableMaterialView(context);
        view.setRewardInfo(rewardInfo, fullReveal);
        Dialog dialog = DialogBuilder.create()
                .setContentView(view)
                .setMode(0)
                .setBackKeyEnabled(false)
                .setWrapInMainView(true)
                .setCancelableOnTouchOutside(false)
                .setTheme(R.style.dialog_full_black)
                .setOnDismissListener(dismissListener)
                .build();
        SoundEffectManager.getVoiceInstance().playSoundOnce(126);
        MainThreadExecutor.postDelayed(MaterialEnterRunnable.create(view), 150);
        return dialog;
    }

    /**
     * Must run before any animation step, because bindData sets progress, which
     * prepareEnterAnimation reads to choose its branch.
     */
    private void setRewardInfo(RewardInfo rewardInfo, boolean fullReveal) {
        this.rewardInfo = rewardInfo;
        this.fullReveal = fullReveal;
        bindData();
    }

    private void initViews() {
        inflate(getContext(), R.layout.reward_valuable_material_detail_view, this);

        // Taps on the backdrop close the dialog only once shouldClose is set, either by the enter
        // step or by state restore.
        findViewById(R.id.general_reward_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldClose) {
                    close();
                }
            }
        });
        contentBackground = findViewById(R.id.general_reward_content_background);
        contentBackgroundImage = findViewById(R.id.general_reward_content_background_img);

        fontAnimation = findViewById(R.id.general_reward_font);
        fontImage = findViewById(R.id.general_reward_font_img);
        fontLight = findViewById(R.id.general_reward_font_light);

        contentLayout = findViewById(R.id.general_reward_content_layout);
        wholeLayout = findViewById(R.id.general_reward_whole_layout);
        starLayout = findViewById(R.id.general_reward_star_layout);
        increaseImage = findViewById(R.id.general_reward_increase_img);
        nextText = findViewById(R.id.general_reward_next_tv);

        lightBackground = findViewById(R.id.general_reward_light_background);
        maskAnimation = findViewById(R.id.general_reward_mask);
        wholeImageLayout = findViewById(R.id.general_reward_whole_img_layout);
        wholeProgressLayout = findViewById(R.id.general_reward_whole_progress_layout);
        itemView = findViewById(R.id.general_reward_item_layout);

        wholeNameText = findViewById(R.id.general_reward_whole_name_tv);
        wholeImage = findViewById(R.id.general_reward_whole_img);
        starView = findViewById(R.id.general_reward_star_lview);

        materialNameText = findViewById(R.id.general_reward_material_name_tv);
        increaseProgress = findViewById(R.id.general_reward_increase_pgb);
        increaseProgress.setProgressBackgroundWithType(1);
    }


    /**
     * Every reward type fills the item view, but only skin chips and effect chips go on to look up
     * a model, count owned copies and build progress. Any other type returns early with progress
     * left null, so the dismiss branch is taken later.
     */
    private void bindData() {
        itemView.setData(rewardInfo);
        AppearanceArticleBaseModel skinModel = null;
        if (rewardInfo.type == RewardInfo.REWARD_SKIN_CHIP) {
            skinModel = SkinManager.getInstance().getSkinModel(rewardInfo.skinId, rewardInfo.num);
        } else if (rewardInfo.type == RewardInfo.REWARD_EFFECT_CHIP) {
            skinModel = KillStyleCache.getInstance().getKillStyleModel(rewardInfo.skinId, rewardInfo.num);
        } else {
            return;
        }
        // If the model cannot be found, the increase animation is played on the next pass of the
        // message queue without a model.
        if (skinModel == null) {
            deferBind();
            return;
        }
        int skinCount = 0;
        if (rewardInfo.type == RewardInfo.REWARD_SKIN_CHIP) {
            // Fully qualified because the imported SkinManager is the cache class used for the
            // model lookup above; counts come from the store one.
            skinCount = com.talvavia.snake.model.store.item.SkinManager.getInstance().countByType(skinModel.getId());
        } else if (rewardInfo.type == RewardInfo.REWARD_EFFECT_CHIP) {
            skinCount = KillStyleManager.getInstance().countByType(skinModel.getId());
        }

        wholeNameText.setText(skinModel.getDisplayName());
        wholeImage.loadGif(skinModel.getGoodInfoModel().getImgurl());
        // With zero or one owned copy the star row is hidden; otherwise the level and count are
        // drawn. getInfo() must be a LookBaseModel here or the cast throws.
        if (skinCount <= 1) {
            starView.setVisibility(GONE);
        } else {
            starView.setStars(((LookBaseModel) skinModel.getInfo()).getLevel(), skinCount);
        }
        // The label is the reward name followed by a fixed suffix.
        materialNameText.setText(rewardInfo.name + "收集进度提升");
        increaseProgress.setAnimated(true);
        // A non-null progress is what later sends prepareEnterAnimation down the increase branch.
        progress = CollectProgress.create(skinModel);
    }
    /**
     * Clears the entry content: title, title light, frame and item are faded or shrunk away. After
     * 200 ms it posts the increase step if progress exists, otherwise the dismiss step.
     */
    void prepareEnterAnimation() {
        /**
         * 关闭标题
         */
        ViewAnimations.fadeOutLottie(fontAnimation);
        fontImage.setVisibility(GONE);
        ViewAnimations.fadeOutLottie(fontLight);

        /**
         * 关闭内容
         */
        ViewAnimations.fadeOutLottie(contentBackground);
        contentBackgroundImage.setVisibility(GONE);
        /**
         * 关闭框内部
         */
        ViewAnimations.fadeOutLottie(lightBackground);
        ViewAnimations.shrinkOut(itemView);
        if (progress != null) {
            postDelayed(MaterialIncreaseRunnable.create(this), 200);
        } else {
            postDelayed(MaterialDismissRunnable.create(this), 200);
        }
    }

    /**
     * A zero delay still runs the increase step later from the message queue, not inside bindData;
     * progress stays null on this path.
     */
    private void deferBind() {
        postDelayed(MaterialIncreaseRunnable.create(this), 0);
    }
    void dismissView() {
        close();
    }

    /**
     * Shows the whole-item panel: arrow animation, sound, name label, progress bar, image and next
     * hint. The bar is filled only when progress exists, so a pass without a model leaves it as it
     * was. Ends by posting the scheduling step 150 ms later.
     */
    void playIncreaseAnimation() {
        wholeLayout.setVisibility(VISIBLE);
        RewardAnimations.playLottie(increaseImage, "lottie/general_reward/material_increase_arrow/data.json", "lottie/general_reward/material_increase_arrow/images");
        SoundEffectManager.getVoiceInstance().playSoundOnce(128);
        ViewAnimations.fadeSlideIn(materialNameText);

        ViewAnimations.fadeIn(wholeProgressLayout);
        if (progress != null) {
            increaseProgress.setProgress(progress.getProgressText(), progress.getProgress()[0], progress.getProgress()[1]);
        }
        ViewAnimations.fadeScaleIn(wholeImageLayout);

        // Set visible first so the fade-in that follows can be seen.
        nextText.setVisibility(VISIBLE);
        ViewAnimations.fadeIn(nextText);

        postDelayed(MaterialScheduleRunnable.create(this), 150);
    }

    void scheduleIncreaseAnimation() {
        // Holds the finished panel on screen for 1.5 s before the finish step runs.
        postDelayed(MaterialFinishRunnable.create(this), 1500);
    }
    void dismissAfterAnimation() {
        close();
    }


    /**
     * Static form of startEnterAnimation that takes the view as an argument.
     */
    static void triggerEnterAnimation(ValuableMaterialView view) {
        view.startEnterAnimation();
    }


    /**
     * Starts the burst, title, title light and frame together; the item waits 200 ms so it appears
     * after the frame begins.
     */
    public void startEnterAnimation() {
        /**
         * 爆炸
         */
        maskAnimation.setSpeed(0.6f);
        RewardLottieAnimations.playMaskBang(maskAnimation, lightBackground);
        /**
         * 标题出来
         */
        RewardLottieAnimations.showFontTitle(fontAnimation, fontImage, fullReveal);
        /**
         * 标题光晕出来
         */
        RewardLottieAnimations.playFontLight(fontLight, fullReveal);
        /**
         * 背景框出来
         */
        RewardLottieAnimations.showDialogContent(contentBackground, contentBackgroundImage);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Made visible before the 250 ms fade so the fade is seen. Closing by tap is
                // enabled only from this point, and the next step follows one second later.
                itemView.setVisibility(VISIBLE);
                RewardAnimations.fadeIn(itemView, 250);
                shouldClose = true;

                postDelayed(ValuableMaterialRunnable.create(ValuableMaterialView.this), 1000);
            }
        }, 200);
    }

    /**
     * Final delegate to prepareEnterAnimation, giving callers a name that subclasses cannot
     * override.
     */
    final void hideAndPrepare() {
        prepareEnterAnimation();
    }




    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // After a state restore, the backdrop tap closes the view at once instead of waiting for
        // the enter step to set the flag.
        shouldClose = true;
    }
}
