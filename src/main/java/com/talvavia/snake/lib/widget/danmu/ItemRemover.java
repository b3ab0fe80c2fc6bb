/*
 * Runnable that asks the layout to remove the given view and stop tracking it. DanmuLayout posts
 * one to the main thread after each item's animation ends.
 */
package com.talvavia.snake.lib.widget.danmu;

final class ItemRemover implements Runnable {

    private final DanmuLayout layout;
    private final DanmuItemView view;

    private ItemRemover(DanmuLayout layout, DanmuItemView view) {
        this.layout = layout;
        this.view = view;
    }

    public static Runnable create(DanmuLayout layout, DanmuItemView view) {
        return new ItemRemover(layout, view);
    }

    @Override public void run() {
        layout.removeItem(view);
    }
}
