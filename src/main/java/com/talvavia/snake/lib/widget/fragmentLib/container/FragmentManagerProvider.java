package com.talvavia.snake.lib.widget.fragmentLib.container;

import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;

/**
 * An activity that has a view fragment stack.
 */
public interface FragmentManagerProvider {

    LayoutFragmentManager getLayoutFragmentManager();
}
