/*
 * Runnable that hides a side tip view when run; the base view posts one to finish its slide-out
 * animation.
 */
package com.talvavia.snake.module.home.lefttips;

final class HideTipRunnable implements Runnable {
  private final HomeSideTipsBaseView view;

  private HideTipRunnable(HomeSideTipsBaseView view) {
    this.view = view;
  }

  public static Runnable create(HomeSideTipsBaseView view) {
    return new HideTipRunnable(view);
  }

  @Override public void run() {
    view.hideView();
  }
}
