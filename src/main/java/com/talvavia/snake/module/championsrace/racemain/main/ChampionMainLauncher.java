/*
 * Holds a context and tab index and opens the champion main page when run, which lets fetchAndShow
 * defer opening until its race info request has finished either way.
 */
package com.talvavia.snake.module.championsrace.racemain.main;

import android.content.Context;

final class ChampionMainLauncher implements Runnable {

    private final Context context;
    private final int index;

    private ChampionMainLauncher(final Context context, int index) {
        this.context = context;
        this.index = index;
    }

    static public Runnable create(final Context context, int index) {
        return new ChampionMainLauncher(context, index);
    }

    @Override
    public void run() {
        ChampionMainView.show(context, index);

    }
}
