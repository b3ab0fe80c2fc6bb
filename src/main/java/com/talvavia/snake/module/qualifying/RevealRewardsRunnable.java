/*
 * Wraps a LastSeasonBalanceView so its reward reveal can be posted as a Runnable; each run calls
 * revealRewards on the held view.
 */
package com.talvavia.snake.module.qualifying;

final class RevealRewardsRunnable implements Runnable {
  private final LastSeasonBalanceView view;

  private RevealRewardsRunnable(LastSeasonBalanceView view) {
    this.view = view;
  }

  public static Runnable create(LastSeasonBalanceView view) {
    return new RevealRewardsRunnable(view);
  }

  @Override
  public void run() {
    this.view.revealRewards();
  }
}
