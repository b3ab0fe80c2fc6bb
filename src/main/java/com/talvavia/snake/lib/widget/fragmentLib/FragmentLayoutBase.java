package com.talvavia.snake.lib.widget.fragmentLib;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;

/**
 * A page or dialog shown as a view in the fragment stack of its activity
 * ({@link LayoutFragmentManager}).
 */
public class FragmentLayoutBase extends FrameLayout {
    private FragmentContainer fragmentManager;
    private Bundle arguments;

    public FragmentLayoutBase(Context context) {
        super(context);
    }

    public FragmentLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void attachTo(FragmentContainer container) {
        this.fragmentManager = container;
    }

    /** The stack the fragment is in, null when it is in none. */
    public FragmentContainer getFragmentManager() {
        return fragmentManager;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /** Takes the fragment out of its stack. */
    public void finish() {
        if (fragmentManager != null) {
            fragmentManager.remove(this);
        }
    }

    /** Called when the fragment is pushed. */
    public void show(FragmentContainer container) {
    }

    /** Called when the fragment becomes visible: pushed, or no longer covered by a full-screen one. */
    public void onShow(FragmentContainer container) {
    }

    /** Called when a full-screen fragment covers this one. */
    public void onHide(FragmentContainer container) {
    }

    /** Called when the fragment has been taken out of the stack. */
    public void onDetach(FragmentContainer container) {
    }

    /** Called on every fragment of the stack when its top fragment changes. */
    public void onTopChanged(FragmentLayoutBase prev, FragmentLayoutBase top) {
    }

    /** @return true when the back key was handled; else the fragment is finished */
    public boolean onBackPressed() {
        return false;
    }

    /** A full-screen fragment covers the fragments under it (they get onHide). */
    public boolean isFullScreen() {
        return false;
    }

    /** Fragments of a higher priority stay above those of a lower one. */
    public int getPriority() {
        return 0;
    }

    /** Whether the fragment fades in when pushed. */
    public boolean shouldAnimate() {
        return false;
    }

    public void onStart() {
    }

    /**
     * Called when the activity leaves the front. The pages name their two hooks the other way
     * round: they pause their previews and animations in onResume, and refresh and resume them in
     * onPause.
     */
    public void onResume() {
    }

    /** Called when the activity comes (back) to the front; see onResume. */
    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
