package com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class ColorSizeSpan extends ReplacementSpan{

    // 指定颜色
    private String colorString;

    private float textSize;

    /**
     * 实现ReplacementSpan，替换整段文字的样式
     * 包括居中，尺寸颜色变化
     *
     * @param textSize 文字尺寸
     * @param colorString 文字颜色
     */
    public ColorSizeSpan(float textSize,String colorString) {
        this.textSize = textSize;
        this.colorString = colorString;
    }

    // 生成我们需要的定制化Paint
    private TextPaint makeTextPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        // 文字尺寸
        textPaint.setTextSize(textSize);
        // 颜色
        textPaint.setColor(Color.parseColor(colorString));
        return textPaint;
    }


    /**
     * 在x、y处画上text文字
     * @param canvas 画布
     * @param text 当前完整的字符串
     * @param start 当前结算从start位置开始
     * @param end 当前结算从end位置结束
     * @param x 距离
     * @param top 当前文字跨行距离最上方值
     * @param y 当前文字的基线值
     * @param bottom 当前文字跨行距离最底部值
     * @param paint 画笔
     */
    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x, int top,
                     int y, int bottom,
                     Paint paint) {

        CharSequence newText = text.subSequence(start, end);
        // 保存当前原始画笔，避免影响当前View的绘制
        Paint textPaint = makeTextPaint(paint);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

        String contentText = newText.toString();
        // 计算偏离值改文字，在中间摆放
        int lineY = y - ((y + y + fontMetrics.descent + fontMetrics.ascent) / 2 - (top + bottom) / 2);
        canvas.drawText(contentText, x, lineY, textPaint);
    }

    /**
     * 控制字符长度
     * @param paint 画笔
     * @param text 当前完整字符串
     * @param start 从start位置开始
     * @param end 到end位置结束
     * @param fm 字体度量
     * @return 用定制画笔测得的文字宽度
     */
    @Override
    public int getSize(Paint paint,
                       CharSequence text,
                       int start,
                       int end,
                       Paint.FontMetricsInt fm) {
        CharSequence newText = text.subSequence(start, end);
        // Width must be measured with the same custom size as draw uses, or the reserved space and
        // the drawn text disagree; fm is left untouched, so line height comes from the original
        // paint.
        float size = makeTextPaint(paint).measureText(newText.toString());
        return (int)size;
    }
}
