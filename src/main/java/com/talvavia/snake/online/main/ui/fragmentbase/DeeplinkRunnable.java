/*
 * Wraps a deeplink URL and title so MatchFragment.jumpDeeplink can queue them, and run later hands
 * both unchanged to MatchFragment.dispatchDeeplink.
 */
package com.talvavia.snake.online.main.ui.fragmentbase;

final class DeeplinkRunnable implements Runnable {

    private final String url;
    private final String title;

    private DeeplinkRunnable(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public static Runnable create(String url, String title) {
        return new DeeplinkRunnable(url, title);
    }

    @Override
    public void run() {
        MatchFragment.dispatchDeeplink(url, title);
    }

}
