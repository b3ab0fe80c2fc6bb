/*
 * Bet history response: past bet entries from the records key, starting as an empty list.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BetHistoryModel {
    @SerializedName("records")
    public ArrayList<BetHistoryItemInfo> historyItemInfos = new ArrayList<BetHistoryItemInfo>();
}
