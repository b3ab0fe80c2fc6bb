/*
 * A store item identified by an item type and an id, which can also carry a new tag.
 */
package com.talvavia.snake.app.config.impl;

public interface IGoods extends INewTagSource {

    int getItemType();
    int getId();

}
