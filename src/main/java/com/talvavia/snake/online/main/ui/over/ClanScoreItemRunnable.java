/*
 * Holds an OClanScoreView, one OlCupClanInfo and an int, and on run passes the info and the int
 * unchanged to the view's showCupNum.
 */
package com.talvavia.snake.online.main.ui.over;

import com.talvavia.snake.model.entity.game.OlCupClanInfo;

final class ClanScoreItemRunnable implements Runnable {
    private final OClanScoreView box;
    private final OlCupClanInfo item;
    private final int i;

    private ClanScoreItemRunnable(OClanScoreView box, OlCupClanInfo item, int i) {
        this.box = box;
        this.item = item;
        this.i = i;
    }

    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static Runnable create(OClanScoreView box, OlCupClanInfo item, int i) {
        return new ClanScoreItemRunnable(box, item, i);
    }

    @Override
    public void run() {
        box.showCupNum(item, i);
    }
}
