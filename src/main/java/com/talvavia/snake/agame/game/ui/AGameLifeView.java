/*
 * Supplies the layout resource view_agame_life to AGameView through getLayoutId; every other
 * behavior of this view is inherited unchanged.
 */
package com.talvavia.snake.agame.game.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameView;

public class AGameLifeView extends AGameView {
    public AGameLifeView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_agame_life;
    }
}
