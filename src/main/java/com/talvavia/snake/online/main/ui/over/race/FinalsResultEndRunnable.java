/*
 * Packages a RaceFinalsResultView's animateFirstItemUp call as a Runnable, built only through
 * create, so the view can hand it off to be run later as a scheduled animation step.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class FinalsResultEndRunnable implements Runnable {

    private final RaceFinalsResultView mView;

    private FinalsResultEndRunnable(RaceFinalsResultView view) {
        mView = view;
    }

    public static Runnable create(RaceFinalsResultView view) {
        return new FinalsResultEndRunnable(view);
    }

    @Override
    public void run() {
        mView.animateFirstItemUp();
    }
}
