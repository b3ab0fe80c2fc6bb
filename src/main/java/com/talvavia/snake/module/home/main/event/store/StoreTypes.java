package com.talvavia.snake.module.home.main.event.store;

/**
 * Wraps the StoreType enum, whose values are the default store, the rob-coin store, or no jump.
 */
public class StoreTypes {
    public enum StoreType {
        /**
         * 普通商店
         */
        Default_Store,

        /**
         * 抢金币
         */
        RobCoin_Store,

        /**
         * 无跳转
         */
        Jump_None,

    }
}
