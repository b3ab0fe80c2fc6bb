package com.talvavia.snake.game;

import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.module.game.engine.SnakeGrowth;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Rules the offline modes rest on: the limit countdown text, the 250-piece length bands and the
 * quads the renderers write.
 */
public class OfflineRulesTest {
    @Test
    public void limitCountdownText() {
        assertEquals("05:01", GameTimeFormatter.format(301));
        assertEquals("00:00", GameTimeFormatter.format(-1));
        GameTimeFormatter.setGameType(2);
        assertEquals(2, GameTimeFormatter.getMode());
    }

    @Test
    public void lengthBands() {
        assertEquals(6, SnakeGrowth.expPerLevel(0));
        assertEquals(12, SnakeGrowth.expPerLevel(250));
        double[] r = SnakeGrowth.expToLevelLength(3000);
        assertEquals(375, r[0], 0);
        assertEquals(0, r[1], 0);
    }

    @Test
    public void rotatedBarCorners() {
        float[] v = new float[12];
        VertexBuilder.fillRotatedBar(v, 0, 1, 2, 0.5, 0.25, Math.PI / 2, 3);
        // heading up: the length runs along y, the width along -x on the left side
        assertEquals(0.75f, v[0], 1e-5);
        assertEquals(1.5f, v[1], 1e-5);
        assertEquals(3f, v[2], 0);
        assertEquals(0.75f, v[9], 1e-5);
        assertEquals(2.5f, v[10], 1e-5);
    }
}
