/*
 * Draws an on-screen joystick: a translucent base circle with a smaller knob that updatePointer
 * moves to a polar offset from the center, redrawn at most every 50 ms unless the move is final.
 * All sizes are static pixel values fixed from dp when the class loads, so every instance shares
 * them.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class ORouletteView extends View{

    public static int radius = DensityUtil.dp2px(40f);
    /**
     * Knob radius is two fifths of the base in integer pixels; e.g. a 120 px base gives a 48 px
     * knob.
     */
    public static int innerRadius = radius*2/5;

    public static int padding = DensityUtil.dp2px(40f);

    public static int width = padding*2 + radius*2;
    public static int height = padding*2 + radius*2;

    public static int centerX = padding + radius;
    public static int centerY = padding + radius;

    long lastUpdateTime;

    private float pointerX = centerX;
    private float pointerY = centerY;
    private Paint paint;

    public int left = padding;

    private Context context;

    public ORouletteView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public ORouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * @param isFinished 为 true 时不受 50ms 间隔限制，立即刷新
     */
    public void updatePointer(double offset, double angle, boolean isFinished){
        long now = System.currentTimeMillis();
        if ( isFinished || now-lastUpdateTime>= 50){
            lastUpdateTime = now;
            // The offset is capped so the knob stays 10 px inside the base edge; with 120 and 48
            // px the cap is 62 px. Negative offsets are not capped.
            if (offset> radius-innerRadius-10) {
                offset = radius - innerRadius - 10;
            }
            pointerX = (float) (centerX + offset * Math.cos(angle));
            // Y is subtracted because screen y grows downward, so an angle of pi/2 moves the knob
            // straight up.
            pointerY = (float) (centerY - offset * Math.sin(angle));
            // postInvalidate lets this be called from a thread other than the UI thread.
            postInvalidate();
        }
    }

    public int getCenterX(){
        // Uses the mutable left field, not the static centerX that onDraw draws around.
        return left + radius;
    }

    public int getCenterY(){
        return padding + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.parseColor("#7f000000"));
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(Color.parseColor("#b3d4d4d4"));
        canvas.drawCircle(pointerX, pointerY, innerRadius, paint);
    }

}
