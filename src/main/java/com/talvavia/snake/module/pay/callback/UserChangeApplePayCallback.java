/*
 * Adds an onUserChange hook to ApplePayCallback's success and failure methods.
 */
package com.talvavia.snake.module.pay.callback;

public abstract class UserChangeApplePayCallback extends ApplePayCallback {

    public abstract void onUserChange();
}
