package com.talvavia.snake.agame.game.entity;

import com.talvavia.snake.game.geom.VertexBuilder;

/**
 * A sprite kept in the collision quad-tree. slot is its type bit (1 snake segment, 2 orb, 16 kill
 * drop, 32 stone, 64 missile, 128 boom, 512 terrain, 0x200000 big...), mortonCode its cell path in
 * the tree (two bits per level, root level in the lowest bits: bit 0 right half, bit 1 upper half),
 * parentId the tree node holding it (-1 when not indexed).
 */
public class IndexedEntity extends Sprite {

    /**
     * Told when a collision rule removed this entity from the tree for the collider.
     */
    public interface PairListener {
        void onPair(IndexedEntity collider, IndexedEntity other);
    }

    /**
     * The world half-size the Morton code covers.
     */
    public static final double WORLD_HALF = 4.0;
    /**
     * Levels of the Morton code (two bits each).
     */
    public static final int MORTON_LEVELS = 15;

    private static int nextId = 1;

    public final int id;
    public int parentId = -1;
    public int slot;
    public int kind = 1;
    public int renderLayer;
    public int mortonCode;
    public PairListener pairListener;
    public double radius;
    public double angle2;
    /**
     * The quad (4 corners of x, y, z) last built for this entity.
     */
    public float[] transform = new float[12];

    public IndexedEntity() {
        synchronized (IndexedEntity.class) {
            id = nextId++;
        }
    }

    /**
     * Recomputes the Morton code from the position.
     */
    public void updateMortonCode() {
        mortonCode = mortonCodeOf(posX, posY);
    }

    public static int mortonCodeOf(double x, double y) {
        int cells = 1 << MORTON_LEVELS;
        int gx = (int) Math.floor((x + WORLD_HALF) / (2 * WORLD_HALF) * cells);
        int gy = (int) Math.floor((y + WORLD_HALF) / (2 * WORLD_HALF) * cells);
        gx = Math.max(0, Math.min(cells - 1, gx));
        gy = Math.max(0, Math.min(cells - 1, gy));
        int code = 0;
        for (int level = 0; level < MORTON_LEVELS; level++) {
            int bit = MORTON_LEVELS - 1 - level;
            int pair = ((gx >> bit) & 1) | (((gy >> bit) & 1) << 1);
            code |= pair << (level << 1);
        }
        return code;
    }

    /**
     * Builds the entity's quad of the given half-size around its position, z = angle2.
     */
    public void updateMatrix(double size) {
        VertexBuilder.fillRect(transform, 0, posX, posY, size, size, (float) angle2);
    }

    @Override
    public void reset() {
        super.reset();
        kind = 1;
        radius = 0;
        angle2 = 0;
        pairListener = null;
    }
}
