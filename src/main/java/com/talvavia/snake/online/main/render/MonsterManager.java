/*
 * Runs a fixed set of NPC snakes, pairing each SnakeState with a BodyTrail in stateMap and with a
 * TrailNode at the same index in positions. initMonsters or reset must run first, because they
 * create the monsters array and the positions list. tick grows active or hidden snakes and spawns
 * the rest. updatePositions and draw place and render a marker around each invincible active
 * snake. collectPaths and applyTrails sample body paths and turn dropped body length into
 * particles.
 */
package com.talvavia.snake.online.main.render;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.entity.TrailRenderer;
import com.talvavia.snake.online.main.glow.ParticleManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MonsterManager {
    /**
     * Length is aiCount + 1. Slot 0 is the boss, which only spawnMonsterAt brings in.
     */
    public SnakeState[] monsters;
    /**
     * Each spawn puts a new BodyTrail under the snake's key, so its trail restarts from scratch.
     */
    public HashMap<SnakeState, BodyTrail> stateMap = new HashMap<>();

    /**
     * Reused by collectPaths and cleared on every call, so a list it returned is emptied by the
     * next call.
     */
    ArrayList<ArrayList<TrailNode>> pathGroups = new ArrayList<>();

    /**
     * Index i holds the marker for monsters[i]. A posX of -200 parks a marker that has nothing to
     * show.
     */
    public ArrayList<TrailNode> positions = new ArrayList<>();
    TrailRenderer layout;

    // Centers the node on the path's bounding box; the radius is 1.2 times half its diagonal.
    private void computeBounds(ArrayList<PathNode> path, TrailNode trailNode) {
        // The zero starting values survive only for an empty path, which gives centre (0,0) and
        // radius 0. For points (0,0) and (6,8), the centre is (3,4), the diagonal is 10 and the
        // radius is 6.
        double minX = 0, maxX = 0, minY = 0, maxY = 0;
        int count = path.size();
        for (int i = 0; i < count; i++) {
            PathNode src = path.get(i);
            double px = src.getX();
            double py = src.getY();
            if (i == 0) {
                minX = px;
                maxX = px;
                minY = py;
                maxY = py;
            } else {
                if (px < minX) minX = px;
                if (px > maxX) maxX = px;
                if (py < minY) minY = py;
                if (py > maxY) maxY = py;
            }
        }
        trailNode.posX = (minX + maxX) / 2.0;
        trailNode.posY = (minY + maxY) / 2.0;
        double dx = maxX - minX;
        double dy = maxY - minY;
        trailNode.extra = Math.sqrt(dx * dx + dy * dy) * 1.2 / 2.0;
    }

    public BodyTrail getState(SnakeState state) {
        return stateMap.get(state);
    }

    /**
     * Activating isNew makes tick, draw and the samplers treat the snake as live. For gridIdx 3
     * and bornRegionCount 10, the first turn sits at 20 in grid 2 and the next turn in grid 3.
     */
    private void spawnMonster(SnakeState monster, int gridIdx) {
        monster.isNew = true;
        int segments = monster.toLevel((double) GameConfig.aiLengthDefault);
        monster.cooldown++;
        monster.invincibleTicks = GameConfig.spawnInvincibleTicks;
        BodyTrail state = new BodyTrail(monster);
        state.addTurn((long) ((gridIdx - 1) * GameConfig.bornRegionCount), gridIdx - 1, segments);
        state.appendTurn(gridIdx, 0);
        stateMap.put(monster, state);
    }

    public void initMonsters() {
        int total = createMonsterArray();
        for (int i = 0; i < total; i++) {
            SnakeState monster = new SnakeState();
            BodyTrail state = new BodyTrail(monster);
            stateMap.put(monster, state);

            monsters[i] = monster;
            monster.isNpc = true;
            // Slot 0 starts hidden and inactive. tick still grows it through the isHidden branch
            // without spawning it, and draw skips it.
            if (i == 0) {
                monster.isHidden = true;
                monster.isNew = false;
            }

            int textureId = GameConfig.aiSkinId;
            monster.texture = new SkinConfig(textureId, textureId);
        }
        createPositions(total);
    }
    /**
     * Only active snakes extend their trails, with bornRegionCount and each snake's own gridIndex
     * passed to addTurnIfAhead.
     */
    public void updateAll(int gridIdx){
        SnakeState[] all = monsters;
        int count = all.length;
        for(int i = 0; i < count; ++i) {
            SnakeState monster = all[i];
            if (monster.isNew) {
                BodyTrail state = stateMap.get(monster);
                state.addTurnIfAhead(gridIdx, GameConfig.bornRegionCount, monster.gridIndex, false);
            }
        }
    }
    /**
     * Always reuses slot 0, sized from bigAiInitLength instead of aiLengthDefault, and starts it
     * in a straight line from (posX, posY).
     */
    public void spawnMonsterAt(int gridIdx, float posX, float posY) {
        SnakeState monster = monsters[0];
        monster.isNew = true;
        monster.invincibleTicks = GameConfig.spawnInvincibleTicks;
        int level = monster.toLevel((double) GameConfig.bigAiInitLength);
        BodyTrail state = new BodyTrail(monster);
        state.initStraight((long) ((gridIdx - 1) * GameConfig.bornRegionCount), gridIdx - 1, posX, posY, level);
        state.appendTurn(gridIdx, 0);
        stateMap.put(monster, state);
    }

    /**
     * Markers for all slots are sent first, then the bodies of active snakes.
     */
    public void draw(GlBatch batch, GlImageBatch imageBatch) {
        layout.drawSegments(imageBatch, positions);
        for (SnakeState monster : monsters) {
            if (monster.isNew) {
                BodyTrail state = stateMap.get(monster);
                ArrayList<PathNode> nodes = state.getRenderNodes();
                monster.drawBody(batch, nodes);
            }
        }
    }

    private int createMonsterArray() {
        // The extra slot is the boss at index 0.
        int total = GameConfig.aiCount + 1;
        monsters = new SnakeState[total];
        return total;
    }

    private void createPositions(int count) {
        layout = new TrailRenderer(ThemeConfig.protectIcon);
        for (int i = 0; i < count; i++) {
            TrailNode node = new TrailNode();
            node.posX = -200.0;
            positions.add(node);
        }
    }

    /**
     * Replaces the slot's snake and gives it a new BodyTrail and a new ShowValue.
     */
    public void addMonster(SnakeState monster, int index) {
        monster.showValue = ShowValue.create();
        monsters[index] = monster;
        BodyTrail state = new BodyTrail(monster);
        stateMap.put(monster, state);
    }

    /**
     * The head of each group names its snake. Every marked head adds one tick, and once turnTicks
     * passes speedUpDropNodeFrames the count restarts. With a limit of 3, the fourth marked frame
     * triggers a drop.
     */
    public void applyTrails(ArrayList<ArrayList<TrailNode>> particles, ParticleManager particleManager) {
        int count = particles.size();
        for (int i = 0; i < count; i++) {
            ArrayList<TrailNode> nodes = particles.get(i);
            TrailNode head = nodes.get(0);
            SnakeState state = head.snake;
            if (head.marked) {
                state.turnTicks++;
            }
            if (state.turnTicks > GameConfig.speedUpDropNodeFrames) {
                state.turnTicks = 0;
                // With no growth left, a segment is removed and growthProgress is refilled with
                // one segment's length. That progress is then consumed, and a particle is emitted
                // at the group's last node.
                if (state.growthProgress <= 0.0) {
                    BodyTrail bodyTrail = stateMap.get(state);
                    int segments = bodyTrail.segmentCount;
                    // Snakes of 5 segments or fewer with empty progress drop nothing and emit no
                    // particle.
                    if (segments > 5) {
                        bodyTrail.decrementSegments();
                        state.growthProgress = SnakeState.segmentLength(segments - 1);
                    }
                }
                if (state.growthProgress > 0.0) {
                    state.consumeOne();
                    TrailNode tail = nodes.get(nodes.size() - 1);
                    particleManager.addParticle(state, tail.posX, tail.posY);
                }
            }
        }
    }

    public void reset() {
        // This reallocates the array and clears positions and stateMap, so each reset starts with
        // only count fresh nodes.
        positions.clear();
        stateMap.clear();
        int count = createMonsterArray();
        createPositions(count);
    }

    /**
     * Assumes positions has at least monsters.length nodes, as createPositions guarantees.
     */
    public void updatePositions(int frame) {
        int count = monsters.length;
        for (int i = 0; i < count; i++) {
            SnakeState monster = monsters[i];
            TrailNode node = positions.get(i);
            node.snake = monster;
            if (!monster.isNew) {
                node.posX = -200.0;
            } else {
                BodyTrail state = stateMap.get(monster);
                // Sampling runs before getRenderNodes, so the bounds match this frame's body.
                state.updateSampled(frame, monster.displayWidth);
                if (monster.isInvincible()) {
                    ArrayList<PathNode> nodes = state.getRenderNodes();
                    computeBounds(nodes, node);
                } else {
                    node.posX = -200.0;
                }
            }
        }
    }

    public ArrayList<ArrayList<TrailNode>> collectPaths(int frame) {
        pathGroups.clear();
        for (SnakeState monster : monsters) {
            if (!monster.isNew) continue;
            BodyTrail state = stateMap.get(monster);
            ArrayList<TrailNode> nodes = state.samplePathAt(frame, monster.displayWidth);
            // Empty samples are left out, so applyTrails can read index 0 of every group.
            if (nodes.size() > 0) {
                pathGroups.add(nodes);
            }
        }
        return pathGroups;
    }

    public void assignNames() {
        for (int i = 0; i < monsters.length; i++) {
            SnakeState monster = monsters[i];
            String name = "野生小蛇";
            // Slot 0 is named BOSS, and every other slot gets the fixed name.
            if (i == 0) name = "BOSS";
            monster.setName(name);
        }
    }

    public void refreshLevel() {
        // toGridPosition yields a whole node count in [0] and a fraction in [1]. A count below
        // snakeInitNodeCount is raised to it with zero progress; for example, 3 becomes 5 when the
        // minimum is 5.
        double[] cap = SnakeState.toGridPosition((double) GameConfig.aiLengthDefault);
        int start = (int) cap[0];
        double progress = cap[1];
        if (start < GameConfig.snakeInitNodeCount) {
            start = GameConfig.snakeInitNodeCount;
            progress = 0.0;
        }
        int i = 0;
        for (; i < monsters.length; i++) {
            SnakeState monster = monsters[i];
            BodyTrail state = stateMap.get(monster);
            state.reset(start);
            monster.growthProgress = progress;
        }
    }

    public void tick(int gridIdx) {
        SnakeState[] all = monsters;
        int count = all.length;
        for(int i = 0; i < count; ++i) {
            SnakeState monster = all[i];
            // The hidden boss grows here too, even before it is spawned.
            if (monster.isNew || monster.isHidden) {
                BodyTrail state = stateMap.get(monster);
                // Growth and bonus segments are applied before setLevel reads the new count.
                // Clearing bonusCount afterwards keeps a bonus from being added twice.
                monster.tryGrow(state.segmentCount);
                state.addSegments(monster.bonusCount);
                monster.setLevel(state.segmentCount);
                monster.stepWidth();
                monster.bonusCount = 0;
                // Counting down ends invincibility, after which updatePositions parks this snake's
                // marker.
                if (monster.isInvincible()) {
                    --monster.invincibleTicks;
                }
            } else {
                // Any slot that is neither active nor hidden respawns at gridIdx on the next tick.
                spawnMonster(monster, gridIdx);
            }
        }

    }
}
