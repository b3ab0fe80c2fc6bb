/*
 * Runnable that calls hideActivityUi on the scene given to create whenever it is run.
 */
package com.talvavia.snake.agame.game;

final class HideActivityUiTask implements Runnable {
  private final GameController scene;

  private HideActivityUiTask(GameController scene) {
    this.scene = scene;
  }

  public static Runnable create(GameController scene) {
    return new HideActivityUiTask(scene);
  }

  @Override
  public void run() {
    scene.hideActivityUi();
  }
}
