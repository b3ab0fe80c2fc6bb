/*
 * Defers the race detail fetch for one context: RaceDetailView.open hands it to
 * runAfterRaceLoaded, and run calls fetchRaceInfo.
 */
package com.talvavia.snake.module.championsrace.racedetail;

import android.content.Context;

final class LoadRaceRunnable implements Runnable {
    private final Context context;

    private LoadRaceRunnable(Context context) {
        this.context = context;
    }

    public static Runnable create(Context context) {
        return new LoadRaceRunnable(context);
    }

    @Override
    public void run() {
        RaceDetailView.fetchRaceInfo(context);
    }
}
