package com.talvavia.snake.helper.click;

import android.view.View;

/**
 * A click listener whose handler is {@link #onViewClick(View)}.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
