/*
 * Carries the captured margins into MailDetailAnimator and receives its expand and collapse
 * progress and final settled state.
 */
package com.talvavia.snake.module.mail.animation;

public abstract class AnimatorConnector {
    Margins margins;

    public AnimatorConnector(Margins margins) {
        this.margins = margins;
    }

    public abstract void onCollapseProgress(float factor);

    public abstract void onSettled(boolean isExpanded);

    public abstract void onExpandProgress(float factor);
}
