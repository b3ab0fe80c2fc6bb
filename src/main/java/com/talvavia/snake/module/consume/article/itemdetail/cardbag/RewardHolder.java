/*
 * Holds one AnimatorEndListener, set at construction and returned unchanged by getListener.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag;

import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

public class RewardHolder {

    private AnimatorEndListener listener;

    public RewardHolder(AnimatorEndListener listener) {
        this.listener = listener;
    }

    public AnimatorEndListener getListener() {
        return listener;
    }
}
