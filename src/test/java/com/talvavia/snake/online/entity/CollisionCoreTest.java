package com.talvavia.snake.online.entity;

import com.talvavia.snake.online.main.entity.BoundaryChecker;
import com.talvavia.snake.online.main.entity.EntityBuffers;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.geometry.Viewport;
import com.talvavia.snake.online.main.render.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.*;

/**
 * The per-turn collision core both online modes share (BoundaryChecker): a head inside another
 * snake's body reach dies, killed by that snake, and an AI snake steers toward the food it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class CollisionCoreTest {

    /** A minimal mode: bodies and the AI vision from the base, a nearest-food pass of its own. */
    static class Rules extends BoundaryChecker {
        ArrayList<ArrayList<TrailNode>> groups = new ArrayList<>();
        SnakeState dead;
        SnakeState killer;
        Viewport vision = new Viewport();

        @Override
        public void initConstants() {
            distances.snakeCollisionRate = 0.5;
            mapBounds.left = -GameConfig.mapWidthPx / 2.0;
            mapBounds.right = GameConfig.mapWidthPx / 2.0;
            mapBounds.top = GameConfig.mapHeightPx / 2.0;
            mapBounds.bottom = -GameConfig.mapHeightPx / 2.0;
        }

        @Override
        public void refresh() {
            entityIndex.clearCells();
            snakeTrails.clear();
            headNodes.clear();
            trailGroups.clear();
            trailGroups.addAll(groups);
        }

        @Override
        public void checkCollisions(EntityBuffers buffers) {
            checkAi(buffers, vision);
        }

        @Override
        public void handleHit(SnakeState dead, SnakeState killer) {
            this.dead = dead;
            this.killer = killer;
        }

        @Override
        protected void prepare() {
            vision.left = Math.PI / 4;
            vision.top = 1.0;
            initAi(null, vision);
            // a food 40 to the upper left of the AI's head
            if (snake.isNpc) {
                nearestFoodDistance = 40;
                nearestFoodX = headX;
                nearestFoodY = headY + 40;
            }
        }
    }

    private static SnakeState snake(boolean npc) {
        SnakeState s = new SnakeState();
        s.isNew = true;
        s.isNpc = npc;
        s.speed = 10;
        s.invincibleTicks = 0;
        s.gridIndex = -1;
        return s;
    }

    /** Node list head first, along x from (x, y) backwards by step. */
    private static ArrayList<TrailNode> body(SnakeState s, double x, double y, double step, int n) {
        ArrayList<TrailNode> nodes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            TrailNode node = new TrailNode();
            node.snake = s;
            node.posX = x - i * step;
            node.posY = y;
            nodes.add(node);
        }
        return nodes;
    }

    @Before
    public void setUp() {
        GameConfig.mapWidthPx = 1600;
        GameConfig.mapHeightPx = 1600;
        GameConfig.aiBorderWarnDisRate = 2;
    }

    @Test
    public void headInsideAnotherBodyDies() {
        Rules rules = new Rules();
        SnakeState a = snake(false);
        SnakeState b = snake(false);
        // a's head at (0, 5) touches b's body running along y = 0 (reach (10 + 10) * 0.5 = 10)
        rules.groups.add(body(a, 0, 5, 0.0, 1));
        rules.groups.get(0).add(node(a, -20, 30));
        rules.groups.add(body(b, 100, 0, 10, 20));
        rules.updateTurn(7);
        assertSame(a, rules.dead);
        assertSame(b, rules.killer);
        assertFalse(a.isNew);
        assertTrue(b.isNew);
    }

    @Test
    public void farApartNobodyDies() {
        Rules rules = new Rules();
        SnakeState a = snake(false);
        SnakeState b = snake(false);
        rules.groups.add(body(a, 0, 300, 10, 10));
        rules.groups.add(body(b, 0, 0, 10, 10));
        rules.updateTurn(1);
        assertNull(rules.dead);
        assertTrue(a.isNew && b.isNew);
    }

    @Test
    public void aiSteersTowardItsFood() {
        Rules rules = new Rules();
        SnakeState ai = snake(true);
        rules.groups.add(body(ai, 0, 0, 10, 10));
        rules.updateTurn(1);
        // straight up, 90 degrees
        assertEquals(90, ai.gridIndex);
    }

    @Test
    public void aiAtTheBorderTurnsBack() {
        SnakeState ai = snake(true);
        // head 10 from the right edge (margin 10 + 10 * 2 = 30), no food seen this time
        Rules noFood = new Rules() {
            @Override
            protected void prepare() {
                initAi(null, vision);
            }
        };
        noFood.groups.add(body(ai, 790, 0, 10, 10));
        noFood.updateTurn(1);
        // the right edge is nearest: away from it is 180 degrees
        assertEquals(180, ai.gridIndex);
    }

    private static TrailNode node(SnakeState s, double x, double y) {
        TrailNode node = new TrailNode();
        node.snake = s;
        node.posX = x;
        node.posY = y;
        return node;
    }
}
