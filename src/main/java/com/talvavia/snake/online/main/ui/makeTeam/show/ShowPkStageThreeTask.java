/*
 * A stateless singleton Runnable. The fragment posts it 700 ms after a BestPlayerEvent, and it
 * plays sound 138 once.
 */
package com.talvavia.snake.online.main.ui.makeTeam.show;

final class ShowPkStageThreeTask implements Runnable {
    private static final ShowPkStageThreeTask INSTANCE = new ShowPkStageThreeTask();

    public static Runnable getInstance() {
        return INSTANCE;
    }

    private ShowPkStageThreeTask(){}
    @Override
    public void run() {
            ShowPkFragment.triggerEvent138();
    }

}
