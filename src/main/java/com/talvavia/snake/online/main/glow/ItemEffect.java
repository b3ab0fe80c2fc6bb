/*
 * Holds one floating item: a Particle sprite that gets drawn, a PointRingBuffer that lays out its
 * motion, and an optional ItemMarker. The spawn and place methods reset the sprite and rebuild the
 * path from a given point, leaving posX and posY at the path head. stepPath then extends the path
 * from that head, turning away from bounds. bounds and marker are set only by attachMarker and
 * cleared by spawnItem, so a reused effect starts without a region.
 */
package com.talvavia.snake.online.main.glow;

import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;

public class ItemEffect {
    public Particle sprite;
    public PointRingBuffer path;
    public ItemMarker marker;
    /**
     * Sprite size, also used as the radius when stepPath tests the head against bounds.
     */
    public double scale;
    /**
     * Region the item turns back inside; null makes bounceAngle use the whole map bounds.
     */
    public GameConfig.BornRegion bounds;
    public double posX;
    public double posY;
    public int frame;

    public ItemEffect() {
        this.sprite = new Particle();
        this.path = new PointRingBuffer();
    }

    public ItemEffect(double radius, int kind, int state, double x, double y) {
        this();
        this.spawnItem(radius, kind, state, x, y);
    }

    /**
     * Replaces the path with a fresh buffer whose nodes all sit at the start point, tagged
     * bornRegionCount * (stage + 1).
     */
    public void initPath(double startX, double startY, double speed, int stage, double angle) {
        this.scale = speed;
        this.posX = startX;
        this.posY = startY;
        this.path = new PointRingBuffer();
        this.path.fillAll(stage, startX, startY);
        this.path.angle = angle;
    }

    /**
     * The marker copies the sprite's current position, so the sprite must be placed first;
     * markerTicks starts at 1 and is counted up by ItemEffectManager.updateEffects.
     */
    public void attachMarker(double size, GameConfig.BornRegion bounds) {
        this.bounds = bounds;
        this.marker = new ItemMarker();
        this.marker.x = this.sprite.posX;
        this.marker.y = this.sprite.posY;
        this.marker.size = size;
        this.sprite.markerTicks = 1;
        this.sprite.markerVisible = true;
    }

    /**
     * Jumps the head to a random spot and extends the path from there along the current angle,
     * using the frame saved by the last stepPath.
     */
    public void wander() {
        this.posX = SpawnRandom.nextMovingOffsetX();
        this.posY = SpawnRandom.nextMovingOffsetY();
        this.path.advance(this.frame, this.posX, this.posY, this.path.angle);
    }

    /**
     * clear only zeroes the angle, so append lays the nodes in a line along +x from (x, y). With
     * capacity 6 and a step of 2, x = 10 puts the head, and so posX, at 22.
     */
    public void spawnItem(double z, int textureIndex, int kind, double x, double y) {
        this.scale = z;
        this.sprite.posX = x;
        this.sprite.posY = y;
        this.sprite.textureIndex = textureIndex;
        this.sprite.kind = kind;
        this.sprite.age = 0;
        this.sprite.state = 1;
        this.sprite.resetMotion();
        this.path.clear();
        this.path.append(x, y);
        TrailNode head = this.path.head();
        this.posX = head.posX;
        this.posY = head.posY;
        this.bounds = null;
        this.marker = null;
    }

    /**
     * The angle is chosen from the old head before advancing, so a head that has left bounds turns
     * away on this same step.
     */
    public void stepPath(int frame) {
        this.frame = frame;
        double angle = PointRingBuffer.bounceAngle(this.posX, this.posY, this.scale, this.path.angle, this.bounds);
        this.path.advance(frame, this.posX, this.posY, angle);
        TrailNode head = this.path.head();
        this.posX = head.posX;
        this.posY = head.posY;
    }

    /**
     * Puts the item at (y, z) with size x, also stored as posZ; sets layer rather than
     * textureIndex and leaves motion, bounds and marker as they were.
     */
    public void placeItem(double x, int kind, double y, double z, int state) {
        this.scale = x;
        this.sprite.posZ = x;
        this.sprite.posX = y;
        this.sprite.posY = z;
        this.sprite.kind = kind;
        this.sprite.layer = state;
        this.sprite.age = 0;
        this.sprite.state = 1;
        this.path.clear();
        this.path.append(y, z);
        TrailNode head = this.path.head();
        this.posX = head.posX;
        this.posY = head.posY;
    }

    public void placeItemAlt(double x, int kind, double y, double z, int textureIndex) {
        this.scale = x;
        this.sprite.posZ = x;
        this.sprite.posX = y;
        this.sprite.posY = z;
        this.sprite.textureIndex = textureIndex;
        this.sprite.kind = kind;
        this.sprite.age = 0;
        this.sprite.state = 1;
        this.path.clear();
        this.path.append(y, z);
        TrailNode head = this.path.head();
        this.posX = head.posX;
        this.posY = head.posY;
    }

    public boolean isSpriteActive() {
        return this.sprite.isActive();
    }
}
