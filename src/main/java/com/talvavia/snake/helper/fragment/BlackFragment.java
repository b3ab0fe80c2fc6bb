/*
 * Blank full-screen page with a solid black background, created from a context and shown through
 * the layout fragment stack.
 */
package com.talvavia.snake.helper.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;

/**
 * 纯黑背景的空白页
 */
public class BlackFragment extends FragmentLayoutBase {
    public BlackFragment(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
