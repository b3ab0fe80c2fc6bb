/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.texture;

import android.graphics.Paint;

/** Builds a text texture; its size is the measured text plus the padding. */
public class FontBuilder {
    private String text = "";
    private int color = 0xffffffff;
    private float textSize = 12f;
    private int padding = 0;

    public FontBuilder setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public FontBuilder text(String text) {
        return setText(text);
    }

    public FontBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public FontBuilder textColor(int color) {
        return setColor(color);
    }

    public FontBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontBuilder textSize(int textSize) {
        return setTextSize(textSize);
    }

    public FontBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public BitmapFont build() {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(color);
        float w = paint.measureText(text);
        if (w <= 0) {
            w = text.length() * textSize * 0.6f;
        }
        float h = textSize * 1.25f;
        return new BitmapFont(GlTexture.newTextureId(), w + padding * 2, h + padding * 2);
    }
}
