package com.talvavia.snake.lib.widget.fragmentLib.lifecycle;

/**
 * Activity lifecycle events handed on to the view fragments and other listeners.
 */
public interface FragmentLifecycle {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
