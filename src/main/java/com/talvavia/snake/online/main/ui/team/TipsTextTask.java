/*
 * Runnable that holds a tips view, a text, a colour and a delay and passes all three values to
 * showTextTips when run. The delay is only forwarded and is not used for scheduling here.
 */
package com.talvavia.snake.online.main.ui.team;

final class TipsTextTask implements Runnable {
    private final OGameTipsView view;
    private final String text;
    private final int color;
    private final int delay;

    private TipsTextTask(OGameTipsView view, String text, int color, int delay) {
        this.view = view;
        this.text = text;
        this.color = color;
        this.delay = delay;
    }

    public static Runnable create(OGameTipsView view, String text, int color, int delay) {
        return new TipsTextTask(view, text, color, delay);
    }

    @Override
    public void run() {
        view.showTextTips(text, color, delay);
    }
}
