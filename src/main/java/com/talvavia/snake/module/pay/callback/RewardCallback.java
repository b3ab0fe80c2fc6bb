/*
 * Order query result: onReward carries the granted items once the order is finished, otherwise
 * onNoReward is called.
 */
package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public interface RewardCallback {
    void onNoReward();

    void onReward(ArrayList<RewardInfo> obtainedItems);
}
