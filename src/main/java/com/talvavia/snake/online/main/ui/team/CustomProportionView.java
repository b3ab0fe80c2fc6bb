/*
 * Draws a horizontal pill-shaped progress bar: a grey track made of two end circles joined by a
 * rectangle, with a red fill of the same shape over it. The fill's right end moves with the
 * proportion. The size comes either from the two-int constructor or from onMeasure, and onDraw
 * reads width, height and range from the fields those set. The setters call postInvalidate so the
 * next draw uses the new paint or proportion.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

public class CustomProportionView extends View {

    private Context context;

    //圆形背景的画笔
    private Paint bgPaint;

    /**
     * Paint for the filled part; red unless setDrawColor changes it.
     */
    private Paint drawPaint;
    //尺寸是否固定
    private boolean fixedSize = false;

    private int height = 0;

    private int width = 0;

    //宽度的偏移量
    private int range = width - height;

    //显示的比例（0-1）
    private float proportion = 0;

    public CustomProportionView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    /**
     * Fixes the size at w by h; onMeasure then reports these values and ignores the parent's
     * specs.
     */
    public CustomProportionView(Context context, int w, int h) {
        super(context);
        this.context = context;
        fixedSize = true;
        height = h;
        width = w;
        range = width - height;
        initPaints();
    }

    public CustomProportionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private void initPaints(){
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#C3C3C3"));
        drawPaint = new Paint();
        drawPaint.setColor(Color.parseColor("#FF5758"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(height/2,height/2,height/2,bgPaint);//左边半圆
        canvas.drawCircle(width - height/2,height/2,height/2,bgPaint);//右边半圆
        canvas.drawRect(height/2,0,width - height/2,height,bgPaint);//中间矩形
        if(proportion > 0){
            // Centre of the fill's right cap, moving over range pixels from height/2 (integer
            // division): with width 200, height 40 and proportion 0.5, range is 160 and newPro is
            // 80 + 20 = 100.
            float newPro = range*proportion + height/2;
            // Above 1 the cap stops at width - height/2, matching the track's right end; a
            // proportion of 0 or less draws only the track.
            if(proportion > 1){
                newPro = height/2 + range;
            }
            canvas.drawCircle(height/2,height/2,height/2,drawPaint);//左边半圆
            canvas.drawCircle(newPro,height/2,height/2,drawPaint);//右边半圆
            canvas.drawRect(height/2,0,newPro,height,drawPaint);//中间矩形
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(fixedSize){
            setMeasuredDimension(width,height);
        }else{
            // Spec sizes are used whatever the spec mode, and range is recomputed so the fill
            // follows the new width.
            int fixedHeight = MeasureSpec.getSize(heightMeasureSpec);
            height = fixedHeight;
            width = MeasureSpec.getSize(widthMeasureSpec);
            range = width - height;
            setMeasuredDimension(width,fixedHeight);
        }
    }

    /**
     * 设置进度条背景颜色
     */
    public void setBgColor(@ColorInt int colorResId){
        bgPaint.setColor(colorResId);
        postInvalidate();
    }

    /**
     * 设置进度条进度颜色
     */
    public void setDrawColor(@ColorInt int colorResId){
        drawPaint.setColor(colorResId);
        postInvalidate();
    }

    public void setProportion(float proportion){
        this.proportion = proportion;
        postInvalidate();
    }


}
