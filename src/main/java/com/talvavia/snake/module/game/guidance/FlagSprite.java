/*
 * Draws an animated flag marker as one textured quad in normalized view units, cycling through
 * thirty frames. The constructor loads every frame texture and places the flag, and updateFrame
 * advances the animation and draws the current frame. hitTest checks a point against a circular
 * radius and, on a hit, moves the flag diagonally away from that point. Successive moves alternate
 * sides, so the flag jumps up-right and then down-left of each hit point.
 */
package com.talvavia.snake.module.game.guidance;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.game.util.GeometryUtil;

import java.util.Random;

public class FlagSprite {

    private float posX;
    private float posY;
    private float width;
    private float height;
    private int[] textureIds;
    private int frameIndex = 0;
    private int frameTick = 0;
    /**
     * Offsets from the hit point when the flag moves: 200 dp horizontally and 100 dp vertically,
     * converted with toNormalizedHeight.
     */
    private static final float STEP_Y = GeometryUtil.toNormalizedHeight(DensityUtil.dp2px(100));
    private static final float STEP_X = GeometryUtil.toNormalizedHeight(DensityUtil.dp2px(200));
    /**
     * Shrinks the hit radius, so a point must be 15 dp (normalized) closer than the quad's corner
     * distance.
     */
    private static final float HIT_MARGIN = GeometryUtil.toNormalizedHeight(DensityUtil.dp2px(15));

    /**
     * Sign applied to both step offsets. It flips after every move, so relocations alternate
     * between positive and negative on both axes.
     */
    private int direction = 1;
    private GlImageBatch imageBatch;


    public FlagSprite() {
        imageBatch = new GlImageBatch();
        imageBatch.setImageCount(1);
        loadTextures();
        // Width and height are both 77 dp run through the same conversion, so the quad stays
        // square in view units.
        width = GeometryUtil.toNormalizedHeight(DensityUtil.dp2px(77));
        height = GeometryUtil.toNormalizedHeight(DensityUtil.dp2px(77));
        // The first move runs with direction 1, so the flag starts at (STEP_X, STEP_Y) rather than
        // at the origin, and direction is -1 afterwards.
        moveTo(0, 0);
    }

    /**
     * Thirty frames in playback order. Instance initializers run before the constructor body, so
     * this array is already filled when the constructor calls loadTextures.
     */
    private int[] frameResIds = new int[]{
            R.drawable.flag_00000, R.drawable.flag_00001, R.drawable.flag_00002,
            R.drawable.flag_00003, R.drawable.flag_00004, R.drawable.flag_00005, R.drawable.flag_00006,
            R.drawable.flag_00007, R.drawable.flag_00008, R.drawable.flag_00009,
            R.drawable.flag_000010, R.drawable.flag_000011, R.drawable.flag_000012,
            R.drawable.flag_000013, R.drawable.flag_000014, R.drawable.flag_000015,
            R.drawable.flag_000016, R.drawable.flag_000017, R.drawable.flag_000018,
            R.drawable.flag_000019, R.drawable.flag_000020, R.drawable.flag_000021,
            R.drawable.flag_000022, R.drawable.flag_000023, R.drawable.flag_000024,
            R.drawable.flag_000025, R.drawable.flag_000026, R.drawable.flag_000027,
            R.drawable.flag_000028, R.drawable.flag_000029
    };

    /**
     * Keeps textureIds in the same order as frameResIds, so frameIndex selects the matching frame
     * in both.
     */
    private void loadTextures() {
        textureIds = new int[frameResIds.length];
        for (int i = 0; i < frameResIds.length; i++) {
            textureIds[i] = TextureHelper.getGlTextureIdFromRes(frameResIds[i]);
        }
    }

    /**
     * Centres the flag at the given point plus one step times direction, rebuilds the quad, then
     * flips direction for the next move.
     */
    private void moveTo(float x, float y) {
        posX = x + STEP_X * direction;
        posY = y + STEP_Y * direction;
        updateVertices();
        direction *= -1;
    }

    private static Random random = new Random();

    /**
     * Writes four corners as (x, y, 1.0) triples, counter-clockwise from the top-left: top-left,
     * bottom-left, bottom-right, top-right.
     */
    private void updateVertices() {
        imageBatch.setImageCount(1);
        float[] vData = imageBatch.getVertexData();
        float x1 = posX - width / 2;
        float y1 = posY + height / 2;
        float x2 = posX + width / 2;
        float y2 = posY - height / 2;

        int mIndex = 0;
        float mu = 1.0f;
        vData[mIndex++] = x1;
        vData[mIndex++] = y1;
        vData[mIndex++] = mu;

        vData[mIndex++] = x1;
        vData[mIndex++] = y2;
        vData[mIndex++] = mu;

        vData[mIndex++] = x2;
        vData[mIndex++] = y2;
        vData[mIndex++] = mu;

        vData[mIndex++] = x2;
        vData[mIndex++] = y1;
        vData[mIndex++] = mu;

        imageBatch.updateVertexBuffer();

        imageBatch.updateBuffers();
    }

    /**
     * Compares the point's distance from the centre with half the quad's diagonal minus
     * HIT_MARGIN. For a square of side w that radius is about 0.707·w minus the margin, roughly 39
     * dp here. A hit moves the flag about 224 dp from the point, so the same spot cannot score
     * again on the next call.
     */
    public boolean hitTest(float x, float y) {

        boolean res = false;
        if ((float) Math.sqrt((x - posX) * (x - posX) + (y - posY) * (y - posY)) <=
                (float) Math.sqrt(width / 2 * width / 2 + height / 2 * height / 2) - HIT_MARGIN) {
            moveTo(x, y);
            res = true;
        }
        return res;
    }

    /**
     * Advances one frame on every third call and wraps to frame 0 after the thirtieth, so a full
     * cycle takes about 90 calls. The current frame is drawn on every call.
     */
    public void updateFrame() {
        frameTick++;
        if (frameTick >= 3) {
            frameIndex++;
            frameTick = 0;
        }
        if (frameIndex >= textureIds.length) {
            frameIndex = 0;
        }
        imageBatch.draw(textureIds[frameIndex]);
    }
}
