package com.talvavia.snake.agame.game.entity;

/**
 * A pickup of a given item type.
 */
public class ItemEntity extends FoodPill {
    public int itemType;
}
