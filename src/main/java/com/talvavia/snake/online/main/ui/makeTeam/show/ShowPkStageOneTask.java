/*
 * A stateless singleton Runnable. The fragment posts it 50 ms after the first list row attaches,
 * and it plays sound 131 once.
 */
package com.talvavia.snake.online.main.ui.makeTeam.show;

final class ShowPkStageOneTask implements Runnable {
    private static final ShowPkStageOneTask INSTANCE = new ShowPkStageOneTask();

    public static Runnable getInstance() {
        return INSTANCE;
    }

    private ShowPkStageOneTask(){}
    @Override
    public void run() {
            ShowPkFragment.triggerEvent131();
    }

}
