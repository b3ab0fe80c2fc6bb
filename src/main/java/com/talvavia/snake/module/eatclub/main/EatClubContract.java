/*
 * Callbacks the presenter uses to select a tab, report a skin unlock, and get a context.
 */
package com.talvavia.snake.module.eatclub.main;

import android.content.Context;

public interface EatClubContract {
    interface View2 {
        void onSkinUnlocked();

        void setSelectedIndex(int index);

        Context getContext();
    }
}
