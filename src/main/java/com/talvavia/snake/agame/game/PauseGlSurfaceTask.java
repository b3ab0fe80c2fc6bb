/*
 * Runnable that calls pauseGlSurface on the scene given to create whenever it is run.
 */
package com.talvavia.snake.agame.game;

final class PauseGlSurfaceTask implements Runnable {
  private final GameController scene;

  private PauseGlSurfaceTask(GameController scene) {
    this.scene = scene;
  }

  public static Runnable create(GameController scene) {
    return new PauseGlSurfaceTask(scene);
  }

  @Override
  public void run() {
    scene.pauseGlSurface();
  }
}
