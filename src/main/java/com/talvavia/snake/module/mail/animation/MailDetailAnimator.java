/*
 * Animates a mail's detail container between a collapsed spot matching its list row and a full
 * expanded layout. captureMargins measures the row's offsets into Margins, which the caller keeps
 * in an AnimatorConnector. expand and collapse read those margins and, over 300 ms, interpolate
 * the container's vertical margins and the arrow's rotation, passing each fraction to the
 * connector. At the end they snap to exact final values, call the end listener, then onSettled;
 * with no connector or margins they skip animation and report completion at once.
 */
package com.talvavia.snake.module.mail.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.mail.maildetailview.MailDetailView;

public class MailDetailAnimator {

    /**
     * Measures where the given row sits inside its parent, so the collapsed container can start
     * from that position.
     */
    public static Margins captureMargins(View view) {
        // Extra bottom offset: the list's bottom dimension minus the detail's bottom dimension,
        // both in pixels.
        int padding = ResourceUtil.getPixelDimension(view.getContext(), R.dimen.mail_list_bottom)
                - ResourceUtil.getPixelDimension(view.getContext(), R.dimen.mail_detail_bottom);

        Margins margins = new Margins();
        margins.top = view.getTop();
        // Distance from the row's bottom to the parent's bottom, plus that offset; e.g. parent
        // height 1000, row bottom 400 and offset 20 give 620.
        margins.bottom = ((View) view.getParent()).getHeight() - view.getBottom() + padding;
        return margins;
    }

    public static void expand(final AnimatorConnector connector, @NonNull final MailDetailView view,
                              final AnimatorEndListener listener) {
        // Without margins there is nothing to interpolate from, so completion is reported
        // immediately: listener first, then onSettled(true).
        if (connector == null || connector.margins == null) {
            if (listener != null) {
                listener.onAnimationFinished(null);
            }
            if (connector != null) {
                connector.onSettled(true);
            }
            return;
        }

        ImageView arrow = view.getItemMailArrowRight();
        FrameLayout container = view.getMailDetailContainerLayout();

        // Given a single value, the animator runs up to 1, so the animated value is used directly
        // as the progress fraction.
        ValueAnimator animator = ValueAnimator.ofFloat(1).setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                // Update values are truncated to int, so the end handler sets the exact final
                // margins, rotation and progress.
                setVerticalMargins(container, 0, 0);
                arrow.setRotation(180);
                connector.onExpandProgress(1);
                if (listener != null) {
                    listener.onAnimationFinished(null);
                }
                if (connector != null) {
                    connector.onSettled(true);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                arrow.setRotation(180 * fraction);
                // Margins shrink toward zero as the fraction grows; e.g. a top of 300 at fraction
                // 0.5 gives 150, and 0 at the end.
                setVerticalMargins(container, (int) (connector.margins.top * (1 - fraction)), (int) (connector.margins.bottom * (1 - fraction)));
                connector.onExpandProgress(fraction);
            }
        });
        animator.start();
    }

    /**
     * The view's parent must give it FrameLayout.LayoutParams or the cast throws; setting the
     * params again triggers a new layout.
     */
    private static void setVerticalMargins(View view, int top, int bottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
        view.setLayoutParams(layoutParams);
    }

    public static void collapse(final AnimatorConnector connector, @NonNull final MailDetailView view,
                                final AnimatorEndListener listener) {
        // Same immediate completion as expand, but reporting onSettled(false).
        if (connector == null || connector.margins == null) {
            if (listener != null) {
                listener.onAnimationFinished(null);
            }
            if (connector != null) {
                connector.onSettled(false);
            }
            return;
        }
        ImageView arrow = view.getItemMailArrowRight();
        View container = view.getMailDetailContainerLayout();

        ValueAnimator animator = ValueAnimator.ofFloat(1).setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                arrow.setRotation(0);
                // Restores the captured margins exactly, leaving the container at the row's
                // position.
                setVerticalMargins(container, connector.margins.top, connector.margins.bottom);
                connector.onCollapseProgress(1);

                if (listener != null) {
                    listener.onAnimationFinished(null);
                }
                if (connector != null) {
                    connector.onSettled(false);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Reverse of expand: the arrow turns from 180 back to 0 while the margins grow
                // from zero to the captured values.
                arrow.setRotation(180 * (1 - fraction));
                setVerticalMargins(container, (int) (connector.margins.top * fraction), (int) (connector.margins.bottom * fraction));
                connector.onCollapseProgress(fraction);
            }
        });
        animator.start();
    }
}
