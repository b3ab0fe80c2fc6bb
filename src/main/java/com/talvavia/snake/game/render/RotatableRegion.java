/*
 * Wraps a texture region whose atlas entry may be stored turned on its side, recording that flag
 * and a page number alongside the bounds.
 */
package com.talvavia.snake.game.render;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.TextureRegion;
import com.talvavia.snake.game.source.plist.AtlasRegion;

/**
 * Texture region that can optionally swap width/height to account for atlas rotation.
 */
public class RotatableRegion extends TextureRegion {

    private boolean rotated = false;
    private int page = 0;

    public RotatableRegion() {
        super();
    }

    public RotatableRegion(BitmapFont bitmapFont) {
        super();
        setTexture(bitmapFont);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRegion(BitmapFont font, AtlasRegion region) {
        rotated = region.rotate;
        // A rotated entry sits in the atlas with its sides swapped, so the bounds take height as
        // width and width as height; x and y are truncated to int.
        setRegionBounds(font,
                (int) (region.getX()),
                (int) (region.getY()),
                region.rotate ? region.getHeight() : region.getWidth(),
                region.rotate ? region.getWidth() : region.getHeight());
    }

    @Override
    public float getRegionWidth() {
        // Swaps back so callers get the unrotated size: a rotated 40 by 20 entry is stored 20 wide
        // and still reported 40 wide.
        return rotated ? super.getRegionHeight() : super.getRegionWidth();
    }

    @Override
    public float getRegionHeight() {
        return rotated ? super.getRegionWidth() : super.getRegionHeight();
    }

    public boolean isRotated() {
        return rotated;
    }

    public int getPage() {
        return page;
    }
}
