package com.talvavia.snake.module.reward.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

public class RewardAnimations {

  /**
   * Fades in and scales up from 0 to full size around the view's centre, with both parts using the
   * same duration.
   */
  public static void playScaleFadeIn(final View view, int duration) {
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
    alphaAnimation.setDuration(duration);
    ScaleAnimation scaleAnimation =
        new ScaleAnimation(
            0.0f,
            1.0f,
            0.0f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f);
    scaleAnimation.setDuration(duration);

    // Passing true makes both animations share the set's interpolator.
    AnimationSet animationSet = new AnimationSet(true);
    animationSet.addAnimation(alphaAnimation);
    animationSet.addAnimation(scaleAnimation);

    // Render on a hardware layer while the animation runs.
    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    animationSet.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {}

          @Override
          public void onAnimationEnd(Animation animation) {
            // Drop the hardware layer on a later message loop pass.
            new Handler()
                .post(
                    new Runnable() {
                      @Override
                      public void run() {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                      }
                    });
          }

          @Override
          public void onAnimationRepeat(Animation animation) {}
        });

    view.startAnimation(animationSet);
  }

  /**
   * Loops forever, since the repeat count is -1, and has no end listener.
   */
  public static void playLottie(LottieBaseView animView, String path, String imagesFolder) {
    playLottieImpl(animView, path, imagesFolder, false, null);
  }

  /**
   * Plays a lottie animation once.
   *
   * @param animView Target view playing the animation.
   * @param animName Animation file.
   * @param imageFolder Images folder.
   * @param listener Callback when the animation finishes, may be null.
   */
  public static void playLottie(
      LottieBaseView animView, String animName, String imageFolder, AnimatorEndListener listener) {
    // Plays once, since the repeat count is 0, and then calls the listener if there is one.
    playLottieImpl(animView, animName, imageFolder, true, listener);
  }

  private static void playLottieImpl(
      LottieBaseView animView,
      String path,
      String imagesFolder,
      boolean hiddenWhenEnd,
      AnimatorEndListener listener) {
    animView.setAnimation(path);
    animView.setImageAssetsFolder(imagesFolder);
    // The repeat count set below decides how many times the animation actually plays.
    animView.loop(true);

    if (hiddenWhenEnd) {
      animView.setRepeatCount(0);
    } else {
      animView.setRepeatCount(-1);
    }
    // A listener is added only when a callback is given, and it removes itself once the animation
    // finishes, so reusing a view does not stack the callbacks.
    if (listener != null) {
      animView.addAnimatorListener(
          new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
              animation.removeListener(this);
              listener.onAnimationFinished(animation);
            }
          });
    }
    animView.playAnimation();
  }

  public static void fadeIn(View view, int duration) {
    // With a single value, the animator runs from 0 to 1, so the view's alpha goes from 0 to 1.
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f);
    valueAnimator.setDuration(duration);
    valueAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (float) animation.getAnimatedValue();
            view.setAlpha(alpha);
          }
        });
    valueAnimator.start();
  }
}
