/*
 * A TextureRegion from x, y, width and height, plus its plist frame name and rotated flag.
 */
package com.talvavia.snake.game.source.plist;

import com.talvavia.libgl.c.b.TextureRegion;

public class AtlasRegion extends TextureRegion {
    public AtlasRegion(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public String name;
    public boolean rotate = false;
}
