/*
 * Runnable that calls showActivityUi on the scene given to create whenever it is run.
 */
package com.talvavia.snake.agame.game;

final class ShowActivityUiTask implements Runnable {
  private final GameController scene;

  private ShowActivityUiTask(GameController scene) {
    this.scene = scene;
  }

  public static Runnable create(GameController scene) {
    return new ShowActivityUiTask(scene);
  }

  @Override
  public void run() {
    scene.showActivityUi();
  }
}
