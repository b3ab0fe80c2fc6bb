/*
 * Lays out one line of text as glyph quads centered on a point. setText stores the string,
 * converts the font size from dp to a world-length scale and sums the glyph widths. setColor and
 * setPosition store state that appendQuads copies into each quad, so all three must be called
 * before appendQuads. Characters are placed left to right, each as wide as its width ratio times
 * the scale.
 */
package com.talvavia.snake.online.robcoin.text;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.robcoin.sprite.Quad;
import com.talvavia.snake.online.robcoin.sprite.QuadPool;

import java.util.ArrayList;

public class TextLayout {
    public float charScale;
    public float blue;
    public float green;
    public float red;
    public float textWidth;
    public float x;
    public float y;
    /**
     * Until setText runs, charScale is 0, so this default text measures and draws at zero size.
     */
    private String text = "1000";

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setColor(int red, int green, int blue) {
        // Converts 0 to 255 channel values to 0 to 1; for example, 255 becomes 1.0.
        this.red = ((float) red) / 255.0f;
        this.green = ((float) green) / 255.0f;
        this.blue = ((float) blue) / 255.0f;
    }

    private void updateWidth() {
        float width = 0.0f;
        int length = this.text.length();
        for (int i = 0; i < length; i++) {
            width += CharGlyphs.forChar(String.valueOf(this.text.charAt(i))).scale;
        }
        this.textWidth = width * this.charScale;
    }

    public void setText(String text, int fontSiz) {
        this.text = text;
        this.charScale = CoordinateConverter.pixelLengthToWorldX(DensityUtil.dpToPx(fontSiz));
        updateWidth();
    }

    /**
     * Appends without clearing the list, so several layouts can add to one list. Example: for "10"
     * the width is (0.357143 + 0.5) times charScale. Drawing starts half that width left of x, and
     * each glyph advances by its ratio times charScale, so the last glyph ends at the right edge.
     */
    public void appendQuads(ArrayList<Quad> quads, QuadPool quadPool) {
        float charHeight = this.charScale / 2.0f;
        float halfWidth = this.textWidth / 2.0f;
        float currentX = this.x - halfWidth;
        int length = this.text.length();
        for (int i = 0; i < length; i++) {
            CharGlyph glyph = CharGlyphs.forChar(String.valueOf(this.text.charAt(i)));
            Quad quad = quadPool.obtain();
            quad.u0 = glyph.u;
            quad.u1 = glyph.v;
            quad.halfWidth = glyph.scale * charHeight;
            // Every glyph is charScale tall, whatever its width.
            quad.halfHeight = charHeight;
            quad.centerX = currentX + quad.halfWidth;
            quad.centerY = this.y;
            quad.red = this.red;
            quad.green = this.green;
            quad.blue = this.blue;
            quads.add(quad);
            currentX = quad.centerX + quad.halfWidth;
        }
    }
}
