package com.talvavia.snake.lib.widget.fragmentLib.container;

import android.content.Context;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;

/**
 * Shows a fragment in the stack of the context's activity.
 */
public class FragmentHelper {

    public static void show(Context context, FragmentLayoutBase fragment) {
        FragmentUtil.showFragment(context, fragment);
    }
}
