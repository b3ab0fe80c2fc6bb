package com.talvavia.snake.lib.widget.fragmentLib.container;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;

import java.util.List;

/**
 * A stack of view fragments shown in one container layout of an activity.
 */
public abstract class FragmentContainer {

    public abstract Context getContext();

    /** The activity that hosts the container. */
    public abstract Activity getContainer();

    /** Shows the fragment on top of the fragments of the same or lower priority. */
    public abstract void push(FragmentLayoutBase fragment);

    public void addFragment(FragmentLayoutBase fragment) {
        push(fragment);
    }

    /** Takes the fragment out of the stack; the fragments under it show again. */
    public abstract void remove(FragmentLayoutBase fragment);

    public void removeFragment(FragmentLayoutBase fragment) {
        remove(fragment);
    }

    /**
     * Back key: the top fragment handles it, or is finished when it does not.
     * @return false when the stack is empty, so the activity handles the key itself
     */
    public abstract boolean popTop();

    public abstract void removeAll();

    public abstract FragmentLayoutBase getTopFragment();

    /** The fragments from bottom to top. */
    public abstract List<FragmentLayoutBase> getFragments();
}
