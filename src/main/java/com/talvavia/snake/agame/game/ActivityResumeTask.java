/*
 * Runnable that calls onActivityResume on the scene given to create whenever it is run.
 */
package com.talvavia.snake.agame.game;

final class ActivityResumeTask implements Runnable {
  private final GameController scene;

  private ActivityResumeTask(GameController scene) {
    this.scene = scene;
  }

  public static Runnable create(GameController scene) {
    return new ActivityResumeTask(scene);
  }

  @Override
  public void run() {
    scene.onActivityResume();
  }
}
