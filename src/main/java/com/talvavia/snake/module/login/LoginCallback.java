/*
 * Callback a login flow reports to: success, or failure with a message.
 */
package com.talvavia.snake.module.login;

public interface LoginCallback {
    void onComplete();
    void onFailed(String errorMsg);
}
