/*
 * Wraps a LastSeasonBalanceView so its yellow snake display can be posted as a Runnable; each run
 * calls showSnakeYellow on the held view.
 */
package com.talvavia.snake.module.qualifying;

final class ShowSnakeYellowRunnable implements Runnable {
  private final LastSeasonBalanceView view;

  private ShowSnakeYellowRunnable(LastSeasonBalanceView view) {
    this.view = view;
  }

  public static Runnable create(LastSeasonBalanceView view) {
    return new ShowSnakeYellowRunnable(view);
  }

  @Override
  public void run() {
    this.view.showSnakeYellow();
  }
}
