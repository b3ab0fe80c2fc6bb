/*
 * A single shared Runnable that CleanEnvHelper.init posts after 3000 ms to run the user-level sync
 * again through refreshUserLevel.
 */
package com.talvavia.snake.lib.cleanenv;

final class CleanEnvRunnable implements Runnable {

    private static final CleanEnvRunnable INSTANCE = new CleanEnvRunnable();

    private CleanEnvRunnable() {
    }

    public static Runnable get() {
        return INSTANCE;
    }

    @Override
    public void run() {
        CleanEnvHelper.refreshUserLevel();
    }
}
