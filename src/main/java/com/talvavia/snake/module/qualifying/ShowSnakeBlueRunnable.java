/*
 * Wraps a LastSeasonBalanceView so its blue snake display can be posted as a Runnable; each run
 * calls showSnakeBlue on the held view.
 */
package com.talvavia.snake.module.qualifying;

final class ShowSnakeBlueRunnable implements Runnable {
  private final LastSeasonBalanceView view;

  private ShowSnakeBlueRunnable(LastSeasonBalanceView view) {
    this.view = view;
  }

  public static Runnable create(LastSeasonBalanceView view) {
    return new ShowSnakeBlueRunnable(view);
  }

  @Override
  public void run() {
    this.view.showSnakeBlue();
  }
}
