/*
 * Singleton raw Comparator that orders SnakeState objects by delegating to
 * RobCoinGameManager.compareByLiveScore; any other argument type fails the cast.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.online.main.entity.SnakeState;

import java.util.Comparator;

final class SnakeOrderComparator implements Comparator {
  private static final SnakeOrderComparator INSTANCE = new SnakeOrderComparator();
  
  private SnakeOrderComparator() {}
  
  public static Comparator getComparator() {
    return INSTANCE;
  }
  
  @Override
  public int compare(final Object a, final Object b) {
    return RobCoinGameManager.compareByLiveScore((SnakeState) a, (SnakeState) b);
  }
}
