/*
 * Wraps a timestamp in a Runnable so a later call to RobCoinGameManager.persistCoinAdd with that
 * timestamp can be queued and run elsewhere.
 */
package com.talvavia.snake.online.robcoin;

final class DelayedTickRunnable implements Runnable {
  private final long timestamp;
  
  private DelayedTickRunnable(final long ts) {
    this.timestamp = ts;
  }
  
  public static Runnable create(final long ts) {
    return new DelayedTickRunnable(ts);
  }
  
  @Override
  public void run() {
    RobCoinGameManager.persistCoinAdd(this.timestamp);
  }
}
