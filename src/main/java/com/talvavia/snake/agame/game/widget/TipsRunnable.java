/*
 * Runnable that holds an AGameTipsView and a tip index fixed at creation, and shows that tip by
 * calling showTip with the index when run.
 */
package com.talvavia.snake.agame.game.widget;

final class TipsRunnable implements Runnable {
  private final AGameTipsView tipsView;
  private final int index;

  private TipsRunnable(AGameTipsView tipsView, int index) {
    this.tipsView = tipsView;
    this.index = index;
  }

  public static Runnable create(AGameTipsView tipsView, int index) {
    return new TipsRunnable(tipsView, index);
  }

  @Override
  public void run() {
    tipsView.showTip(index);
  }
}
