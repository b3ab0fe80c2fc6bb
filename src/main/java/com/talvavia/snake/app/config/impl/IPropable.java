/*
 * A goods item that is also a prop, with a string prop id and a prop type; the types defined here
 * are normal (1) and red pack (2).
 */
package com.talvavia.snake.app.config.impl;

public interface IPropable extends IGoods {

    int PROP_TYPE_NORMAL = 1;
    int PROP_TYPE_REDPACK = 2;

    String getPropId();

    int getPropType();
}
