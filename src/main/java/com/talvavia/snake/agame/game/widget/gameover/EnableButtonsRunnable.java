/*
 * Runnable that makes the game-over buttons clickable by calling enableButtons; showResult posts
 * it with a 1000 ms delay.
 */
package com.talvavia.snake.agame.game.widget.gameover;

final class EnableButtonsRunnable implements Runnable {
  private final AGameOverView overView;

  private EnableButtonsRunnable(AGameOverView overView) {
    this.overView = overView;
  }

  public static Runnable create(AGameOverView overView) {
    return new EnableButtonsRunnable(overView);
  }

  @Override
  public void run() {
    overView.enableButtons();
  }
}
