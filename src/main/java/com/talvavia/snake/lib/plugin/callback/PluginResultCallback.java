/*
 * Receives a plugin result as an integer status and a message text.
 */
package com.talvavia.snake.lib.plugin.callback;

public interface PluginResultCallback {

    public void onResult(int status , String msg);
}
