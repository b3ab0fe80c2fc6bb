/*
 * A TextView that shows one TitleInfo at a time. show() stores the info, cancels any pending hide,
 * sets the text and becomes visible, and for a positive duration it posts hideTask to run later.
 * The stored info lets showAgain() replay the last title. TitleInfo can't be changed after it is
 * built, and it comes from a Builder whose defaults are empty text, IMMEDIATELY and -1.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tutorial step's title line at the top of the screen.
 */
public class ALifeTutorialTitleView extends TextView {

    /**
     * What a title shows and for how long (duration in ms; -1 until hidden).
     */
    public static class TitleInfo {
        public enum ShowType {
            /**
             * The whole text at once.
             */
            IMMEDIATELY
        }

        public final CharSequence text;
        public final ShowType showType;
        public final int duration;

        private TitleInfo(Builder builder) {
            this.text = builder.text;
            this.showType = builder.showType;
            this.duration = builder.duration;
        }

        public static class Builder {
            private CharSequence text = "";
            private ShowType showType = ShowType.IMMEDIATELY;
            /**
             * Any duration of zero or below keeps the title up until hide() or the next show().
             */
            private int duration = -1;

            public Builder text(CharSequence text) {
                this.text = text;
                return this;
            }

            public Builder showType(ShowType showType) {
                this.showType = showType;
                return this;
            }

            public Builder duration(int duration) {
                this.duration = duration;
                return this;
            }

            public TitleInfo build() {
                return new TitleInfo(this);
            }
        }
    }

    private TitleInfo info;
    /**
     * A single Runnable instance lets removeCallbacks find and cancel the hide that was posted.
     */
    private final Runnable hideTask = this::hide;

    public ALifeTutorialTitleView(Context context) {
        super(context);
    }

    public ALifeTutorialTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(TitleInfo info) {
        this.info = info;
        // Cancelling first stops an earlier title's timer from hiding this new title early.
        removeCallbacks(hideTask);
        setText(info.text);
        setVisibility(VISIBLE);
        if (info.duration > 0) {
            postDelayed(hideTask, info.duration);
        }
    }

    /**
     * The last title again.
     */
    public void showAgain() {
        // Before the first show() there is nothing to replay.
        if (info != null) {
            show(info);
        }
    }

    public void hide() {
        removeCallbacks(hideTask);
        setVisibility(GONE);
    }
}
