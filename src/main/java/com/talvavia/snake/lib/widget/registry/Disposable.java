/*
 * An object CloseableRegistry can close; closeByTag calls close on each match.
 */
package com.talvavia.snake.lib.widget.registry;

public interface Disposable {
    void close();
}
