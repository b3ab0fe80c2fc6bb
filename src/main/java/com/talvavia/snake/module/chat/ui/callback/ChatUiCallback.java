package com.talvavia.snake.module.chat.ui.callback;

/**
 * Lets a screen step in before the composer acts: onResult(false) asks whether input is blocked,
 * onResult(true) is asked before a send; returning true means the screen handled it.
 */
public interface ChatUiCallback {
    boolean onResult(boolean sending);
}
