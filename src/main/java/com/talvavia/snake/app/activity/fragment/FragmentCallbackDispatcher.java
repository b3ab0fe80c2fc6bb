/*
 * Fans host lifecycle events out to every registered FragmentLifecycle in registration order, and
 * routes back presses and clear-all requests to the fragment manager. The constructor registers
 * the manager, so it receives each event before anything added later.
 */
package com.talvavia.snake.app.activity.fragment;

import android.content.Context;

import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.lib.widget.fragmentLib.lifecycle.FragmentLifecycle;

import java.util.ArrayList;
import java.util.List;

public class FragmentCallbackDispatcher {

    LayoutFragmentManager manager;
    List<FragmentLifecycle> lifecycles;
    Context context;

    public FragmentCallbackDispatcher(Context context, LayoutFragmentManager manager) {
        this.manager = manager;
        lifecycles = new ArrayList<>();
        this.context = context;
        addLifecycle(manager);
    }

    public void onPause() {
        for (FragmentLifecycle lifecycle : lifecycles) {
            lifecycle.onPause();
        }
    }

    /**
     * Duplicates, judged by equals, are ignored, so one object never gets the same event twice.
     * Adding from inside a dispatched callback would throw ConcurrentModificationException,
     * because the dispatch loops iterate this ArrayList directly.
     */
    public void addLifecycle(FragmentLifecycle lifecycle) {
        if (lifecycles.contains(lifecycle)) {
            return;
        }
        lifecycles.add(lifecycle);
    }


    public void onResume() {
        for (FragmentLifecycle lifecycle : lifecycles) {
            lifecycle.onResume();
        }
    }

    public void onStart() {
        for (FragmentLifecycle lifecycle: lifecycles) {
            lifecycle.onStart();
        }
    }

    public void onStop() {
        for (FragmentLifecycle lifecycle: lifecycles) {
            lifecycle.onStop();
        }
    }

    public void onDestroy() {
        for (FragmentLifecycle lifecycle: lifecycles) {
            lifecycle.onDestroy();
        }
    }

    /**
     * The popup flag is cleared before popping, even when nothing gets popped. The result is true
     * only when the manager actually removed a fragment.
     */
    public boolean onBackPressed() {
        PopupFlags.shown = false;
        if (manager.popTop()) {
            return true;
        }
        return false;
    }

    public void clearAll() {
        manager.removeAll();
    }

}
