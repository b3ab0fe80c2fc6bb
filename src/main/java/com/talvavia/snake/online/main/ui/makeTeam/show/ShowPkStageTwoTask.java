/*
 * A stateless singleton Runnable. The fragment posts it 200 ms after a BestPlayerEvent, and it
 * plays sounds 135 and 137 once.
 */
package com.talvavia.snake.online.main.ui.makeTeam.show;

final class ShowPkStageTwoTask implements Runnable {
    private static final ShowPkStageTwoTask INSTANCE = new ShowPkStageTwoTask();

    public static Runnable getInstance() {
        return INSTANCE;
    }

    private ShowPkStageTwoTask(){}
    @Override
    public void run() {
            ShowPkFragment.triggerEvents135And137();
    }

}
