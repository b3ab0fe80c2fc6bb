/*
 * Defers a RaceFinalsGroupItem's showLightEffect call into a Runnable, so the light effect can be
 * posted or scheduled as a later step; create is the only way to build one.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class FinalsGroupEndRunnable implements Runnable {

    private final RaceFinalsGroupItem groupItem;

    private FinalsGroupEndRunnable(RaceFinalsGroupItem item) {
        groupItem = item;
    }

    public static Runnable create(RaceFinalsGroupItem item) {
        return new FinalsGroupEndRunnable(item);
    }

    @Override
    public void run() {
        groupItem.showLightEffect();
    }
}
