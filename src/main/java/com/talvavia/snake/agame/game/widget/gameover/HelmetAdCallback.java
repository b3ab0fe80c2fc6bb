/*
 * Passes the result of the ALifeHelmetAdView offer to AGameOverView.dismiss, which restarts the
 * game and hides the panel. When enableSkill is true, it also runs enableSkillOperate.
 */
package com.talvavia.snake.agame.game.widget.gameover;

import com.talvavia.snake.agame.ui.ALifeHelmetAdView;

final class HelmetAdCallback implements ALifeHelmetAdView.ResultCallback {
  private final AGameOverView overView;

  private HelmetAdCallback(AGameOverView overView) {
    this.overView = overView;
  }

  public static ALifeHelmetAdView.ResultCallback create(AGameOverView overView) {
    return new HelmetAdCallback(overView);
  }

  @Override
  public void onResult(boolean enableSkill) {
    overView.dismiss(enableSkill);
  }
}
