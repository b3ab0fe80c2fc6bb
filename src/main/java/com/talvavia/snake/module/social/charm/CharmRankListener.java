/*
 * Callbacks the presenter uses to report load start, results and view updates.
 */
package com.talvavia.snake.module.social.charm;

public interface CharmRankListener {
    interface Callback {
        void onRefreshStart();

        void onDataLoaded(boolean success);

        void onUpdateView();

        void onFameLoaded(boolean success);
    }
}
