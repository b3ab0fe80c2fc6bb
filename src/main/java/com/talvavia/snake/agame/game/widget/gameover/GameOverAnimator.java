/*
 * Drives the game-over entrance. A linear ValueAnimator runs for 1300 ms toward a progress of 1.1,
 * and on each frame applyProgress passes that value to per-element functions. Each function maps
 * its own window of progress to translation, alpha or scale. Views are looked up by id from the
 * AGameOverView in the constructor, so the panel's layout must already be inflated. Every function
 * clamps below and above its window, so any progress value leaves its views in a defined state.
 */
package com.talvavia.snake.agame.game.widget.gameover;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

/**
 * 结束界面的动画控制器
 */
public class GameOverAnimator {
    private AGameOverView overView;

    private View titleLayout;
    private ImageView lightImage;
    private ImageView wingCenterImage;// 翅膀中心动画
    private ImageView wingLeftImage;// 左边翅膀
    private ImageView wingRightImage;// 右边翅膀
    private TextView titleText;

    private LinearLayout scoreNumLayout;
    private ImageView newRecordTip;
    private RelativeLayout liveTimeLayout;
    private TextView liveTimeText;
    private RelativeLayout coinLayout;
    private TextView coinNumText;
    private TextView coinWeekNumText;
    private ImageView skinPreview;
    private LinearLayout showButton;
    private LinearLayout returnButton;
    private LinearLayout restartButton;
    private View allButtons;

    private LinearLayout contentLayout;

    public GameOverAnimator(AGameOverView view) {
        overView = view;
        bindViews();
    }

    /**
     * Lookups are made inside the game-over panel's own view tree.
     */
    private View findById(int viewId) {
        return overView.findViewById(viewId);
    }

    private void bindViews() {
        // 内容
        contentLayout = (LinearLayout) findById(R.id.agame_over_content_lay);
        titleLayout = findById(R.id.game_over_view_title_layout);
        lightImage = (ImageView) findById(R.id.agame_over_light_img);
        wingLeftImage = (ImageView) findById(R.id.agame_over_wing_l_img);
        wingRightImage = (ImageView) findById(R.id.agame_over_wing_r_img);
        wingCenterImage = (ImageView) findById(R.id.agame_over_wing_c_img);
        titleText = (TextView) findById(R.id.game_over_view_title);


        scoreNumLayout = (LinearLayout) findById(R.id.agame_info_over_score_num);
        newRecordTip = (ImageView) findById(R.id.game_over_new_record_tip_view);
        liveTimeLayout = (RelativeLayout) findById(R.id.agame_info_over_live_time_lay);
        liveTimeText = (TextView) findById(R.id.agame_info_over_live_time_tv);
        coinLayout = (RelativeLayout) findById(R.id.agame_info_over_coin_lay);
        coinNumText = (TextView) findById(R.id.agame_info_over_coin_num);
        coinWeekNumText = (TextView) findById(R.id.agame_info_over_coin_week_num);
        skinPreview = (ImageView) findById(R.id.game_over_skin_preview);

        showButton = (LinearLayout) findById(R.id.agame_over_show);
        returnButton = (LinearLayout) findById(R.id.agame_over_return);
        restartButton = (LinearLayout) findById(R.id.agame_over_restart);
        allButtons = findById(R.id.agame_over_all_button);
    }

    // 0.1-0.3 图片由小变大
    // 0.25-0.35 标题展示
    // 0.25-0.35 翅膀展示
    // 0.55-0.75 实力时长
    // 0.7-0.9 币数字
    // 0.9-1.1 按钮

    private void applyProgress(float progress) {
        // Each call sets a different set of views, so their order does not matter.
        animateSkinPreview(progress);
        animateWingCenter(progress);
        animateWings(progress);
        animateLight(progress);
        animateLiveTime(progress);
        animateCoin(progress);
        animateButtons(progress);
    }

    private void animateSkinPreview(float progress) {
        // Slides the preview in from 155 dp on the right over progress 0 to 0.2; at 0.1, trans is
        // 0.5, so the offset is half of that distance.
        int prepareDis = DensityUtil.dpToPx(155.0f);
        float trans = Float.compare(progress, 0.2f) < 0 ? progress / 0.2f : 1f;
        skinPreview.setTranslationX((1.0f - trans) * prepareDis);
    }

    private void animateWingCenter(float progress) {
        float scale;
        // Grows from 0 to an overshoot of 1.1 between 0.1 and 0.3, then settles back to 1 by 0.4;
        // for example 0.2 gives 0.55 and 0.35 gives 1.05.
        if (Float.compare(progress, 0.1f) < 0) {
            scale = 0;
        } else if (Float.compare(progress, 0.3f) < 0) {
            scale = ((progress - 0.1f) / 0.2f) * 1.1f;
        } else if (Float.compare(progress, 0.4f) < 0) {
            scale = 1 + ((0.4f - progress) / 0.1f) * 0.1f;
        } else {
            scale = 1;
        }

        RankViewHelper.setScale(wingCenterImage, scale);
    }

