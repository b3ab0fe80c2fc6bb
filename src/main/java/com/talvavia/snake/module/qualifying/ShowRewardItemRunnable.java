/*
 * Posts a reward item reveal as a Runnable: it captures a LastSeasonBalanceView and a level, then
 * hands both to the static LastSeasonBalanceView.showRewardItemAt when run.
 */
package com.talvavia.snake.module.qualifying;

final class ShowRewardItemRunnable implements Runnable {
  private final LastSeasonBalanceView view;
  private final int level;

  private ShowRewardItemRunnable(LastSeasonBalanceView view, int level) {
    this.view = view;
    this.level = level;
  }

  public static Runnable create(LastSeasonBalanceView view, int level) {
    return new ShowRewardItemRunnable(view, level);
  }

  @Override
  public void run() {
    LastSeasonBalanceView.showRewardItemAt(this.view, this.level);
  }
}
