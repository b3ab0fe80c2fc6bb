/*
 * Callback with empty default methods, so a subclass overrides only the clicks it handles.
 */
package com.talvavia.snake.helper.dialognew.callback;

public abstract class DialogButtonListener {

    public void onRightClick() {

    }

    public void onLeftClick() {

    }

    public void onSingleClick() {

    }
}
