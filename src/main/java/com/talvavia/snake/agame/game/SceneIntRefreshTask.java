/*
 * Runnable that, when run, passes the int copied in at create to the scene's refreshIntValue, so
 * it keeps its creation-time value.
 */
package com.talvavia.snake.agame.game;

final class SceneIntRefreshTask implements Runnable {
  private final GameController scene;

  private final int arg;

  private SceneIntRefreshTask(GameController scene, int arg) {
    this.scene = scene;
    this.arg = arg;
  }

  public static Runnable create(GameController scene, int arg) {
    return new SceneIntRefreshTask(scene, arg);
  }

  @Override
  public void run() {
    scene.refreshIntValue(arg);
  }
}
