/*
 * Callbacks for a wedding dialog: onDismiss when it closes, and onResult with a success flag.
 */
package com.talvavia.snake.module.social.church;

/**
 * 婚礼现场操作
 */

public interface WeddingOperator {
    void onDismiss();
    void onResult(boolean success);
}
