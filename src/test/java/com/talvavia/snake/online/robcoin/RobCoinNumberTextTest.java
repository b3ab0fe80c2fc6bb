/*
 * Checks RobCoinData.formatCoin's text and the glyph quads TextLayout builds for it. The layout
 * test feeds formatCoin's result straight into setText, so it also depends on how 1234567 is
 * formatted.
 */
package com.talvavia.snake.online.robcoin;

import static org.junit.Assert.assertEquals;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.robcoin.sprite.Quad;
import com.talvavia.snake.online.robcoin.sprite.QuadPool;
import com.talvavia.snake.online.robcoin.text.CharGlyphs;
import com.talvavia.snake.online.robcoin.text.TextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The bounty mode's coin numbers over the snakes: formatCoin gives the text in the number font's
 * characters (digits, '.', 万, 亿), and TextLayout lays it out as one centred line of glyph quads.
 */
@RunWith(RobolectricTestRunner.class)
public class RobCoinNumberTextTest {

    @Test
    public void coinTextUsesWanAndYi() {
        // Below 10000 the number is shown as is. The second argument adds a plus sign to a
        // positive value.
        assertEquals("999", RobCoinData.formatCoin(999, false));
        assertEquals("+5", RobCoinData.formatCoin(5, true));
        // 1234567 / 10000 = 123.4567, shown as 123.45: the digits past two decimals are cut, not
        // rounded.
        assertEquals("123.45万", RobCoinData.formatCoin(1234567, false));
        // -100000 gives a whole 10 万 with no decimals, and a negative keeps its minus even when
        // signs are asked for.
        assertEquals("-10万", RobCoinData.formatCoin(-100000, true));
        // 250000000 / 100000000 = 2.5 in 亿.
        assertEquals("2.5亿", RobCoinData.formatCoin(250000000L, false));
    }

    @Test
    public void layoutIsCentredLineOfGlyphs() {
        // Fixes the half screen width so that the pixel-to-world conversion, and with it
        // charScale, is the same on every run.
        CoordinateConverter.halfScreenWidth = 10f;
        TextLayout layout = new TextLayout();
        layout.setText(RobCoinData.formatCoin(1234567, false), 17);
        layout.setColor(255, 181, 12);
        layout.setPosition(3f, -2f);
        float charScale = CoordinateConverter.pixelLengthToWorldX(DensityUtil.dpToPx(17));
        assertEquals(charScale, layout.charScale, 1e-6f);

        ArrayList<Quad> quads = new ArrayList<>();
        layout.appendQuads(quads, new QuadPool());
        String text = "123.45万";
        assertEquals(text.length(), quads.size());

        // Quads must run left to right with no gaps: each left edge meets the previous right edge.
        // The line starts at the centre x minus half of textWidth and ends at the centre x plus
        // half, so it is centred on 3.
        float left = 3f - layout.textWidth / 2f;
        for (int i = 0; i < quads.size(); i++) {
            Quad q = quads.get(i);
            String ch = String.valueOf(text.charAt(i));
            assertEquals(CharGlyphs.forChar(ch).u, q.u0, 1e-6f);
            assertEquals(CharGlyphs.forChar(ch).v, q.u1, 1e-6f);
            // Each glyph is charScale tall and sits on the line's centre y.
            assertEquals(charScale / 2f, q.halfHeight, 1e-6f);
            assertEquals(-2f, q.centerY, 1e-6f);
            assertEquals(left, q.centerX - q.halfWidth, 1e-4f);
            // Colour is stored in 0..1, so green is 181 / 255.
            assertEquals(181f / 255f, q.green, 1e-6f);
            left = q.centerX + q.halfWidth;
        }
        assertEquals(3f + layout.textWidth / 2f, left, 1e-4f);
    }
}
