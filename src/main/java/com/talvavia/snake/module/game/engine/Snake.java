/*
 * Holds one snake's game state and drives it each tick. update moves the Steering by nodeSpacing,
 * records the new point in the SnakeBody, and lets SnakeGrowth decide whether a boosting snake
 * leaves a drop or loses one length unit. tryGrow, tryGrowBy and tryGrowByThree feed experience
 * into SnakeGrowth and add a body unit whenever it reports enough. Each append, removal or
 * extension in this class changes length along with the body. While protection ticks remain, a
 * bounding box is computed for SnakeProtectionRenderer; otherwise its x is moved to -200 to hide
 * it.
 */
package com.talvavia.snake.module.game.engine;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.module.game.trail.SnakeEffectManager;
import com.talvavia.snake.module.game.util.GeometryUtil;

public class Snake {

    /**
     * Distance between consecutive body points; SnakeSpawner lays out GameConfig.steps points per
     * length unit at this spacing.
     */
    public static float nodeSpacing = GameConfig.foodSize * 2 * 4 / 5 / GameConfig.steps;
    public boolean isNpc = false;
    public String name = "";
    public Steering bounds;
    public SnakeBody body;
    public SkinRenderer drawable;
    /**
     * Center and size of the protection icon; a posX at or below -100 tells
     * SnakeProtectionRenderer to skip this snake.
     */
    public SnakeSegment boundingBox = new SnakeSegment();
    public int length = 5;
    /**
     * Any positive value makes isProtected true; SnakeSpawner stores a kill style or trail id
     * here.
     */
    public int protectionTime = 0;
    public ShowValue showValue = new ShowValue();
    public double speed;
    public double speedFactor;
    public SnakeGrowth growth;
    public int frozenLength;
    private int fovDegrees = 45;
    /**
     * Half of the 45 degree view cone, about 0.393 rad, compared against in containsPoint.
     */
    private float halfFovRadians = (float) Math.toRadians(fovDegrees) / 2;
    private float boundMinX;
    private float boundMinY;
    private float boundMaxX;
    private float boundMaxY;

    public Snake(String name, SkinRenderer drawable, boolean isNpc) {
        this.isNpc = isNpc;
        init(name, drawable);
    }

    private void init(String name, SkinRenderer skin) {
        this.name = name;
        this.drawable = skin;
        this.bounds = new Steering();
        this.body = new SnakeBody(this);
        // The player's snake takes the self ShowValue from the helper, while each NPC gets one
        // from ShowValue.create; SnakeGrowth is built with the same object.
        this.showValue = !this.isNpc ? ShowValueHelper.getSelfShowValue() : ShowValue.create();
        this.growth = new SnakeGrowth(this.showValue);
    }

    private void emitDrop(SnakeEffectManager effectManager) {
        SnakeSegment tail = body.getTailSegment();
        effectManager.addDrop(this, tail.posX, tail.posY);
    }

    private void startMoveTick() {
        body.appendSegment();
        length++;
    }

    private void stopMoveTick() {
        body.removeSegment();
        length--;
    }

    public void tryGrow() {
        if (growth.addOneExpCheck(length)) {
            startMoveTick();
        }
    }

    public void tryGrowBy(double exp) {
        if (growth.addExpCheckLevel(length, exp)) {
            startMoveTick();
        }
    }

    public void addProtection(double time) {
        growth.addExp((int) time);
    }

    public void draw(GlBatch gl) {
        // A snake that can no longer grow has been frozen by tickGrowth; it is not drawn, and its
        // pending move is cleared instead.
        if (!growth.canGrow) {
            bounds.moveX = 0;
            bounds.moveY = 0;
        } else {
            body.getGameObjects();
            float bodyW = body.currentWidth;
            drawable.drawBody(gl, bodyW, growth.isBoostState());
        }
    }

    public void update(SnakeEffectManager effectManager) {
        if (growth.canGrow) {
            bounds.move(nodeSpacing);
            body.insertPoint(bounds.moveX, bounds.moveY, growth.state, bounds.angle);
            // 1 means the boost used up its experience, so one length unit is removed; 2 means one
            // experience was spent, so a drop is left at the tail.
            int growthResult = growth.advanceState(length);
            if (growthResult == 2) {
                emitDrop(effectManager);
            } else if (growthResult == 1) {
                stopMoveTick();
            }
            if (growth.protectionTicks > 0) {
                updateBoundingBox();
            } else {
                // -200 is below the -100 threshold SnakeProtectionRenderer uses to skip a snake.
                boundingBox.posX = -200;
            }
        }
    }

    /**
     * Same tick as update, except that when isSelf is true the drop and shrink results are
     * ignored, even though advanceState has already changed expAccumulator.
     */
    public void update(SnakeEffectManager effectManager, boolean isSelf) {
        if (growth.canGrow) {
            bounds.move(nodeSpacing);
            body.insertPoint(bounds.moveX, bounds.moveY, growth.state, bounds.angle);
            int growthResult = growth.advanceState(length);
            if (!isSelf) {
                if (growthResult == 2) {
                    emitDrop(effectManager);
                } else if (growthResult == 1) {
                    stopMoveTick();
                }
            }
            if (growth.protectionTicks > 0) {
                updateBoundingBox();
            } else {
                boundingBox.posX = -200;
            }
        }
    }

