/*
 * Adapts ValueAnimator frame updates into calls to onSkillAnimatorUpdate on the ASkillBtView given
 * to create. The animator itself is passed along on every frame.
 */
package com.talvavia.snake.agame.game.widget;

import android.animation.ValueAnimator;

final class SkillBtAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  private final ASkillBtView skillBtView;

  private SkillBtAnimatorListener(ASkillBtView skillBtView) {
    this.skillBtView = skillBtView;
  }

  public static ValueAnimator.AnimatorUpdateListener create(ASkillBtView skillBtView) {
    return new SkillBtAnimatorListener(skillBtView);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    skillBtView.onSkillAnimatorUpdate(animator);
  }
}
