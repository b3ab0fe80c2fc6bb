/*
 * Provides two stateless animations of the same 300 ms length. One fades a view out and then hides
 * it, and the other grows a view from 60% size while fading it in.
 */
package com.talvavia.snake.online.main.ui.makeTeam.show.showlist;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * The PK intro's transitions: the rolled list fades away, the best player's parts pop in.
 */
public class ShowListAnimator {

    private static final long DURATION = 300;

    public static void animateList(final View list) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(DURATION);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation does not change the view's real visibility, so without this
                // line the list would return to full alpha when the fade ends. INVISIBLE also
                // keeps the list's layout space.
                list.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        list.startAnimation(fade);
    }

    public static void animateIn(View view) {
        // The true argument makes the scale and alpha animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // Pivots of 0.5 relative to the view itself make it grow from its centre, from 0.6 to 1 on
        // both axes.
        set.addAnimation(new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(DURATION);
        view.startAnimation(set);
    }
}
