/*
 * Draws a voice level as three bars of rising height. setVolume clamps the value to 0 through 3,
 * shows the view and redraws it, or hides the view for null. onDraw paints the first level bars in
 * the on colour and the rest in the off colour.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice level of a speaking member as up to three bars; hidden while there is none (null).
 */
public class ChatVolumeView extends View {
    private static final int BARS = 3;
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Number of lit bars, from 0 to BARS.
     */
    private int level;

    public ChatVolumeView(Context context) {
        this(context, null);
    }

    public ChatVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.parseColor("#FF4CAF50"));
        offPaint.setColor(Color.parseColor("#55FFFFFF"));
        // The view starts hidden until a volume arrives.
        setVisibility(INVISIBLE);
    }

    public void setVolume(Integer volume) {
        // INVISIBLE keeps the view's space in the layout, so nearby views do not move.
        if (volume == null) {
            setVisibility(INVISIBLE);
            return;
        }
        // For example, 5 becomes 3 and -2 becomes 0.
        level = Math.max(0, Math.min(BARS, volume));
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Three bars and two gaps of the same width share the view: a view 50 wide gives bars 10
        // wide at x = 0, 20 and 40.
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            float left = i * barWidth * 2;
            // The tops fall from left to right: with a height of 30, the tops are at 20, 10 and 0.
            float top = getHeight() * (BARS - 1 - i) / (float) BARS;
            canvas.drawRect(left, top, left + barWidth, getHeight(), i < level ? onPaint : offPaint);
        }
    }
}
