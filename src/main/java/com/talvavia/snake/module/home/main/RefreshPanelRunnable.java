/*
 * Runnable that calls restoreRaceState on the given HomeController when run.
 */
package com.talvavia.snake.module.home.main;

final class RefreshPanelRunnable implements Runnable {
  private final HomeController target;

  private RefreshPanelRunnable(HomeController target) {
    this.target = target;
  }

  public static Runnable create(HomeController target) {
    return new RefreshPanelRunnable(target);
  }

  @Override public void run() {
    target.restoreRaceState();
  }
}
