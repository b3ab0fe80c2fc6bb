package com.talvavia.snake.online.main.ui.signal;

import android.view.View;

/**
 * Lets an overlay of the game screen (signals, team tips) put itself into the screen's container
 * and take itself out again.
 */
public interface SignalViewCallback {

    void addToContainer(View v);

    void removeFromContainer(View v);
}
