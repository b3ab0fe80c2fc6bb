/*
 * Runs the steps of the reward dialog's show sequence. Each step either plays a Lottie animation
 * through RewardAnimations from fixed asset paths or, when GlobalSwitch.isEnabled() is true, skips
 * the animation and only changes visibility. Some steps chain: when the mask bang ends the
 * background light starts, and when the valuable bang ends the show view is swapped for the
 * looping repeat view. Callers learn about timing through AnimatorEndListener, which some paths
 * call with a null Animator after a fixed delay rather than when an animation ends.
 */
package com.talvavia.snake.module.reward.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.model.store.GlobalSwitch;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.reward.base.RewardItemWholeView;

public class RewardLottieAnimations {

  /**
   * Plays the light on an endless loop through the three-argument playLottie, and does nothing at
   * all while the switch is on.
   */
  public static void playBackgroundLight(LottieBaseView bgLightView) {
    if (!GlobalSwitch.isEnabled()) {
      String bgLightAnimName = "lottie/general_reward/background_light/data.json";
      String bgLightImagesFolder = "lottie/general_reward/background_light/images";
      RewardAnimations.playLottie(bgLightView, bgLightAnimName, bgLightImagesFolder);
    }
  }

  public static void showDialogContent(final LottieBaseView animView, View dialogContent) {
    showDialogContent(animView, dialogContent, GlobalSwitch.isEnabled());
  }

  /**
   * In share mode only the static content is made visible. Otherwise the Lottie plays once in
   * animView and dialogContent is left untouched. The two-argument overload reads the switch at
   * call time.
   */
  public static void showDialogContent(
      LottieBaseView animView, View dialogContent, boolean shareMode) {
    if (shareMode) {
      dialogContent.setVisibility(View.VISIBLE);
    } else {
      String animName = "lottie/general_reward/dialog_normal_content/js002.json";
      String imageFolder = "lottie/general_reward/dialog_normal_content/images";
      RewardAnimations.playLottie(animView, animName, imageFolder, null);
    }
  }

  public static void showFontTitle(LottieBaseView fontItem, ImageView font, boolean isLucky) {
    showFontTitle(fontItem, font, isLucky, GlobalSwitch.isEnabled());
  }

  /**
   * In share mode a static drawable is shown in font. Otherwise the matching Lottie plays once in
   * fontItem. In both modes isLucky chooses between the two title assets.
   */
  public static void showFontTitle(
      LottieBaseView fontItem, ImageView font, boolean isLucky, boolean shareMode) {
    if (shareMode) {
      font.setVisibility(View.VISIBLE);
      if (isLucky) {
        font.setImageResource(R.drawable.reward_font_lucky);
      } else {
        font.setImageResource(R.drawable.reward_font_congra);
      }
    } else {
      if (isLucky) {
        RewardAnimations.playLottie(
            fontItem,
            "lottie/general_reward/font_super_lucky/ncxyzi.json",
            "lottie/general_reward/font_super_lucky/images",
            null);
      } else {
        RewardAnimations.playLottie(
            fontItem,
            "lottie/general_reward/font_congra/js01.json",
            "lottie/general_reward/font_congra/images",
            null);
      }
    }
  }

