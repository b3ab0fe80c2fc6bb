package com.talvavia.snake.agame.game.entity;

/**
 * An indexed entity that effect layers keep in pools.
 */
public class PooledEntity extends IndexedEntity {
}
