/*
 * Runs the last step of opening race details: run calls RaceDetailView.showIfDataReady, after
 * either fetchRaceInfo callback.
 */
package com.talvavia.snake.module.championsrace.racedetail;

import android.content.Context;

final class ShowRaceRunnable implements Runnable {
    private final Context context;

    private ShowRaceRunnable(Context context) {
        this.context = context;
    }

    public static Runnable create(Context context) {
        return new ShowRaceRunnable(context);
    }

    @Override
    public void run() {
        RaceDetailView.showIfDataReady(context);
    }
}
