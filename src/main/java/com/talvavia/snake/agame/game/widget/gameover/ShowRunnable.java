/*
 * Runnable that showResult posts 300 ms after filling in the results; it makes the game-over panel
 * visible and starts its entrance animation.
 */
package com.talvavia.snake.agame.game.widget.gameover;

final class ShowRunnable implements Runnable {
  private final AGameOverView overView;

  private ShowRunnable(AGameOverView overView) {
    this.overView = overView;
  }

  public static Runnable create(AGameOverView overView) {
    return new ShowRunnable(overView);
  }

  @Override
  public void run() {
    overView.showWithAnimation();
  }
}
