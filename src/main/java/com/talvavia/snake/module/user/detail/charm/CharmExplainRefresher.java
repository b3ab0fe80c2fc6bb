/*
 * A Runnable that calls populateText on the held explain view. CharmExplainView posts it on
 * attach, so the view is filled after attach.
 */
package com.talvavia.snake.module.user.detail.charm;

final class CharmExplainRefresher implements Runnable {
    private final CharmExplainView view;

    private CharmExplainRefresher(CharmExplainView v){
        view=v;
    }

    public static Runnable create(CharmExplainView view){
        return new CharmExplainRefresher(view);
    }

    @Override
    public void run() {
        view.populateText();
    }
}
