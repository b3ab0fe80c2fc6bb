/*
 * Runnable that records the given app version code as the last version whose bundled gift assets
 * were copied.
 */
package com.talvavia.snake.model.gift;

final class GiftVersionTask implements Runnable {
    private final int version;

    private GiftVersionTask(int version) {
        this.version = version;
    }

    public static Runnable create(int version) {
        return new GiftVersionTask(version);
    }

    @Override
    public void run() {
        GiftResourceManager.saveLastVersion(this.version);
    }
}
