/*
 * Orders boxed Double values ascending with Double.compareTo, as the shared instance SnakeBody
 * uses to sort its y-coordinate list.
 */
package com.talvavia.snake.agame.game.ai;

import java.util.Comparator;

final class YCoordComparator implements Comparator {
  private static final YCoordComparator INSTANCE = new YCoordComparator();

  private YCoordComparator() {}

  public static Comparator instance() {
    return INSTANCE;
  }

  public int compare(Object first, Object second) {
    return ((Double) first).compareTo((Double) second);
  }
}
