/*
 * Wraps a list of RobCoinUser; of keeps the passed list by reference, not a copy.
 */
package com.talvavia.snake.online.model;

import com.talvavia.snake.online.data.RobCoinUser;

import java.util.List;

public class RobCoinList {
    public List<RobCoinUser> robCoins;

    public static RobCoinList of(List<RobCoinUser> robCoins) {
        RobCoinList robCoinList = new RobCoinList();
        robCoinList.robCoins = robCoins;
        return robCoinList;
    }
}
