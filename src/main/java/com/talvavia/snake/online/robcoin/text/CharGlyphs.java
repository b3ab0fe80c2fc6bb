/*
 * Maps a one-character string to its glyph in the number font texture, covering the ten digits,
 * the period, and the characters 万 and 亿. TextLayout uses each glyph's range for texture
 * coordinates and its width ratio for spacing. Any character not in the table falls back to the
 * glyph for 0.
 */
package com.talvavia.snake.online.robcoin.text;

import java.util.HashMap;

public class CharGlyphs {
    private static HashMap<String, CharGlyph> glyphs = new HashMap<>();

    // Horizontal texture range and width ratio of each character in the number font texture
    static {
        // Digit cells step by 0.064 across the texture, and some ranges are pulled in by 0.008 at
        // one end; for example, 2 spans 0.12 to 0.184.
        CharGlyph glyph0 = new CharGlyph("0", 0.008f, 0.064f, 0.5f);
        glyphs.put("0", glyph0);
        // The width ratio of 1 works out to 0.357143, narrower than the other digits.
        CharGlyph glyph1 = new CharGlyph("1", 0.064f + 0.008f, 0.112f - (0.008f / 2.0f), 0.642857f - 0.285714f);
        glyphs.put("1", glyph1);
        CharGlyph glyph2 = new CharGlyph("2", (2.0f * 0.064f) - 0.008f, (3.0f * 0.064f) - 0.008f, 0.571428f);
        glyphs.put("2", glyph2);
        CharGlyph glyph3 = new CharGlyph("3", (3.0f * 0.064f) - 0.008f, (4.0f * 0.064f) - 0.008f, 0.571428f);
        glyphs.put("3", glyph3);
        CharGlyph glyph4 = new CharGlyph("4", (4.0f * 0.064f) - 0.008f, 5.0f * 0.064f, 0.642857f);
        glyphs.put("4", glyph4);
        CharGlyph glyph5 = new CharGlyph("5", 5.0f * 0.064f, 6.0f * 0.064f, 0.571428f);
        glyphs.put("5", glyph5);
        CharGlyph glyph6 = new CharGlyph("6", 6.0f * 0.064f, 7.0f * 0.064f, 0.571428f);
        glyphs.put("6", glyph6);
        CharGlyph glyph7 = new CharGlyph("7", 7.0f * 0.064f, 8.0f * 0.064f, 0.571428f);
        glyphs.put("7", glyph7);
        CharGlyph glyph8 = new CharGlyph("8", 8.0f * 0.064f, 9.0f * 0.064f, 0.571428f);
        glyphs.put("8", glyph8);
        CharGlyph glyph9 = new CharGlyph("9", 9.0f * 0.064f, 10.0f * 0.064f, 0.571428f);
        glyphs.put("9", glyph9);
        CharGlyph glyphPeriod = new CharGlyph(".", 0.008f + (10.0f * 0.064f), (10.0f * 0.064f) + 0.032f, 0.285714f);
        glyphs.put(".", glyphPeriod);
        CharGlyph glyphWan = new CharGlyph("万", (10.0f * 0.064f) + 0.032f, (10.0f * 0.064f) + 0.032f + 0.112f, 1.0f);
        glyphs.put("万", glyphWan);
        CharGlyph glyphYi = new CharGlyph("亿", (10.0f * 0.064f) + 0.032f + 0.112f, 0.032f + (0.064f * 10.0f) + (2.0f * 0.112f), 1.0f);
        glyphs.put("亿", glyphYi);
    }

    /**
     * Keys are strings, so callers wrap a char with String.valueOf. An unknown character is drawn
     * as 0 and is also counted with 0's width.
     */
    public static CharGlyph forChar(String ch) {
        if (glyphs.containsKey(ch)) {
            return glyphs.get(ch);
        }
        return glyphs.get("0");
    }
}
