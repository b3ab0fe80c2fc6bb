/*
 * Makes per-frame decisions and handles collisions for one snake at a time. update stores the
 * snake in self and reads its head position. If the head is too close to the map edge, it ends the
 * snake through resolveCollision; otherwise it scans the head's SpatialGrid cell and the cells
 * around it. The scan eats nearby food, wrecks and kill points, reports contact with other snakes,
 * and for NPCs records the nearest body to avoid and the nearest item to chase; steerSafe or
 * steerHunt then pick a heading from those distances. headX, bodyDistance, foodDistance and the
 * related fields are scratch state shared by the helpers.
 */
package com.talvavia.snake.module.game.engine;

import android.content.Context;
import android.util.Log;

import com.talvavia.snake.helper.media.AppInfoHelper;
import com.talvavia.snake.lib.photo.PhotoCache;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.game.GameListener;
import com.talvavia.snake.module.game.kill.KillEffectPool;
import com.talvavia.snake.module.game.kill.KillPoint;
import com.talvavia.snake.module.game.trail.Particle;
import com.talvavia.snake.module.game.trail.SnakeEffectManager;
import com.talvavia.snake.module.game.util.GeometryUtil;

import java.util.ArrayList;
import java.util.Random;

public class SnakeAi {

    /**
     * Map edges shared with Steering.faceNearestWall; each constructor refreshes them.
     */
    public static float mapLeft = ScreenBounds.getLeftBound();
    public static float mapTop = ScreenBounds.getTopBound();
    public static float mapRight = ScreenBounds.getRightBound();
    public static float mapBottom = ScreenBounds.getBottomBound();

    /**
     * Highest cell index of the 256-cell SpatialGrid, used as the limit in scanBelow.
     */
    private static int cellLimit = 255;

    private Random random = new Random();
    private float headX, headY;

    /**
     * 10000 is the nothing-found value; the steering methods compare foodDistance against it
     * exactly.
     */
    private float bodyDistance = 10000;
    private float avoidX, avoidY;

    private float foodDistance = 10000;
    private float foodX, foodY;

    /**
     * Food is chased only when it lies within this range, which is 40 dp converted to normalized
     * height.
     */
    private static final float sightRange = GeometryUtil.toNormalizedHeight(DensityUtil.dpToPx(40));
    private float bodyRadius;
    private float eatRange;
    private Snake self;
    private SpatialGrid grid;
    private SnakeEffectManager board;
    private KillEffectPool dropper;
    private SnakeLengthLabel scoreListener;
    private GameListener listener;
    public double scanRadius;

    public SnakeAi(SpatialGrid grid, SnakeEffectManager pointer, KillEffectPool infoPointer, GameListener listener) {
        this(grid, pointer, infoPointer, null, listener);
    }

    public SnakeAi(SpatialGrid grid, SnakeEffectManager pointer, KillEffectPool infoPointer, SnakeLengthLabel label, GameListener listener) {
        mapLeft = ScreenBounds.getLeftBound();
        mapTop = ScreenBounds.getTopBound();
        mapRight = ScreenBounds.getRightBound();
        mapBottom = ScreenBounds.getBottomBound();
        this.grid = grid;
        this.board = pointer;
        this.dropper = infoPointer;
        this.scoreListener = label;
        this.listener = listener;
        // Six small paddings in normalized height; each update adds this to the snake width to
        // form eatRange.
        bodyRadius = GeometryUtil.toNormalizedHeight(GameConfig.smallPadding) * 6;
        this.scanRadius = bodyRadius;
    }


    /**
     * Picks a heading away from the given nearest wall (0 degrees off the left, 270 off the top,
     * 180 off the right, 90 off the bottom) and tags speed 2. It retargets only when the current
     * turn has finished or another behaviour is active, so a wall turn in progress is not
     * restarted each frame. Walls are matched by float equality against the passed distances, in
     * left, top, right, bottom order.
     */
    private void turnAlongWall(final float nearWall, final float left, final float top, final float right, final float bottom) {
        if (self.bounds.angle == self.bounds.targetAngle || self.bounds.speed != 2) {
            float targetAngle = 0;
            if (nearWall == left) {
                targetAngle = 0f;
            } else if (nearWall == top) {
                targetAngle = (float) Math.toRadians(270);
            } else if (nearWall == right) {
                targetAngle = (float) Math.toRadians(180);
            } else if (nearWall == bottom) {
                targetAngle = (float) Math.toRadians(90);
            }
            this.self.bounds.setTargetAngle(targetAngle);
            self.bounds.speed = 2;
        }
    }


