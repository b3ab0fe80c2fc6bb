/*
 * Plays a three-step countdown image, showing the 3, 2 and 1 drawables one second apart after
 * restart.
 */
package com.talvavia.snake.lib.widget.wedding;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvavia.snake.R;

public class WeddingCountView extends ImageView {
    private static final int[] countIcons = {R.drawable.wedding_count_3, R.drawable.wedding_count_2, R.drawable.wedding_count_1};
    private int count = 0;

    public WeddingCountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void showCurrentCount() {
        if (count < countIcons.length) {
            setImageResource(countIcons[count]);
        }
    }

    public void restart() {
        count = 0;
        tick();
    }

    /**
     * With count 0 it shows the first drawable and schedules itself. On the fourth call count is
     * 3, so nothing changes and no further tick is posted, which leaves the last drawable in
     * place.
     */
    public void tick() {
        showCurrentCount();

        if (count < countIcons.length) {
            count++;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, 1000);
        }
    }
}
