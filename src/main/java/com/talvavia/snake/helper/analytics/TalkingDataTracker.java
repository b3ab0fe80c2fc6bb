package com.talvavia.snake.helper.analytics;

import android.util.Log;

/**
 * The account that TalkingData statistics are kept under (written to the log).
 */
public class TalkingDataTracker {
    private static final TalkingDataTracker INSTANCE = new TalkingDataTracker();

    private String account;

    public static TalkingDataTracker getInstance() {
        return INSTANCE;
    }

    public void setAccount(String account) {
        this.account = account;
        Log.d("TalkingDataTracker", "account " + account);
    }
}
