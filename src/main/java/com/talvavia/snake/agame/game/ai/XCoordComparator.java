/*
 * Orders boxed Double values ascending with Double.compareTo, as the shared instance SnakeBody
 * uses to sort its x-coordinate list.
 */
package com.talvavia.snake.agame.game.ai;

import java.util.Comparator;

final class XCoordComparator implements Comparator {
  private static final XCoordComparator INSTANCE = new XCoordComparator();

  private XCoordComparator() {}

  public static Comparator instance() {
    return INSTANCE;
  }

  public int compare(Object first, Object second) {
    return ((Double) first).compareTo((Double) second);
  }
}