    // 0.25-0.45
    private void animateWings(float progress) {
        //0.25-0.35 变大，并由透明变实心
        float translateX;
        float alpha;
        // Wings are hidden before 0.25, then appear fully opaque at once. translateX moves from
        // -80 dp to +20 dp by 0.35 (0.3 gives -30 dp), then back to 0 by 0.45. The left wing uses
        // the negated value, so the two wings move as mirror images.
        if (Float.compare(progress, 0.25f) < 0) {
            translateX = 0;
            alpha = 0;
        } else if (Float.compare(progress, 0.35f) < 0) {
            float initValue = DensityUtil.dpToPx(-80.0f);
            float deltaValue = DensityUtil.dpToPx(100f) * ((progress - 0.25f) / 0.1f);
            translateX = initValue + deltaValue;
            alpha = 1f;
        } else if (Float.compare(progress, 0.45f) < 0) {
            translateX = DensityUtil.dpToPx(20.0f) * ((0.45f - progress) / 0.1f);
            alpha = 1f;
        } else {
            translateX = 0;
            alpha = 1f;
        }


        wingLeftImage.setAlpha(alpha);
        wingRightImage.setAlpha(alpha);
        wingLeftImage.setTranslationX(-translateX);
        wingRightImage.setTranslationX(translateX);
    }

    // 0.25-0.35 圆形由小变大，并由光变实心
    private void animateLight(float progress) {
        float alpha;
        float scale;
        // Alpha jumps to 1 at 0.25 while scale grows from 0.3 to 1 by 0.35 (0.3 gives 0.65); the
        // title layout follows the same values.
        if (Float.compare(progress, 0.25f) < 0) {
            alpha = 0;
            scale = 0.3f;
        } else if (Float.compare(progress, 0.35f) < 0) {
            alpha = 1f;
            scale = 0.3f + 0.7f * ((progress - 0.25f) / 0.1f);
        } else {
            alpha = 1f;
            scale = 1f;
        }

        lightImage.setAlpha(alpha);
        RankViewHelper.setScale(lightImage, scale);

        titleLayout.setAlpha(alpha);
        RankViewHelper.setScale(titleLayout, scale);
    }

    // 0.55-0.75 由右侧进入
    private void animateLiveTime(float progress) {
        float alpha;
        float x;
        // Before 0.55 the offset is 0 but the layout is transparent. From 0.55 to 0.75 it fades in
        // while sliding from 530 dp on the right; at 0.65 the alpha is 0.5 and the offset is 265
        // dp.
        if (Float.compare(progress, 0.55f) < 0) {
            alpha = 0;
            x = 0;
        } else if (Float.compare(progress, 0.55f + 0.2f) < 0) {
            alpha = (progress - 0.55f) / 0.2f;
            x = DensityUtil.dpToPx(530.0f) * (1.0f - alpha);
        } else {
            alpha = 1f;
            x = 0;
        }

        liveTimeLayout.setAlpha(alpha);
        liveTimeLayout.setTranslationX(x);
    }

    // 0.7-0.9
    private void animateCoin(float progress) {
        // coin
        float alpha;
        float x;
        if (Float.compare(progress, 0.7f) < 0) {
            alpha = 0;
            x = 0;
        } else if (Float.compare(progress, 0.7f + 0.2f) < 0) {
            alpha = (progress - 0.7f) / 0.2f;
            x = DensityUtil.dpToPx(530.0f) * (1.0f - alpha);
        } else {
            alpha = 1f;
            x = 0;
        }

        coinLayout.setAlpha(alpha);
        coinLayout.setTranslationX(x);
        coinWeekNumText.setAlpha(alpha);
        coinWeekNumText.setTranslationX(x);
    }

    // 0.9-1.1 由透明变实心
    private void animateButtons(float progress) {
        float alpha;
        // Fades from 0.9 to full opacity at 1.1, the animator's end value; the new-record tip
        // fades with the buttons, while showResult decides whether it is visible at all.
        if (Float.compare(progress, 0.9f) < 0) {
            alpha = 0;
        } else if (Float.compare(progress, 0.9f + 0.2f) < 0) {
            alpha = (progress - 0.9f) / 0.2f;
        } else {
            alpha = 1f;
        }

        allButtons.setAlpha(alpha);
        newRecordTip.setAlpha(alpha);
    }

    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animator is built with ofFloat, so the animated value is a boxed Float.
            float progress = (float) valueAnimator.getAnimatedValue();
            applyProgress(progress);
        }
    };

    public void playEnterAnimation(final AnimatorEndListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.1f).setDuration(1300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                // Applying 1.1 again on finish leaves every view at its final values, whatever
                // progress the last frame reported.
                applyProgress(1.1f);
                if (listener != null) {
                    listener.onAnimationFinished(animation);
                }
            }
        });
        animator.start();
    }
}
