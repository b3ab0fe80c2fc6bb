package com.talvavia.snake.module.home.main.event.gift;

/**
 * Holds one int with package-private access, readable only within this package.
 */
public class GiftValueHolder {
    int value;

    public GiftValueHolder(int value) {
        this.value = value;
    }
}
