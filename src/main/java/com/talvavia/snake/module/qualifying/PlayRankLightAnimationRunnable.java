/*
 * Wraps a LastSeasonBalanceView so its rank light animation can be posted as a Runnable; each run
 * calls playRankLightAnimation on the held view.
 */
package com.talvavia.snake.module.qualifying;

final class PlayRankLightAnimationRunnable implements Runnable {
  private final LastSeasonBalanceView view;

  private PlayRankLightAnimationRunnable(LastSeasonBalanceView view) {
    this.view = view;
  }

  public static Runnable create(LastSeasonBalanceView view) {
    return new PlayRankLightAnimationRunnable(view);
  }

  @Override
  public void run() {
    this.view.playRankLightAnimation();
  }
}