  /**
   * With the switch on, both views are hidden and the background light never starts. Otherwise the
   * bang plays once and the light starts only after it ends.
   */
  public static void playMaskBang(LottieBaseView maskBangView, final LottieBaseView bgLightView) {
    if (GlobalSwitch.isEnabled()) {
      maskBangView.setVisibility(View.GONE);
      bgLightView.setVisibility(View.GONE);
    } else {
      String maskBangAnimName = "lottie/general_reward/dialog_mask_bang/js001.json";
      String maskBangImagesFolder = "lottie/general_reward/dialog_mask_bang/images";

      RewardAnimations.playLottie(
          maskBangView,
          maskBangAnimName,
          maskBangImagesFolder,
          new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
              // playBackgroundLight reads the switch again here, so the light is skipped if the
              // switch was turned on while the bang played.
              playBackgroundLight(bgLightView);
            }
          });
    }
  }

  /**
   * With the switch off, the repeat loop starts at alpha 0 under the one-shot show animation. When
   * the show animation ends, the show view is hidden and the loop made opaque, so the loop takes
   * over without starting again. rewardItemLayout is changed only in the switch-on path.
   */
  public static void playValuableShow(
      final LottieBaseView valShowView,
      final LottieBaseView valRepeatView,
      final View rewardItemLayout) {
    if (GlobalSwitch.isEnabled()) {
      rewardItemLayout.setVisibility(View.VISIBLE);
    } else {
      valRepeatView.setVisibility(View.VISIBLE);
      valRepeatView.setAlpha(0.f);
      RewardAnimations.playLottie(
          valRepeatView,
          "lottie/general_reward/reward_valuable_show_dialog/wt02.json",
          "lottie/general_reward/reward_valuable_show_dialog/images");
      RewardAnimations.playLottie(
          valShowView,
          "lottie/general_reward/reward_valuable_show_dialog/wt01.json",
          "lottie/general_reward/reward_valuable_show_dialog/images",
          new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
              valShowView.setVisibility(View.GONE);
              valRepeatView.setAlpha(1f);
            }
          });
    }
  }

  /**
   * The listener fires after a fixed delay of 350ms, or 200ms with the switch on, whether or not
   * the bang has ended. It receives a null Animator. The end of the bang swaps the show view for
   * the looping repeat view.
   */
  public static void playValuableBang(
      final LottieBaseView valShowView,
      final LottieBaseView valRepeatView,
      final AnimatorEndListener listener) {
    long taskDelayMs = 350;
    if (GlobalSwitch.isEnabled()) {
      taskDelayMs = 200;
      valShowView.setVisibility(View.GONE);
      valRepeatView.setVisibility(View.GONE);
    } else {
      valRepeatView.setVisibility(View.GONE);
      valShowView.setVisibility(View.VISIBLE);

      String bangAnimName = "lottie/general_reward/reward_valuable_bang/ncgj01.json";
      String bangImagesFolder = "lottie/general_reward/reward_valuable_bang/images";
      RewardAnimations.playLottie(
          valShowView,
          bangAnimName,
          bangImagesFolder,
          new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
              valShowView.setVisibility(View.GONE);
              valRepeatView.setVisibility(View.VISIBLE);
              playValuableRepeat(valRepeatView);
            }
          });
    }

    MainThreadExecutor.postDelayed(
        () -> {
          if (listener != null) {
            listener.onAnimationFinished(null);
          }
        },
        taskDelayMs);
  }

  public static void playFontLight(LottieBaseView lightView, boolean isValuable) {
    playFontLight(lightView, isValuable, GlobalSwitch.isEnabled());
  }

  public static void playFontLight(
      LottieBaseView lightView, boolean isValuable, boolean shareMode) {
    if (shareMode) {
      lightView.setVisibility(View.GONE);
    } else {
      if (isValuable) {
        RewardAnimations.playLottie(
            lightView,
            "lottie/general_reward/font_light_purple/zi.json",
            "lottie/general_reward/font_light_purple/images");
      } else {
        RewardAnimations.playLottie(
            lightView,
            "lottie/general_reward/font_light_yellow/zi.json",
            "lottie/general_reward/font_light_yellow/images");
      }
    }
  }

  public static void showRewardWhole(
      final RewardItemWholeView rewardItemWhole, final AnimatorEndListener animatorEndListener) {
    // The sound plays on every call, whatever the switch state.
    SoundEffectManager.getVoiceInstance().playSoundOnce(125);
    if (GlobalSwitch.isEnabled()) {
      // INVISIBLE keeps the view's layout space. After 150ms the view is made visible and the
      // listener is called with null.
      rewardItemWhole.setVisibility(View.INVISIBLE);
      MainThreadExecutor.postDelayed(
          () -> showWholeViewAndCallback(rewardItemWhole, animatorEndListener), 150);
    } else {
      // Scale runs from 2.0 down to 1.0 over 250ms. The overshoot interpolator carries the value
      // briefly below 1.0 before it settles at 1.0, so the view shrinks past its size and springs
      // back.
      ValueAnimator itemWholeAnim = ValueAnimator.ofFloat(2.0f, 1.0f);
      itemWholeAnim.setDuration(250);

      itemWholeAnim.setInterpolator(new OvershootInterpolator());
      itemWholeAnim.addUpdateListener(
          new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              float animScale = Float.parseFloat(animation.getAnimatedValue().toString());

              // The pivot is set to the centre again on each frame, so scaling stays centred even
              // if the size changes. Integer division rounds down, so a width of 101 gives a pivot
              // of 50.
              rewardItemWhole.setPivotX((rewardItemWhole.getWidth() / 2));
              rewardItemWhole.setPivotY(rewardItemWhole.getHeight() / 2);
              rewardItemWhole.setScaleX(animScale);
              rewardItemWhole.setScaleY(animScale);
            }
          });
      if (animatorEndListener != null) {
        // Added as a full Animator listener, so in this path the callback gets the real Animator,
        // unlike the null passed in the switch-on path.
        itemWholeAnim.addListener(animatorEndListener);
      }

      itemWholeAnim.start();
    }
  }

  /**
   * Loops endlessly through the three-argument playLottie. It is started from the valuable bang's
   * end callback.
   */
  public static void playValuableRepeat(LottieBaseView valRepeatView) {
    if (GlobalSwitch.isEnabled()) {
      valRepeatView.setVisibility(View.GONE);
    } else {
      String repeatAnimName = "lottie/general_reward/reward_valuable_repeat/ncgj02.json";
      String repeatFolderName = "lottie/general_reward/reward_valuable_repeat/images";
      RewardAnimations.playLottie(valRepeatView, repeatAnimName, repeatFolderName);
    }
  }

  /**
   * Runs from the delayed task in the switch-on path of showRewardWhole.
   */
  private static void showWholeViewAndCallback(
      RewardItemWholeView rewardItemWhole, final AnimatorEndListener animatorEndListener) {
    rewardItemWhole.setVisibility(View.VISIBLE);
    if (animatorEndListener != null) {
      animatorEndListener.onAnimationFinished(null);
    }
  }
}
