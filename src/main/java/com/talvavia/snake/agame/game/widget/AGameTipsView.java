package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The tip line of the Life game: the stage reached and short hints, each shown for a while.
 */
public class AGameTipsView extends TextView {

    public static final long SHOW_MS = 2500;

    private static final String[] TIPS = {
            "吃掉豆子可以变长",
            "击杀敌蛇可以获得连杀分数",
            "小心墙壁和石头",
            "技能充能后点击释放",
            "头盔可以抵挡一次撞击",
    };

    private int level = 0;
    private int lastTip = -1;
    private final Runnable hideTask = () -> setVisibility(INVISIBLE);

    public AGameTipsView(Context context) {
        this(context, null);
    }

    public AGameTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(INVISIBLE);
    }

    /**
     * A new stage was reached.
     */
    public void setLevel(int level) {
        this.level = level;
        show("第 " + level + " 阶段");
    }

    /**
     * Shows hint number index (wrapping round the known hints).
     */
    public void showTip(int index) {
        lastTip = index;
        show(TIPS[Math.abs(index) % TIPS.length]);
    }

    private void show(CharSequence text) {
        setText(text);
        setVisibility(VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_MS);
    }

    public int getLevel() {
        return level;
    }

    public int getLastTip() {
        return lastTip;
    }
}