    /**
     * True when the direction from the head to the point lies within halfFovRadians of the
     * heading; a frozen snake always returns false. It reads the first body point, so the body
     * must not be empty.
     */
    public boolean containsPoint(float px, float py) {
        boolean result = false;
        if (growth.canGrow) {
            SnakeSegment headPoint = body.points.get(0);
            float dx = px - headPoint.posX;
            float dy = py - headPoint.posY;
            float dirX = (float) Math.cos(bounds.angle);
            float dirY = (float) Math.sin(bounds.angle);
            float angle = GeometryUtil.angleBetween(dx, dy, dirX, dirY);
            result = angle < halfFovRadians;
        }
        return result;
    }

    public void tryGrowByThree() {
        if (growth.addThreeExpCheck(length)) {
            startMoveTick();
        }
    }

    /**
     * Stops the snake; NPC snakes also have their level set back to zero.
     */
    public void tickGrowth() {
        growth.freeze();
        if (isNpc) {
            growth.resetLevelTicks();
        }
    }

    public void addLength(int pieces) {
        body.extend(pieces);
        length += pieces;
    }

    public double growCost(int pieces) {
        return pieces * 3;
    }

    public void revive() {
        // Turns the current length and stored experience into a total and lets ShowValue adjust
        // it. It then converts the result back into a length and leftover, extends the body by the
        // difference and turns the head toward the nearest wall.
        double fullExp = showValue.getRevivalLen(revivalLength());
        double[] progress = SnakeGrowth.expToLevelLength(fullExp);
        int progressLen = (int) progress[0];
        double remainder = progress[1];
        int delta = progressLen - length;
        addLength(delta);
        growth.expAccumulator = remainder;
        body.rotatePoints();
        SnakeSegment headSeg = body.getHead();
        bounds.faceNearestWall(headSeg.posX, headSeg.posY);
    }

    public double lengthCost(int delta) {
        return speedFactor * delta;
    }

    public void decayGrowth() {
        growth.enableBoost(length);
    }

    public int revivalLength() {
        // Inverse of SnakeGrowth.expToLevelLength: full 250-unit tiers cost a triangular sum
        // scaled by GameConfig.getSegmentCount()*250, the partial tier costs expPerLevel per unit,
        // and the accumulator is added. Example: length 300 is tier 1, giving base*1*2/2 plus
        // 50*12 = 600 plus the accumulator.
        int currentLeaseLevel = length / 250;
        int totalExpBase = GameConfig.getSegmentCount() * 250;
        int accumulatedExp = totalExpBase * currentLeaseLevel * (currentLeaseLevel + 1) / 2;
        int expPerLevel = SnakeGrowth.expPerLevel(length);
        int partialLevelExp = (length - currentLeaseLevel * 250) * expPerLevel;
        return (int) (accumulatedExp + partialLevelExp + growth.expAccumulator);
    }

    public void releaseGrowth() {
        growth.tickLevel();
    }

    public void updateBoundingBox() {
        // The ±1000 starting values are replaced by the first point inside that range; with no
        // points the box center ends up at 0.
        boundMaxX = -1000;
        boundMaxY = -1000;
        boundMinX = 1000;
        boundMinY = 1000;
        for (int i = 0; i < body.points.size(); i++) {
            SnakeSegment seg = body.points.get(i);
            if (seg.posX > boundMaxX) {
                boundMaxX = seg.posX;
            }
            if (seg.posX < boundMinX) {
                boundMinX = seg.posX;
            }
            if (seg.posY > boundMaxY) {
                boundMaxY = seg.posY;
            }
            if (seg.posY < boundMinY) {
                boundMinY = seg.posY;
            }
        }
        boundingBox.posX = (boundMaxX + boundMinX) / 2;
        boundingBox.posY = (boundMaxY + boundMinY) / 2;
        float spanX = boundMaxX - boundMinX;
        float spanY = boundMaxY - boundMinY;
        float diagonal = (float) Math.sqrt(spanX * spanX + spanY * spanY);
        // Example: spans of 3 and 4 give diagonal 5 and padding 6; with body width 0.1 the weight
        // is 6.6, which the renderer halves to a 3.3 icon half-size.
        float padding = diagonal * 1.2f;
        float bodyW = body.currentWidth;
        boundingBox.weight = bodyW * 6 + padding;
    }

    public boolean isProtected() {
        return protectionTime > 0;
    }

    /**
     * Records the length when the boost starts and sets the multiplier lengthCost uses, so
     * lengthCost(2) then returns 6.
     */
    public void startSpeedBoost() {
        speed = body.currentWidth * GameConfig.eatRatio;
        frozenLength = length;
        speedFactor = 3.0;
    }
}