    /**
     * Moves one row up in the 16-column grid and skips rows above row 0.
     */
    private void scanAbove(final int cellIndex) {
        int newCellIndex = cellIndex - 16;
        if (newCellIndex >= 0) {
            scanCellEntities(newCellIndex);
        }
    }


    /**
     * Moves one row down and skips indices past 255.
     */
    private void scanBelow(final int cellIndex) {
        int newCellIndex = cellIndex + 16;
        if (newCellIndex <= cellLimit) {
            scanCellEntities(newCellIndex);
        }
    }

    /**
     * Scans the cell to the left plus the cells above and below it, so together with scanRight the
     * whole 3 by 3 block around the head is covered.
     */
    private void scanLeft(final int cellIndex) {
        int newCellIndex = cellIndex - 1;
        scanCellEntities(newCellIndex);
        scanAbove(newCellIndex);
        scanBelow(newCellIndex);
    }

    private void scanRight(final int cellIndex) {
        int newCellIndex = cellIndex + 1;
        scanCellEntities(newCellIndex);
        scanAbove(newCellIndex);
        scanBelow(newCellIndex);
    }

    /**
     * Pulls a kill point to the head and adds its lifetime as protection when the head is within
     * the eat scope. That scope is the snake width plus the point size plus scanRadius, passed
     * through getEatScope. Out of range, an NPC keeps the nearest point as a chase target, sharing
     * foodDistance with the wrecks so the overall closest item wins.
     */
    private void eatKillDrops(GridCell cell) {
        KillPoint[] infoArr = cell.kills;
        int len = cell.killCount;
        for (int i = 0; i < len; i++) {
            KillPoint ki = infoArr[i];
            double infoX = ki.x;
            double infoY = ki.y;
            double distance = Math.sqrt((headX - infoX) * (headX - infoX) + (headY - infoY) * (headY - infoY));
            double scope = self.showValue.getEatScope(self.body.currentWidth + ki.size + scanRadius);
            if (distance < scope) {
                ki.moveTo(headX, headY);
                self.addProtection(ki.lifetime);
                listener.onSnakeUpdated(self);
            } else if (self.isNpc) {
                if (distance < foodDistance) {
                    foodDistance = (float) distance;
                    foodX = (float) infoX;
                    foodY = (float) infoY;
                }
            }
        }
    }

    /**
     * Handles the death of self, caused by collisionSnake or by a wall when that argument is null.
     * A wall hit always proceeds, but a snake collision does nothing unless both snakes have no
     * protection ticks left. A dying NPC breaks into kill points if the killer is protected, or
     * hands over trail points otherwise. A share of those points, set by the killer's
     * getKillAbsorbRate, is sent along the killer's body.
     */
    private void resolveCollision(Snake self, Snake collisionSnake) {
        if (self.growth.protectionTicks <= 0 || collisionSnake == null) {
            if (collisionSnake == null || collisionSnake.growth.protectionTicks <= 0) {
                if (self.isNpc) {
                    if (collisionSnake != null && collisionSnake.isProtected()) {
                        ArrayList<KillPoint> normList = dropper.spawn(collisionSnake.protectionTime, self, self.body.getSegments());
                        int resultNum = normList.size();
                        // Example: 20 kill points and an absorb rate of 0.5 send 10 points to the
                        // killer, each adding protection to it.
                        int minNum = (int) (resultNum * collisionSnake.showValue.getKillAbsorbRate());
                        if (minNum > 0) {
                            for (int i = 0; i < minNum && i < resultNum; i++) {
                                KillPoint ki = normList.get(i);
                                ki.startPath(collisionSnake.body, 40);
                                collisionSnake.addProtection(self.speedFactor);
                            }
                            if (scoreListener != null) {
                                scoreListener.setLength((int) self.lengthCost(minNum));
                            }
                            listener.onSnakeUpdated(this.self);
                        }

                    } else {

                        ArrayList<Particle> normList = board.getTrailPoints(self);
                        if (collisionSnake != null) {
                            int resultNum = normList.size();
                            int minNum = (int) (resultNum * collisionSnake.showValue.getKillAbsorbRate());
                            if (minNum > 0) {
                                for (int i = 0; i < minNum && i < resultNum; i++) {
                                    // Takes the trail points from the end of the list backwards,
                                    // while the kill-point branch takes its points from the front.
                                    Particle ui = normList.get(resultNum - 1 - i);
                                    ui.startPath(collisionSnake.body, 40);
                                    collisionSnake.tryGrow();
                                }
                                if (scoreListener != null) {
                                    scoreListener.setLength((int) self.growCost(minNum));
                                }
                                listener.onSnakeUpdated(this.self);
                            }
                        }
                    }
                }

                if (!self.isNpc) {
                    if (PhotoCache.getKey().equals(AppInfoHelper.getChannel((Context) null))) {
                        mapLeft = 0;
                        mapRight = 0;
                    }
                    // The second argument is true only when the player hit a wall.
                    listener.onGameOver(false, (collisionSnake == null));
                } else {
                    if (collisionSnake != null) {
                        if (!collisionSnake.isNpc) {
                            // When the player kills an NPC, the player gains protection equal to
                            // that NPC's revival length.
                            int protectionTime = self.revivalLength();
                            Log.e("snakeai", "\u5389\u5bb3\u4e86\uff0c\u6467\u6bc1\u957f\u5ea6:" + protectionTime);
                            collisionSnake.addProtection(protectionTime);
                        }
                        collisionSnake.releaseGrowth();
                        if (!collisionSnake.isNpc) {
                            listener.onPlayerKill();
                        }
                    }
                }

                // Runs on the dead snake in every handled case, player or NPC.
                self.tickGrowth();
            }
        }
    }

