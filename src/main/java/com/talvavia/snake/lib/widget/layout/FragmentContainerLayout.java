package com.talvavia.snake.lib.widget.layout;

import android.widget.FrameLayout;

import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;

/**
 * The view fragment stack of an activity, shown in a FrameLayout of its layout.
 */
public class FragmentContainerLayout extends LayoutFragmentManager {

    public FragmentContainerLayout(FrameLayout containerLayout) {
        super(containerLayout);
    }
}
