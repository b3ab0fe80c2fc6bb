/*
 * Holds a lottery user's name, address and telephone, which LotteryStateModel.isAddressEmpty
 * checks.
 */
package com.talvavia.snake.model.entity.activity.lotterygame;

public class LotteryAddressModel {
    public String name;
    public String address;
    public String telephone;
}
