/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.texture;

/** A rectangle of a texture, in pixels, with its texture coordinates. */
public class TextureRegion {
    private BitmapFont texture;
    private float x;
    private float y;
    private float regionWidth;
    private float regionHeight;
    private int textureIndex;

    public TextureRegion() {
    }

    public void setTexture(BitmapFont texture) {
        this.texture = texture;
        if (texture != null && regionWidth == 0 && regionHeight == 0) {
            regionWidth = texture.getWidth();
            regionHeight = texture.getHeight();
        }
    }

    public BitmapFont getTexture() {
        return texture;
    }

    public void setRegionBounds(BitmapFont texture, float x, float y, float width, float height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.regionWidth = width;
        this.regionHeight = height;
    }

    public void setTextureIndex(int textureIndex) {
        this.textureIndex = textureIndex;
    }

    public int getTextureIndex() {
        return textureIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRegionWidth() {
        return regionWidth;
    }

    public float getRegionHeight() {
        return regionHeight;
    }

    public float getWidth() {
        return getRegionWidth();
    }

    public float getHeight() {
        return getRegionHeight();
    }

    private float texW() {
        return texture == null || texture.getWidth() <= 0 ? 1 : texture.getWidth();
    }

    private float texH() {
        return texture == null || texture.getHeight() <= 0 ? 1 : texture.getHeight();
    }

    public float getU() {
        return x / texW();
    }

    public float getV() {
        return y / texH();
    }

    /** Right edge, from the stored (possibly atlas-rotated) bounds. */
    public float getU2() {
        return (x + regionWidth) / texW();
    }

    public float getV2() {
        return (y + regionHeight) / texH();
    }

    public float getUEnd() {
        return getU2();
    }

    public float getVEnd() {
        return getV2();
    }
}
