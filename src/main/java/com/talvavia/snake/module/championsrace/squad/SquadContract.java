/*
 * Callbacks through which SquadPresenter closes or redraws its view.
 */
package com.talvavia.snake.module.championsrace.squad;

public interface SquadContract {

    interface Callback2 {
        void onFinish();

        void refresh();
    }
}
