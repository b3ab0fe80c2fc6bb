/*
 * Runnable that calls stopGlSurface on the scene given to create whenever it is run.
 */
package com.talvavia.snake.agame.game;

final class StopGlSurfaceTask implements Runnable {
  private final GameController scene;

  private StopGlSurfaceTask(GameController scene) {
    this.scene = scene;
  }

  public static Runnable create(GameController scene) {
    return new StopGlSurfaceTask(scene);
  }

  @Override
  public void run() {
    scene.stopGlSurface();
  }
}
