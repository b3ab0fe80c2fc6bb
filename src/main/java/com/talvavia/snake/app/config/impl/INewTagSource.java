/*
 * Anything whose new-item flag can be read and set.
 */
package com.talvavia.snake.app.config.impl;

public interface INewTagSource {

    boolean isNew();

    void setNew(boolean isNew);
}
