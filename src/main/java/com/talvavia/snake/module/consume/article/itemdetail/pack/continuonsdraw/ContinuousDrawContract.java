/*
 * Lets the presenter reach its dialog for a Context and to redraw the limit text.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.content.Context;

public interface ContinuousDrawContract {
    interface ContractView {
        Context getContext();

        void refreshLimitDesc();
    }
}
