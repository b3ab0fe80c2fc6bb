package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.module.game.RouletteView;

/**
 * The Life-mode joystick: the steering joystick of the offline modes, moved by updateHandle.
 */
public class ARouletteView extends RouletteView {

    public ARouletteView(Context context) {
        this(context, null);
    }

    public ARouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
