package com.talvavia.snake.lib.widget.landEditText;

/**
 * Posted to close an open landscape editor without a result.
 */
public class LandEditTextCancelEvent {
}
