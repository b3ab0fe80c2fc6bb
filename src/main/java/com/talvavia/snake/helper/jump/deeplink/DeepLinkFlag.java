/*
 * Mutable holder for a single boolean, `false` until a caller sets it.
 */
package com.talvavia.snake.helper.jump.deeplink;

public class DeepLinkFlag {
    public boolean flag = false;
}
