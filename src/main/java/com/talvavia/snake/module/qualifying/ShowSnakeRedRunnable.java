/*
 * Wraps a LastSeasonBalanceView so its red snake display can be posted as a Runnable; each run
 * calls showSnakeRed on the held view.
 */
package com.talvavia.snake.module.qualifying;

final class ShowSnakeRedRunnable implements Runnable {
  private final LastSeasonBalanceView view;

  private ShowSnakeRedRunnable(LastSeasonBalanceView view) {
    this.view = view;
  }

  public static Runnable create(LastSeasonBalanceView view) {
    return new ShowSnakeRedRunnable(view);
  }

  @Override
  public void run() {
    this.view.showSnakeRed();
  }
}
