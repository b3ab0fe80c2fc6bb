/*
 * Runnable whose run calls hideDialogue on the ALifeMainView given to of, so that step can be
 * handed over as a task.
 */
package com.talvavia.snake.agame.ui;

final class HideDialogueRunnable implements Runnable {
    private final ALifeMainView mainView;

    private HideDialogueRunnable(ALifeMainView mainView) {
        this.mainView = mainView;
    }

    public static Runnable of(ALifeMainView mainView) {
        return new HideDialogueRunnable(mainView);
    }

    @Override
    public void run() {
        mainView.hideDialogue();
    }
}
