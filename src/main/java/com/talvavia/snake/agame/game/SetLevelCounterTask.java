/*
 * Runnable that, when run, passes the int copied in at create to the scene's setLevelCounter, so
 * it keeps its creation-time value.
 */
package com.talvavia.snake.agame.game;

final class SetLevelCounterTask implements Runnable {
  private final GameController scene;

  private final int arg;

  private SetLevelCounterTask(GameController scene, int arg) {
    this.scene = scene;
    this.arg = arg;
  }

  public static Runnable create(GameController scene, int arg) {
    return new SetLevelCounterTask(scene, arg);
  }

  @Override
  public void run() {
    scene.setLevelCounter(arg);
  }
}
