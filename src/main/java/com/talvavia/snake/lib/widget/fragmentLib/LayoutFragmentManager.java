/*
 * Keeps a priority-ordered list of view fragments in step with the child views of one container
 * layout, and tells each fragment when it is shown, hidden, taken out or when the stack's top
 * changes. push and remove change the list and the layout, then update works out from the top down
 * which fragments no full-screen fragment covers. It compares the result with the shown list, so
 * onShow and onHide fire once per change. The activity's lifecycle calls are passed to every
 * fragment over a copy of the list, so a fragment may finish itself during the loop.
 */
package com.talvavia.snake.lib.widget.fragmentLib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.lifecycle.FragmentLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view fragment stack over a container layout. Fragments are kept in the order of their
 * priority, newer ones above older ones of the same priority. A fragment is shown (onShow) while
 * no full-screen fragment lies above it, and hidden (onHide) while one does; its view stays in
 * the layout either way (a full-screen dialog may let the page under it show through).
 */
public class LayoutFragmentManager extends FragmentContainer implements FragmentLifecycle {
    private static final long ANIMATION_DURATION = 200L;

    private final ViewGroup containerLayout;
    private final List<FragmentLayoutBase> fragments = new ArrayList<>();
    /**
     * Fragments that last got onShow without a later onHide; update compares against it.
     */
    private final List<FragmentLayoutBase> shown = new ArrayList<>();
    /**
     * The top fragment as of the last update, kept to notice when the top changes.
     */
    private FragmentLayoutBase top;

    public LayoutFragmentManager(ViewGroup containerLayout) {
        this.containerLayout = containerLayout;
    }

    @Override
    public Context getContext() {
        return containerLayout.getContext();
    }

    @Override
    public Activity getContainer() {
        return ContextUtil.getActivity(getContext());
    }

    @Override
    public void push(FragmentLayoutBase fragment) {
        if (fragment == null) {
            return;
        }
        // A fragment still in the list but whose view was taken out of the layout elsewhere is
        // dropped and pushed again; one still in this layout stays where it is.
        if (fragments.contains(fragment)) {
            if (fragment.getParent() == containerLayout) {
                return;
            }
            fragments.remove(fragment);
            shown.remove(fragment);
        }
        // Steps back past fragments of a higher priority only, so the new one goes above all of
        // equal or lower priority. E.g. priorities [0, 0, 5] and a new 0 give index 2, between the
        // second 0 and the 5.
        int index = fragments.size();
        while (index > 0 && fragments.get(index - 1).getPriority() > fragment.getPriority()) {
            index--;
        }
        fragments.add(index, fragment);
        fragment.attachTo(this);
        // addView throws for a view that already has a parent, so the view leaves any other parent
        // first.
        if (fragment.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragment.getParent()).removeView(fragment);
        }
        // While the layout holds only these fragments' views, the same index keeps the drawing
        // order equal to the list order, so higher priorities draw on top.
        containerLayout.addView(fragment, index, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (fragment.shouldAnimate()) {
            animateIn(fragment);
        }
        // show runs before update, so a pushed fragment gets show first and then onShow.
        fragment.show(this);
        update();
    }

    private void animateIn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0.9f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.9f, 1f));
        set.setDuration(ANIMATION_DURATION);
        set.start();
    }

    @Override
    public void remove(FragmentLayoutBase fragment) {
        if (fragment == null || !fragments.remove(fragment)) {
            return;
        }
        shown.remove(fragment);
        containerLayout.removeView(fragment);
        // Clearing the link before onDetach makes getFragmentManager return null there, and finish
        // does nothing.
        fragment.attachTo(null);
        fragment.onDetach(this);
        update();
    }

    @Override
    public boolean popTop() {
        FragmentLayoutBase fragment = getTopFragment();
        if (fragment == null) {
            return false;
        }
        // Returns true whether the fragment handled the back key itself or was finished.
        if (!fragment.onBackPressed()) {
            fragment.finish();
        }
        return true;
    }

    @Override
    public void removeAll() {
        // Removes from the top down over a reversed copy, since remove changes the list and runs
        // update each time.
        List<FragmentLayoutBase> all = new ArrayList<>(fragments);
        Collections.reverse(all);
        for (FragmentLayoutBase fragment : all) {
            remove(fragment);
        }
    }

    @Override
    public FragmentLayoutBase getTopFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    @Override
    public List<FragmentLayoutBase> getFragments() {
        return fragments;
    }


    /** Shows the fragments that no full-screen fragment covers, hides the others. */
    private void update() {
        boolean covered = false;
        List<FragmentLayoutBase> visible = new ArrayList<>();
        // Walks from the top; a full-screen fragment is itself visible but marks all below it
        // covered. E.g. top-down [toast, full-screen dialog, page]: toast and dialog are shown,
        // page is hidden.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            FragmentLayoutBase fragment = fragments.get(i);
            if (!covered) {
                visible.add(fragment);
            }
            if (fragment.isFullScreen()) {
                covered = true;
            }
        }
        for (FragmentLayoutBase fragment : new ArrayList<>(fragments)) {
            boolean isVisible = visible.contains(fragment);
            boolean wasShown = shown.contains(fragment);
            if (isVisible && !wasShown) {
                shown.add(fragment);
                fragment.onShow(this);
            } else if (!isVisible && wasShown) {
                shown.remove(fragment);
                fragment.onHide(this);
            }
        }
        FragmentLayoutBase newTop = getTopFragment();
        if (newTop != top) {
            FragmentLayoutBase oldTop = top;
            top = newTop;
            // Every fragment still in the list hears of the change; a removed old top is no longer
            // in it.
            for (FragmentLayoutBase fragment : new ArrayList<>(fragments)) {
                fragment.onTopChanged(oldTop, newTop);
            }
        }
    }

    @Override
    public void onStart() {
        for (FragmentLayoutBase fragment : new ArrayList<>(fragments)) {
            fragment.onStart();
        }
    }

    /** The activity comes to the front: the pages' hook the code names onPause (see FragmentLayoutBase). */
    @Override
    public void onResume() {
        for (FragmentLayoutBase fragment : new ArrayList<>(fragments)) {
            fragment.onPause();
        }
    }

    /** The activity leaves the front: the pages' hook the code names onResume. */
    @Override
    public void onPause() {
        for (FragmentLayoutBase fragment : new ArrayList<>(fragments)) {
            fragment.onResume();
        }
    }

    @Override
    public void onStop() {
        for (FragmentLayoutBase fragment : new ArrayList<>(fragments)) {
            fragment.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (FragmentLayoutBase fragment : new ArrayList<>(fragments)) {
            fragment.onDestroy();
        }
    }

}
