/*
 * Keeps a list of NPC snakes. It builds them, passes them to the AI, and draws the active ones. It
 * also respawns any snake whose canGrow flag is cleared. updateSnakes runs a per-tick state
 * machine on each snake's growth flags: after a 100-tick wait it hands the snake to a single
 * background thread. That thread picks a spawn point away from the target snake and stores fresh
 * nodes as the body's backup. The task marks completion by setting isFrozen under the snake's
 * lock, and on the next updateSnakes call the game thread restores that backup and reactivates the
 * snake.
 */
package com.talvavia.snake.module.game.engine;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.game.trail.SnakeEffectManager;
import com.talvavia.snake.module.game.util.GeometryUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ItemSpawner {
    /**
     * The render, AI and update passes all iterate this list; respawning replaces the points of
     * existing entries rather than adding snakes.
     */
    public ArrayList<Snake> snakes = new ArrayList<>();
    /**
     * A single worker thread, so spawn tasks run one after another and never use the shared grid
     * at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Created on the first spawn and then reused; each task clears it and refills it from the
     * target's body.
     */
    SegmentGrid grid;
    Random random = new Random();

    public ItemSpawner(Snake tag) {
        this.snakes.addAll(SnakeSpawner.createSnakes(tag));
    }

    public ItemSpawner() {
    }

    private void scheduleSpawn(final Snake snake, final Snake tag) {
        if (grid == null) {
            grid = new SegmentGrid();
        }
        // The head position and a new list of the target's segments are taken on the calling
        // thread, so the task never iterates the live points list. The segment objects themselves
        // are still shared.
        final float tagX = tag.body.getHead().posX;
        final float tagY = tag.body.getHead().posY;
        final ArrayList<SnakeSegment> segments = new ArrayList<>();
        segments.addAll(tag.body.points);
        executor.submit(new Runnable() {

            float spawnX;
            float spawnY;

            // Rejection thresholds in normalized height units: a candidate must be at least
            // minSpawnDistance from the target head and at least minYOffset away from it
            // vertically.
            float minSpawnDistance = GeometryUtil.toNormalizedHeight(DensityUtil.dpToPx(100f));
            float minYOffset = GeometryUtil.toNormalizedHeight(200f);
            int attempts = 0;

            // True when the candidate lies within a 50 dp margin of an edge of the given bounds.
            private boolean isOutOfBounds(float snakeCurrentLeft, float snakeCurrentRight, float snakeCurrentBottom, float snakeCurrentTop) {
                float mBorder = GeometryUtil.toNormalizedHeight(DensityUtil.dpToPx(50f));
                return this.spawnX < snakeCurrentLeft + mBorder ||
                        this.spawnX > snakeCurrentRight - mBorder ||
                        this.spawnY > snakeCurrentBottom - mBorder ||
                        this.spawnY < snakeCurrentTop + mBorder;
            }

            @Override
            public void run() {
                grid.clearBuckets();
                grid.addSegments(segments);

                pickSpawnPoint();
                // If the first cell gave no acceptable point in 1000 tries, one more cell is drawn
                // and searched; that second result is used whether or not it passed.
                if(attempts >= 1000) {
                    pickSpawnPoint();
                }

                int nums = randomFoodCount();
                ArrayList<SnakeSegment> segmentsPos = SnakeSpawner.createSnakeNodes(snake, this.spawnX, this.spawnY, nums);
                // Pairs with the synchronized read in updateSnakes, so the game thread sees
                // isFrozen only after the backup points and length are written.
                synchronized (snake) {
                    snake.body.setBackupPoints(segmentsPos);
                    snake.length = nums;
                    snake.growth.isFrozen = true;
                }
            }

            // Draws bucket 0–4 and maps it to a cell through bucketIndexOf. It then picks a point
            // in that cell at 1/1000 resolution, going right from left and down from top. Example:
            // cellW 0.2 gives j = 200, so the x offset ranges from 0.000 to 0.199. It redraws
            // within the same cell until the distance, vertical-gap and margin tests pass or 1000
            // attempts are spent.
            private void pickSpawnPoint() {
                int state = random.nextInt(5);
                int index = grid.bucketIndexOf(state);

                float left = SegmentGrid.cellX(index);
                float top = SegmentGrid.cellY(index);

                int j = (int) (SegmentGrid.cellW * 1000);
                int k = (int) (SegmentGrid.cellH * 1000);
                this.spawnX = left + random.nextInt(j) * 1.0F / 1000;
                this.spawnY = top - random.nextInt(k) * 1.0F / 1000;
                float currentLeft = SnakeAi.mapLeft;
                float currentRight = SnakeAi.mapRight;
                float currentTop = SnakeAi.mapTop;
                float currentBottom = SnakeAi.mapBottom;
                // Reset here so run can tell whether this search ran out of attempts.
                attempts = 0;
                float distance = (float) Math.sqrt((tagX - this.spawnX) * (tagX - this.spawnX) + (tagY - this.spawnY) * (tagY - this.spawnY));
                while (attempts < 1000 &&
                        (distance < minSpawnDistance ||
                                Math.abs(this.spawnY - tagY) < minYOffset ||
                                this.isOutOfBounds(currentLeft, currentRight, currentTop, currentBottom)))
                {
                    this.spawnX = left + random.nextInt(j) * 1.0F / 1000;
                    this.spawnY = top - random.nextInt(k) * 1.0F / 1000;
                    distance = (float) Math.sqrt((tagX - this.spawnX) * (tagX - this.spawnX) + (tagY - this.spawnY) * (tagY - this.spawnY));
                    attempts += 1;
                }
            }
        });
    }

    /**
     * random.nextInt(2) + 1 is 1 or 2, so the result is 10–20 nodes on a 1 and exactly 5 on a 2.
     */
    int randomFoodCount() {
        int mNum = random.nextInt(2);
        mNum += 1;
        if (mNum == 0) {
            mNum =  30 + random.nextInt(21);
        } else if (mNum == 1) {
            mNum = 10 + random.nextInt(11);
        } else {
            mNum = 5;
        }
        return mNum;
    }

    /**
     * Only snakes with canGrow set are updated, drawn and registered in the spatial grid; snakes
     * waiting to respawn are skipped.
     */
    public void renderSnakes(GlBatch canvas, SpatialGrid grid, SnakeEffectManager effectManager) {
        for (Snake snake : this.snakes) {
            if (snake.growth.canGrow) {
                snake.update(effectManager);
                snake.draw(canvas);
                snake.body.drawPoints(grid);
            }
        }
    }

    public void addSnakesTo(SnakeAi snakeAi) {
        for (Snake snake : this.snakes) {
            snakeAi.update(snake);
        }
    }

    /**
     * Discards every current snake and builds a fresh set around the player.
     */
    public void resetSnakes(Snake player) {
        this.snakes.clear();
        this.snakes.addAll(SnakeSpawner.createSnakes(player));
    }

    public void addSnakes(Snake player, int num, int scoreRange, boolean immune) {
        this.snakes.addAll(SnakeSpawner.spawnNpcSnakes(player, num, scoreRange, immune));
    }

    public void addSnakesWithFlag(SnakeAi snakeAi) {
        for (Snake snake : this.snakes) {
            snakeAi.update(snake, true);
        }
    }

    /**
     * For each snake with canGrow cleared, this counts frozenTicks up to 100 and then schedules
     * one spawn task. isBoosting marks the task as pending so it is not submitted twice. Once the
     * task has set isFrozen, the next call reactivates the snake with 120 protection ticks and the
     * precomputed body.
     */
    public void updateSnakes(Snake target) {
        int count = this.snakes.size();
        for (int i = 0; i < count; i++) {
            Snake body = this.snakes.get(i);
            SnakeGrowth growth = body.growth;
            if (growth.canGrow) continue;

            boolean frozen;
            synchronized (body) {
                frozen = growth.isFrozen;
            }
            if (!frozen) {
                if (growth.frozenTicks < 100) {
                    growth.frozenTicks += 1;
                } else if (!growth.isBoosting) {
                    growth.isBoosting = true;
                    this.scheduleSpawn(body, target);
                }
            }
            else {
                // Clearing all flags and the tick counter returns the snake to the active state,
                // ready for a later respawn cycle.
                growth.canGrow = true;
                growth.isFrozen = false;
                growth.isBoosting = false;
                growth.frozenTicks = 0;
                growth.protectionTicks = 120;
                body.body.restoreBackup();
            }
        }
    }
}
