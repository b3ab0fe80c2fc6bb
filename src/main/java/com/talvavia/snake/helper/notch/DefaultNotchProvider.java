package com.talvavia.snake.helper.notch;

import android.content.Context;
import android.content.res.Resources;

/**
 * The notch (display cutout) the system declares for the built-in display; its height is taken
 * as the status bar height, which a cutout device makes at least as tall as the notch.
 */
public class DefaultNotchProvider implements NotchProvider {

    @Override
    public int getNotchHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    @Override
    public boolean hasNotch(Context context) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        if (id <= 0) {
            return false;
        }
        String cutout = res.getString(id);
        return cutout != null && !cutout.trim().isEmpty();
    }
}
