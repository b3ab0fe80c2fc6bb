/*
 * Wraps a SeekBar whose own range is 0..max−min and shifts values by minProgress in both
 * directions, so callers work in min..max. The bar is built lazily by init, which every setter
 * calls, so the setters may run in any order. The listener gets shifted values only for user drags
 * and hears onProgressEnd when a touch drag stops.
 */
package com.talvavia.snake.lib.widget.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A seek bar over a range from a minimum to a maximum progress; the listener hears every change
 * and the end of a drag.
 */
public class SeekbarView extends FrameLayout {

    public interface OnProgressListener {
        void onProgressChange(SeekbarView view, int progress);

        void onProgressEnd();
    }

    private SeekBar seekBar;
    private int minProgress;
    private int maxProgress = 100;
    private OnProgressListener listener;

    public SeekbarView(Context context) {
        this(context, null);
    }

    public SeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the bar; call once before the other methods. */
    public void init() {
        // Repeated calls return here, so the bar is added only once.
        if (seekBar != null) {
            return;
        }
        seekBar = new SeekBar(getContext());
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // E.g. min 10 and max 50 give the bar a max of 40.
        seekBar.setMax(maxProgress - minProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    // Shifted back, e.g. bar 15 with min 10 reports 25; changes made in code are
                    // not reported.
                    listener.onProgressChange(SeekbarView.this, progress + minProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onProgressEnd();
                }
            }
        });
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
        init();
        // Clamped to 0 when min exceeds max.
        seekBar.setMax(Math.max(0, maxProgress - minProgress));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        init();
        seekBar.setMax(Math.max(0, maxProgress - minProgress));
    }

    public void setProgress(int progress) {
        init();
        // Capped at max, then shifted and floored at 0: with min 10 and max 50, 60 sets 40 (shown
        // as 50) and 5 sets 0 (shown as 10).
        seekBar.setProgress(Math.max(0, Math.min(progress, maxProgress) - minProgress));
    }

    public int getProgress() {
        // Before the bar exists, this reports the minimum.
        return seekBar == null ? minProgress : seekBar.getProgress() + minProgress;
    }
}