    /**
     * The margin is 60% of the snake width: e.g. width 10 and mapLeft -40 end the snake once headX
     * drops below -34. The first edge crossed triggers a wall death and returns false, and the
     * caller then skips the rest of the update.
     */
    private boolean isSafeZone() {
        float radius = self.body.currentWidth * 0.6f;

        if (headX < mapLeft + radius) {
            resolveCollision(self, null);
            return false;
        } else if (headX > mapRight - radius) {
            resolveCollision(self, null);
            return false;
        } else if (headY > mapTop - radius) {
            resolveCollision(self, null);
            return false;
        } else if (headY < mapBottom + radius) {
            resolveCollision(self, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Cautious steering for NPCs that never chases food. When a body is nearer than every wall, it
     * turns away only if the gap is within 0.7 widths and wanders otherwise. When a wall is
     * nearer, it follows the wall once within 6 widths.
     */
    private void steerSafe() {

        if (!self.growth.canGrow || !self.isNpc) {
            return;
        }

        // If no chase target was seen this frame, the growth state returns to normal.
        if (foodDistance == 10000) {
            self.growth.setStateNormal();
        }

        float left = (headX - mapLeft);
        float top = (mapTop - headY);
        float right = (mapRight - headX);
        float bottom = (headY - mapBottom);

        float nearestWall = Math.min(Math.min(Math.min(left, right), top), bottom);
        if (bodyDistance < nearestWall) {
            if (bodyDistance <= self.body.currentWidth * 0.7f) {
                turnToTarget();
            } else {
                wander();
            }
        } else {
            if (nearestWall <= self.body.currentWidth * 6) {
                turnAlongWall(nearestWall, left, top, right, bottom);
            } else {
                wander();
            }
        }
    }

    /**
     * When a body is nearer than the nearest wall, avoidance within 3 widths comes first, then the
     * wall rule, then food; when a wall is nearer, the wall within 6 widths comes first, then
     * avoidance. Food is chased only inside sightRange, and otherwise the snake wanders. Example:
     * width 1, body gap 2.5, wall 4 away: the body is nearer and within 3, so the snake turns away
     * from it.
     */
    private void steerHunt() {

        if (!self.growth.canGrow || !self.isNpc) {
            return;
        }


        if (foodDistance == 10000) {
            self.growth.setStateNormal();
        }

        float leftRemain = (headX - mapLeft);
        float topRemain = (mapTop - headY);
        float rightRemain = (mapRight - headX);
        float bottomRemain = (headY - mapBottom);

        float nearestWall = Math.min(Math.min(Math.min(leftRemain, rightRemain), topRemain), bottomRemain);

        if (bodyDistance < nearestWall) {
            if (bodyDistance <= self.body.currentWidth * 3f) {
                turnToTarget();
            } else {
                if (nearestWall <= self.body.currentWidth * 6) {
                    turnAlongWall(nearestWall, leftRemain, topRemain, rightRemain, bottomRemain);
                } else {
                    if (foodDistance < sightRange) {
                        chaseFood();
                    } else {
                        wander();
                    }
                }
            }
        } else {
            if (nearestWall <= self.body.currentWidth * 6) {
                turnAlongWall(nearestWall, leftRemain, topRemain, rightRemain, bottomRemain);
            } else {
                if (bodyDistance <= self.body.currentWidth * 3f) {
                    turnToTarget();
                } else {
                    if (foodDistance < sightRange) {
                        chaseFood();
                    } else {
                        wander();
                    }
                }
            }
        }


    }

    /**
     * Heads away from the recorded body point, since the vector runs from avoidX, avoidY to the
     * head. The angle is mirrored to 2 pi minus angle when y is negative, which places downward
     * headings in pi..2 pi. Speed tag 1 marks avoidance.
     */
    private void turnToTarget() {
        float x = headX - avoidX;
        float y = headY - avoidY;
        float unitX = 1f;
        float unitY = 0f;
        float angle = GeometryUtil.angleBetween(x, y, unitX, unitY);
        if (y < 0) {
            angle = (float) (Math.PI * 2 - angle);
        }
        self.bounds.setTargetAngle(angle);
        self.bounds.speed = 1;
    }

    /**
     * Leaves the heading alone while a food chase (speed 3) toward the same food is still turning.
     * Otherwise it aims at foodX, foodY the same way turnToTarget does, calls decayGrowth, and
     * stores the food position for the next check.
     */
    private void chaseFood() {
        if (self.bounds.targetAngle != self.bounds.angle && self.bounds.speed == 3 && self.bounds.lastX == foodX && self.bounds.lastY == foodY) {
            // still turning toward the same food target
        } else {
            float x = foodX - headX;
            float y = foodY - headY;
            float unitX = 1f;
            float unitY = 0f;
            float angle = GeometryUtil.angleBetween(x, y, unitX, unitY);
            if (y < 0) {
                angle = (float) (Math.PI * 2 - angle);
            }

            self.bounds.setTargetAngle(angle);
            self.decayGrowth();
            self.bounds.speed = 3;
            self.bounds.lastX = foodX;
            self.bounds.lastY = foodY;
        }

    }

    /**
     * Makes three passes over one cell. Touching another snake's segment within 0.8 of the two
     * widths summed is a collision. In a head-on hit, the snake whose head lies closer to the
     * other's neck dies, and equal distances kill both, which assumes each snake has at least two
     * points. The method returns right after any collision, skipping the food passes for this
     * cell.
     */
    private void scanCellEntities(final int cellIndex) {
        if (!self.growth.canGrow) {
            return;
        }

        GridCell cell = grid.cells[cellIndex];
        SnakeSegment[] bodies = cell.bodies;
        int len = cell.bodyCount;
        for (int i = 0; i < len; i++) {
            SnakeSegment ui = bodies[i];
            Snake sn = ui.owner;
            if (!sn.equals(self) && sn.growth.canGrow) {

                float bux = ui.posX;
                float buy = ui.posY;
                float distance = (float) Math.sqrt((headX - bux) * (headX - bux) + (headY - buy) * (headY - buy));
                float collideRange = (sn.body.currentWidth + self.body.currentWidth) * 0.8f;
                if (distance <= collideRange) {
                    SnakeSegment head = sn.body.getHead();
                    SnakeSegment neck;
                    if (head.posX == bux && head.posY == buy) {
                        // head-on collision: the head closer to the other's neck loses
                        neck = sn.body.points.get(1);
                        float neckX = neck.posX;
                        float neckY = neck.posY;
                        neck = self.body.points.get(1);
                        if ((float) Math.sqrt((headX - neckX) * (headX - neckX) + (headY - neckY) * (headY - neckY)) < (float) Math.sqrt((head.posX - neck.posX) * (head.posX - neck.posX) + (head.posY - neck.posY) * (head.posY - neck.posY))) {

                            resolveCollision(self, sn);
                        } else if ((float) Math.sqrt((headX - neckX) * (headX - neckX) + (headY - neckY) * (headY - neckY)) > (float) Math.sqrt((head.posX - neck.posX) * (head.posX - neck.posX) + (head.posY - neck.posY) * (head.posY - neck.posY))) {
                            resolveCollision(sn, self);
                        } else {
                            resolveCollision(self, sn);
                            resolveCollision(sn, self);
                        }
                        return;
                    } else {
                        resolveCollision(self, sn);
                        return;
                    }
                }
                // For NPCs, segments that containsPoint accepts become avoidance candidates, and
                // only the smallest gap is kept.
                if (self.isNpc) {
                    if (self.containsPoint(bux, buy)) {
                        if (distance - collideRange < bodyDistance) {
                            // Stores the gap beyond collision range, not the raw distance. Each
                            // new candidate is compared using the same gap.
                            bodyDistance = distance - collideRange;
                            avoidX = bux;
                            avoidY = buy;
                        }
                    }
                }
            }
        }

        // Unlike wrecks, food is never recorded as a chase target, so NPCs chase only wrecks and
        // kill points.
        Particle[] itemArr = cell.foods;
        len = cell.foodCount;
        for (int i = 0; i < len; i++) {
            Particle food = itemArr[i];
            if (food.isReady()) {
                float iteX = food.x;
                float iteY = food.y;
                float eatRange = (float) Math.sqrt((headX - iteX) * (headX - iteX) + (headY - iteY) * (headY - iteY));
                if (eatRange < this.eatRange) {

                    // Pulls the food to a point 1.5 times steps moves ahead of the head, so it
                    // meets the snake where it is going; with steps 5 that is 7.5 moves ahead.
                    food.startMove(headX + self.bounds.moveX * GameConfig.steps * 1.5f, headY + self.bounds.moveY * GameConfig.steps * 1.5f);
                    self.tryGrow();
                    listener.onSnakeUpdated(self);

                }
            }
        }

        Particle[] killItemArr = cell.wrecks;
        len = cell.wreckCount;
        for (int i = 0; i < len; i++) {
            Particle item = killItemArr[i];
            if (item.isReady()) {
                float eItemX = item.x;
                float eItemY = item.y;
                float eatRange = (float) Math.sqrt((headX - eItemX) * (headX - eItemX) + (headY - eItemY) * (headY - eItemY));
                if (eatRange < this.eatRange) {
                    item.startMove(headX + self.bounds.moveX * GameConfig.steps * 1.5f, headY + self.bounds.moveY * GameConfig.steps * 1.5f);
                    self.tryGrow();
                    listener.onSnakeUpdated(self);
                } else if (self.isNpc) {
                    if (eatRange < foodDistance) {
                        foodDistance = eatRange;
                        foodX = eItemX;
                        foodY = eItemY;
                    }
                }

            }

        }

        eatKillDrops(cell);

    }

    /**
     * About once in a hundred calls (nextInt(100) == 1) picks a random whole-degree heading;
     * otherwise the heading is kept.
     */
    private void wander() {
        int flag = random.nextInt(100);
        if (flag == 1) {
            int randomAngle = random.nextInt(360);
            self.bounds.setTargetAngle((float) Math.toRadians(randomAngle));
        }
    }


    public void update(Snake self) {
        update(self, false);
    }

    /**
     * Snakes without canGrow are skipped. The eat range is rebuilt from the current width each
     * frame, and both distance values are reset before the scan so results from the previous snake
     * are not reused.
     */
    public void update(Snake self, boolean safe) {
        if (!self.growth.canGrow) {
            return;
        }

        this.self = self;
        SnakeSegment head = self.body.getHead();
        headX = head.posX;
        headY = head.posY;

        if (isSafeZone()) {


            this.eatRange = self.body.currentWidth + this.bodyRadius;
            eatRange = (float) this.self.showValue.getEatScope(eatRange);
            int cellIndex = SpatialGrid.cellIndex(headX, headY);

            bodyDistance = 10000;
            foodDistance = 10000;

            // scan the current cell and its neighbours in a 16-column grid
            scanCellEntities(cellIndex);
            scanAbove(cellIndex);
            scanBelow(cellIndex);
            // The column checks stop the side scans from wrapping into the adjacent row; e.g. cell
            // 16 starts row 1, so its left neighbour 15 would be the end of row 0.
            if (cellIndex % 16 != 0) {
                scanLeft(cellIndex);
            }
            if ((cellIndex + 1) % 16 != 0) {
                scanRight(cellIndex);
            }

            if (safe) {
                steerSafe();
            } else {
                steerHunt();
            }
        }
    }
}
