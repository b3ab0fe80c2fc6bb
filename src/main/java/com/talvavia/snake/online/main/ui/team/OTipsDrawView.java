/*
 * Draws a slanted coloured banner with a fading glow strip behind it and bold white shadowed text.
 * The text is either a plain string drawn on one line or a SpannableString drawn through a
 * StaticLayout. setTips and setSpannableTips measure the text, size the box and glow from that
 * width, build a gradient glow from the colour, then resize and place the view inside its
 * RelativeLayout parent. onDraw picks the drawing path from the multiline flag set by whichever
 * setter ran last. The software layer is set because a BlurMaskFilter is not drawn under hardware
 * acceleration on older Android versions.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class OTipsDrawView extends View {
    Paint bgPaint;
    Paint glowPaint;
    /**
     * Box height plus 4dp; the lower edge of the glow rectangle.
     */
    int totalHeight;

    int totalWidth;

    /**
     * Text width plus 20dp padding; the coloured box spans x 0 to boxWidth after the draw-time
     * shift.
     */
    int boxWidth;

    int boxHeight;

    Rect textBounds;

    TextPaint textPaint;

    String tipsText = "红队击杀BOSS, 全队加速速度增加";

    int textWidth;

    int color;


    StaticLayout layout;

    SpannableString spannable;

    /**
     * Set by updateLayoutParams. Shifting the view horizontally by leftOffset puts its left edge
     * at minus its width, fully off the left of the screen. Shifting by rightOffset puts its left
     * edge at the screen width.
     */
    public int leftOffset;

    public int rightOffset;

    /**
     * true after setSpannableTips and false after setTips; onDraw draws layout or tipsText
     * accordingly.
     */
    boolean multiline;

    public OTipsDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();

    }

    public OTipsDrawView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        bgPaint = new Paint();
        glowPaint = new Paint();
        textBounds = new Rect();
        textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(DensityUtil.dp(16));
        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(1, 5, 2, Color.parseColor("#55000000"));
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Needs the view to already have RelativeLayout.LayoutParams, so it must sit in a
     * RelativeLayout before a setter is called. The width adds 20dp to make room for the 20dp draw
     * shift.
     */
    private void updateLayoutParams() {

        RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) getLayoutParams();

        parmas.width = totalWidth + DensityUtil.dp(20);

        parmas.height = totalHeight + DensityUtil.dp(10);

        // First centres the view on screen, then moves it right by (width - boxWidth)/2 - 10dp,
        // which is always 40dp because width - boxWidth is 100dp. Example at 1px per dp: screen
        // 1080, box 200, width 300 gives 540 - 150 + 50 - 10 = 430.
        parmas.leftMargin = DensityUtil.screenWidth() / 2 - parmas.width / 2 + (parmas.width - boxWidth) / 2 - DensityUtil.dp(10);
        parmas.topMargin = DensityUtil.dp(90);
        setLayoutParams(parmas);
        rightOffset = DensityUtil.screenWidth() - parmas.leftMargin;
        leftOffset = -(parmas.width + parmas.leftMargin);
    }

    protected void drawSingleLine(Canvas canvas) {
        // The 20dp shift plus the skew, where each row moves left by 0.3 times its y, makes the
        // slant; the glow then starts 20dp left, back at the view's own x 0.
        canvas.translate(DensityUtil.dp(20), 0);
        canvas.skew(-0.3f, 0);
        canvas.drawRect(0, 0, boxWidth, boxHeight, bgPaint);
        canvas.drawRect(-DensityUtil.dp(20), 10, totalWidth, totalHeight, glowPaint);
        // Only the first character is measured. Half of bottom plus top is the glyph's middle
        // above the baseline, and adding it to half the box height centres the text. Example: top
        // -30, bottom 2, box 52 gives baseline 40.
        textPaint.getTextBounds(tipsText, 0, 1, textBounds);
        int textHeight = 0;
        textHeight = Math.abs((textBounds.bottom + textBounds.top) / 2);
        int x = (boxWidth - textWidth) / 2;
        int y = textHeight + boxHeight / 2;
        canvas.drawText(tipsText, x, y, textPaint);
    }

    /**
     * The StaticLayout width equals the text's desired width, so lines break only at newlines
     * inside the span. The box is 28dp tall here against 26dp for plain text, and tipsText is left
     * unchanged.
     */
    public void setSpannableTips(SpannableString tips, int color) {
        multiline = true;
        spannable = tips;
        this.color = color;
        bgPaint.setColor(color);
        glowPaint.setColor(color);
        textWidth = (int) Math.ceil(Layout.getDesiredWidth(tips, textPaint));
        layout = new StaticLayout(tips, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        boxWidth = textWidth + DensityUtil.dp(20);
        boxHeight = DensityUtil.dp(28);
        totalWidth = boxWidth + DensityUtil.dp(80);
        totalHeight = boxHeight + DensityUtil.dp(4);
        // toHexString drops leading zeros. For an eight-digit ARGB colour the alpha pair is cut,
        // and three fixed alphas are prefixed. For example 0xFFE53935 becomes e53935 and then
        // #03e53935, #44e53935 and #00e53935. parseColor accepts these only when the colour's
        // alpha byte is 0x10 or more, so the string has eight digits.
        String hex = Integer.toHexString(color);
        if (hex.length() == 8) {
            hex = hex.substring(2);
        }
        // The gradient runs diagonally from the view's origin to (totalWidth, totalHeight - 20px).
        // It peaks at alpha 0x44 in the middle and fades to transparent at the far end.
        LinearGradient shader = new LinearGradient(0, 0, totalWidth, totalHeight - 20,
                new int[]{Color.parseColor("#03" + hex), Color.parseColor("#44" + hex), Color.parseColor("#00" + hex)},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        glowPaint.setShader(shader);
        // A 20px inner blur softens the glow rectangle's edges inward; it depends on the software
        // layer set in initPaints.
        BlurMaskFilter maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.INNER);
        glowPaint.setMaskFilter(maskFilter);
        invalidate();
        updateLayoutParams();
    }

    public void setTips(String tips, int color) {
        multiline = false;
        tipsText = tips;
        this.color = color;
        bgPaint.setColor(color);
        glowPaint.setColor(color);
        // measureText is cut to an int, so the box can be up to a pixel narrower than the text
        // before the 20dp padding.
        textWidth = (int) textPaint.measureText(tipsText);
        boxWidth = textWidth + DensityUtil.dp(20);
        boxHeight = DensityUtil.dp(26);
        totalWidth = boxWidth + DensityUtil.dp(80);
        totalHeight = boxHeight + DensityUtil.dp(4);
        String hex = Integer.toHexString(color);
        if (hex.length() == 8) {
            hex = hex.substring(2);
        }
        LinearGradient shader = new LinearGradient(0, 0, totalWidth, totalHeight - 20,
                new int[]{Color.parseColor("#03" + hex), Color.parseColor("#44" + hex), Color.parseColor("#00" + hex)},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        glowPaint.setShader(shader);
        BlurMaskFilter maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.INNER);
        glowPaint.setMaskFilter(maskFilter);
        invalidate();
        updateLayoutParams();
    }

    /**
     * Same shift, skew, box and glow as the single-line path. The text is centred horizontally
     * only; the StaticLayout draws from the box top rather than around its middle.
     */
    protected void drawLayout(Canvas canvas) {
        canvas.translate(DensityUtil.dp(20), 0);
        canvas.skew(-0.3f, 0);
        canvas.drawRect(0, 0, boxWidth, boxHeight, bgPaint);
        canvas.drawRect(-DensityUtil.dp(20), 10, totalWidth, totalHeight, glowPaint);
        float x = (boxWidth - textWidth) / 2.0F;
        canvas.save();
        canvas.translate(x, 0);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep this view's translate and skew from carrying over to anything
        // drawn later on the same canvas.
        canvas.save();
        if (multiline) {
            drawLayout(canvas);
        } else {
            drawSingleLine(canvas);
        }
        canvas.restore();
    }


}
