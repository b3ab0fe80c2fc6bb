/*
 * Runnable that, when run, passes the double copied in at create to the scene's updateDoubleValue,
 * so later changes at the caller do not reach it.
 */
package com.talvavia.snake.agame.game;

final class SceneDoubleUpdateTask implements Runnable {
  private final GameController scene;

  private final double value;

  private SceneDoubleUpdateTask(GameController scene, double value) {
    this.scene = scene;
    this.value = value;
  }

  public static Runnable create(GameController scene, double value) {
    return new SceneDoubleUpdateTask(scene, value);
  }

  @Override
  public void run() {
    scene.updateDoubleValue(value);
  }
}
