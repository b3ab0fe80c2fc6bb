/*
 * Wraps a LastSeasonBalanceView so its green snake display can be posted as a Runnable; each run
 * calls showSnakeGreen on the held view.
 */
package com.talvavia.snake.module.qualifying;

final class ShowSnakeGreenRunnable implements Runnable {
  private final LastSeasonBalanceView view;

  private ShowSnakeGreenRunnable(LastSeasonBalanceView view) {
    this.view = view;
  }

  public static Runnable create(LastSeasonBalanceView view) {
    return new ShowSnakeGreenRunnable(view);
  }

  @Override
  public void run() {
    this.view.showSnakeGreen();
  }
}
