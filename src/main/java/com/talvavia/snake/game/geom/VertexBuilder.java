package com.talvavia.snake.game.geom;

/**
 * Writes quads into the batches' arrays: 4 corners of x, y, z (12 floats) per quad, in the order
 * top-left, bottom-left, bottom-right, top-right, and 4 texture coordinates (8 floats) in the same
 * order. z carries the texture index or layer. Sizes are half extents.
 */
public class VertexBuilder {

    private static void put(float[] v, int i, double x, double y, float z) {
        v[i] = (float) x;
        v[i + 1] = (float) y;
        v[i + 2] = z;
    }

    /**
     * An axis-aligned quad around (x, y).
     */
    public static void fillRect(float[] v, int offset, double x, double y, double halfWidth, double halfHeight, float z) {
        put(v, offset, x - halfWidth, y + halfHeight, z);
        put(v, offset + 3, x - halfWidth, y - halfHeight, z);
        put(v, offset + 6, x + halfWidth, y - halfHeight, z);
        put(v, offset + 9, x + halfWidth, y + halfHeight, z);
    }

    /**
     * Texture coordinates of the region at (u, v) of size (width, height), turned back when it is
     * stored rotated in its atlas.
     */
    public static void fillRect(float[] t, int offset, double u, double v, double width, double height, boolean rotated) {
        fillFlippableStrip(t, offset, (float) u, (float) v, (float) (u + width), (float) (v + height), rotated);
    }

    /**
     * One colour for the 4 corners of a quad: r, g, b each (12 floats).
     */
    public static void fillSolidQuad(float[] c, int offset, float r, float g, float b) {
        for (int i = 0; i < 4; i++) {
            put(c, offset + i * 3, r, g, b);
        }
    }

    /**
     * An axis-aligned quad whose z carries the alpha of a fading rect.
     */
    public static void fillGradientRect(float[] v, int offset, double x, double y, double halfWidth, double halfHeight,
                                        double alpha, double z) {
        fillRect(v, offset, x, y, halfWidth, halfHeight, (float) (z * alpha));
    }

    /**
     * A quad around (x, y), halfLength along the heading and halfWidth across it.
     */
    public static void fillRotatedBar(float[] v, int offset, double x, double y, double halfLength, double halfWidth,
                                      double angle, float z) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        // local corners (-l, +w), (-l, -w), (+l, -w), (+l, +w) rotated by angle
        put(v, offset, x - halfLength * c - halfWidth * s, y - halfLength * s + halfWidth * c, z);
        put(v, offset + 3, x - halfLength * c + halfWidth * s, y - halfLength * s - halfWidth * c, z);
        put(v, offset + 6, x + halfLength * c + halfWidth * s, y + halfLength * s - halfWidth * c, z);
        put(v, offset + 9, x + halfLength * c - halfWidth * s, y + halfLength * s + halfWidth * c, z);
    }

    /**
     * A band joining two path points, halfWidth to each side across each point's own heading.
     */
    public static void fillRing(float[] v, int offset, double x1, double y1, double angle1, double x2, double y2,
                                double angle2, double halfWidth, float z) {
        double n1x = -Math.sin(angle1) * halfWidth;
        double n1y = Math.cos(angle1) * halfWidth;
        double n2x = -Math.sin(angle2) * halfWidth;
        double n2y = Math.cos(angle2) * halfWidth;
        put(v, offset, x1 + n1x, y1 + n1y, z);
        put(v, offset + 3, x1 - n1x, y1 - n1y, z);
        put(v, offset + 6, x2 - n2x, y2 - n2y, z);
        put(v, offset + 9, x2 + n2x, y2 + n2y, z);
    }

    /**
     * Texture coordinates of a region (u1, v1)-(u2, v2).
     */
    public static void fillQuadStrip(float[] t, int offset, float u1, float v1, float u2, float v2) {
        t[offset] = u1;
        t[offset + 1] = v1;
        t[offset + 2] = u1;
        t[offset + 3] = v2;
        t[offset + 4] = u2;
        t[offset + 5] = v2;
        t[offset + 6] = u2;
        t[offset + 7] = v1;
    }

    /**
     * Texture coordinates of an atlas region; a region stored rotated in the atlas is turned back a
     * quarter turn.
     */
    public static void fillFlippableStrip(float[] t, int offset, float u1, float v1, float u2, float v2, boolean rotated) {
        if (!rotated) {
            fillQuadStrip(t, offset, u1, v1, u2, v2);
            return;
        }
        t[offset] = u2;
        t[offset + 1] = v1;
        t[offset + 2] = u1;
        t[offset + 3] = v1;
        t[offset + 4] = u1;
        t[offset + 5] = v2;
        t[offset + 6] = u2;
        t[offset + 7] = v2;
    }

    public static void putQuad(float[] v, int offset, double x, double y, double halfWidth, double halfHeight, float z) {
        fillRect(v, offset, x, y, halfWidth, halfHeight, z);
    }

    public static void putRotatedQuad(float[] v, int offset, double x, double y, double halfLength, double halfWidth,
                                      double angle, float z) {
        fillRotatedBar(v, offset, x, y, halfLength, halfWidth, angle, z);
    }

    public static void putHeadQuad(float[] v, int offset, double x, double y, double halfLength, double halfWidth,
                                   double angle, float z) {
        fillRotatedBar(v, offset, x, y, halfLength, halfWidth, angle, z);
    }

    public static void putSegment(float[] v, int offset, double x1, double y1, double angle1, double x2, double y2,
                                  double angle2, double halfWidth, float z) {
        fillRing(v, offset, x1, y1, angle1, x2, y2, angle2, halfWidth, z);
    }

    public static void putTexCoords(float[] t, int offset, float u1, float v1, float u2, float v2) {
        fillQuadStrip(t, offset, u1, v1, u2, v2);
    }
}
