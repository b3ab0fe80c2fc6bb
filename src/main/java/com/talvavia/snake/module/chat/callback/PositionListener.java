/*
 * Reports which list position was selected, as an int index.
 */
package com.talvavia.snake.module.chat.callback;

public interface PositionListener {
    void onPositionSelected(int position);
}
