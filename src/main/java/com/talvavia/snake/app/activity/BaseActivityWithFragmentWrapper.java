/*
 * Abstract base activity that adds the fragment-manager provider interface to BaseActivity.
 */
package com.talvavia.snake.app.activity;

import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentManagerProvider;

public abstract class BaseActivityWithFragmentWrapper extends BaseActivity implements FragmentManagerProvider {
}
