/*
 * Contract for a device-specific notch check and the notch height that goes with it.
 */
package com.talvavia.snake.helper.notch;

import android.content.Context;

public interface NotchProvider {

    int getNotchHeight();

    boolean hasNotch(Context context);
}
