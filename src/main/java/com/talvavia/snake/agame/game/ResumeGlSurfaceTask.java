/*
 * Runnable that calls resumeGlSurface on the scene given to create whenever it is run.
 */
package com.talvavia.snake.agame.game;

final class ResumeGlSurfaceTask implements Runnable {
  private final GameController scene;

  private ResumeGlSurfaceTask(GameController scene) {
    this.scene = scene;
  }

  public static Runnable create(GameController scene) {
    return new ResumeGlSurfaceTask(scene);
  }

  @Override
  public void run() {
    scene.resumeGlSurface();
  }
}
