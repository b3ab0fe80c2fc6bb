/*
 * Wraps a RaceFinalsGroupItem so that its showContent call can be queued as a Runnable; the
 * private constructor leaves create as the only way to build one.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class FinalsGroupStartRunnable implements Runnable {
    private final RaceFinalsGroupItem item;

    private FinalsGroupStartRunnable(RaceFinalsGroupItem item) {
        this.item = item;
    }

    public static Runnable create(RaceFinalsGroupItem item) {
        return new FinalsGroupStartRunnable(item);
    }

    @Override
    public void run() {
        item.showContent();
    }
}
