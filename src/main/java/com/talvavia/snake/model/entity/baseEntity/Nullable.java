/*
 * Lets a model report whether it stands for an empty result.
 */
package com.talvavia.snake.model.entity.baseEntity;

/**
 * model返回的时候是一个空
 */


public interface Nullable {
    boolean isNull();
    void setNull(boolean isNull);
}
