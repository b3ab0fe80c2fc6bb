package com.talvavia.snake.lib.uncertain_class;

import android.app.Activity;

import java.util.Stack;

/**
 * ActivityStack
 * This class will hold references of some Activity with Stack<Activity>.
 */

public class ActivityStack {

    /**
     * Eagerly created singleton.
     */
    private static ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    private ActivityStack() {

    }

    /**
     * A stack for holding references of activities.
     */

    private Stack<Activity> activities = new Stack<Activity>();

    /**
     * Push an activity into the stack
     */

    public void push(Activity activity) {
        // Adds to the top of the stack.
        activities.add(activity);
    }

    /**
     * Remove an activity from the stack
     */

    public void pop(Activity activity) {
        // Removes the given instance from any position, not only from the top. Removing an
        // activity that is absent does nothing.
        activities.remove(activity);
    }
}
