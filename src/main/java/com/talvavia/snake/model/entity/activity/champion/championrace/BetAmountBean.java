/*
 * One selectable bet amount with a selection flag. The one-argument constructor leaves it
 * unselected.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

/**
 * 每种下注金额
 */

public class BetAmountBean {
    public int betAmount;
    public boolean isSelected = false;

    public BetAmountBean(int betAmount) {
        this.betAmount = betAmount;
    }

    public BetAmountBean(int betAmount, boolean isSelected) {
        this.betAmount = betAmount;
        this.isSelected = isSelected;
    }
}
